/*
 * Stores the chosen light or dark theme in a private SharedPreferences file and maps that choice
 * to matching style, drawable and color resources. Setters wipe the file and write one value under
 * a single key; every getter re-reads it, so a change shows up in the next call without reloading.
 */
package com.example.navigator_nlmk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;

import com.example.navigator_nlmk.R;

public class ThemeManager {
    // Shared pref mode
    private int PRIVATE_MODE = Context.MODE_PRIVATE;
    // Sharedpref file name
    private static final String PREF_NAME = "SelectedTheme";
    // All Shared Preferences Keys
    private static final String KEY_NAME = "name"; //Theme name
    // theme names
    private static final String VALUE_LIGHT = "light";
    private static final String VALUE_DARK = "dark";
    // Shared Preferences
    private SharedPreferences pref;
    // Editor for Shared preferences
    private SharedPreferences.Editor editor;
    // Context
    private Context context;

    public ThemeManager(Context context) {
        this.context = context;
        // One editor is made here and reused by every write.
        pref = this.context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setLightTheme(){
        // Clearing first leaves the theme as the file's only entry; commit writes synchronously
        // before update runs.
        clear();
        update(VALUE_LIGHT);
    }
    public void setDarkTheme(){
        clear();
        update(VALUE_DARK);
    }

    private void clear(){
        editor.clear();
        editor.commit();
    }

    private void update(String value){
        editor.putString(KEY_NAME, value);
        editor.commit();
    }

    public boolean isDarkThemeSelected(){
        // A missing or unknown value counts as light, so a fresh install gets the light theme.
        String theme = pref.getString(KEY_NAME, VALUE_LIGHT);
        if (theme.equals(VALUE_DARK)) return true;
        else return false;
    }

    public int getTheme(){
        if (isDarkThemeSelected()) return R.style.AppTheme_Dark;
        else return R.style.AppTheme;
    }

    public int getToolbarNavIcon(){
        if (isDarkThemeSelected()) return R.drawable.ic_back_icon_dark;
        else return R.drawable.ic_back_icon;
    }

    public int getColorUnder(){
        // Resources.getColor resolves the color ID to an ARGB int.
        if (isDarkThemeSelected()) return context.getResources().getColor(R.color.colorUnder_dark);
        else return context.getResources().getColor(R.color.colorUnder);
    }

    public int getColorMain(){
        if (isDarkThemeSelected()) return context.getResources().getColor(R.color.colorMain_dark);
        else return context.getResources().getColor(R.color.colorMain);
    }

    public int getTitleColor(){
        if (isDarkThemeSelected()) return context.getResources().getColor(R.color.titleColor_dark);
        else return context.getResources().getColor(R.color.titleColor);
    }

    public int getDescriptionColor(){
        if (isDarkThemeSelected()) return context.getResources().getColor(R.color.colorDescription_dark);
        else return context.getResources().getColor(R.color.colorDescription);
    }

    public void themeButton(Button button){

        int buttonBack;
        // The background and text color are picked separately, and the light theme uses colorMain
        // for button text.
        if (isDarkThemeSelected()) buttonBack = R.drawable.default_button_dark;
        else buttonBack = R.drawable.default_button;

        int buttonTextColor;
        if (isDarkThemeSelected()) buttonTextColor = context.getResources().getColor(R.color.default_button_dark_text);
        else buttonTextColor = context.getResources().getColor(R.color.colorMain);

        button.setBackgroundResource(buttonBack);
        button.setTextColor(buttonTextColor);
    }
}
