/*
 * Shows the contact screen, whose four linked texts can be tapped, with a themed toolbar and the
 * button effects from TransitionBtEffects. The theme id is read once in onCreate and kept;
 * onResume compares it with the stored theme and recreates the activity when they differ, so a
 * theme change made on another screen takes effect here. The dark look is applied after the layout
 * is inflated, by swapping colours and icons on the existing views. The chat button opens
 * QAActivity.
 */
package com.example.navigator_nlmk;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.navigator_nlmk.utils.LayoutGeneratorHelper;
import com.example.navigator_nlmk.utils.ThemeManager;
import com.example.navigator_nlmk.utils.TransitionBtEffects;

public class ContactUsActivity extends AppCompatActivity {
    private ThemeManager themeManager;
    private TransitionBtEffects transitionBtEffects;

    private TextView contactText1, contactText2, contactText6, contactText7;

    private int selectedThemeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, so the inflated views
        // use it; the same id is kept in selectedThemeId for the check in onResume.
        themeManager = new ThemeManager(getApplicationContext());
        setTheme(themeManager.getTheme());
        selectedThemeId = themeManager.getTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        contactText1 = findViewById(R.id.contactText1);
        // LinkMovementMethod makes links inside the text respond to taps; without it they show but
        // do nothing.
        contactText1.setMovementMethod(LinkMovementMethod.getInstance());
        contactText2 = findViewById(R.id.contactText2);
        contactText2.setMovementMethod(LinkMovementMethod.getInstance());
        contactText6 = findViewById(R.id.contactText6);
        contactText6.setMovementMethod(LinkMovementMethod.getInstance());
        contactText7 = findViewById(R.id.contactText7);
        contactText7.setMovementMethod(LinkMovementMethod.getInstance());

        LayoutGeneratorHelper.generateToolbar(this, themeManager, false);
        transitionBtEffects = new TransitionBtEffects(this, findViewById(R.id.actionBt), themeManager.isDarkThemeSelected());

        //ИЗМЕНЕНИЕ ТЕМЫ У ЭКРАНА
        if (themeManager.isDarkThemeSelected()) setDarkTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // hideButtons runs on every resume; a NullPointerException is only printed, so the theme
        // check below still runs.
        try {
            transitionBtEffects.hideButtons();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        //Проверка, изменилась ли тема. Если изменилась, то перезапускаем активити
        if (selectedThemeId != themeManager.getTheme()) {
            // recreate runs onCreate again, which reads the new theme and stores it, so the check
            // stops firing until the theme changes again.
            recreate();
        }
    }

    private void setDarkTheme() {
        findViewById(R.id.root).setBackgroundColor(themeManager.getColorMain());

        // This local variable points to the same view as the field of that name.
        TextView contactText6 = findViewById(R.id.contactText6);
        contactText6.setTextColor(themeManager.getTitleColor());
        contactText6.setLinkTextColor(themeManager.getTitleColor());

        ((ImageView) findViewById(R.id.contactUsImage1)).setImageResource(R.drawable.ic_contact_us_icon1_dark);
        ((ImageView) findViewById(R.id.contactUsImage2)).setImageResource(R.drawable.ic_contact_us_icon2_dark);
        ((ImageView) findViewById(R.id.contactUsImage3)).setImageResource(R.drawable.ic_contact_us_icon3_dark);
        ((ImageView) findViewById(R.id.contactUsImage4)).setImageResource(R.drawable.ic_contact_us_icon4_dark);
        ((ImageView) findViewById(R.id.contactUsImage5)).setImageResource(R.drawable.ic_contact_us_icon5_dark);
        ((ImageView) findViewById(R.id.contactUsImage6)).setImageResource(R.drawable.ic_contact_us_icon6_dark);
        ((ImageView) findViewById(R.id.contactUsImage7)).setImageResource(R.drawable.ic_contact_us_icon7_dark);

        // These calls replace the title colour set a few lines above, so contactText6 ends up in
        // the main colour.
        contactText6.setTextColor(themeManager.getColorMain());
        contactText6.setLinkTextColor(themeManager.getColorMain());
        Button goChat = findViewById(R.id.goChat);
        goChat.setBackgroundResource(R.drawable.default_button_dark);
        goChat.setTextColor(getResources().getColor(R.color.default_button_dark_text));
    }

    /**
     * The public View parameter matches the form of a layout onClick handler.
     */
    public void onGoChatClick(View v) {
        Intent intent = new Intent(this, QAActivity.class);
        startActivity(intent);
    }
}
