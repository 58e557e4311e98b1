/*
 * Intro screen for a test. It applies the stored theme, adds the toolbar, recolors the welcome
 * text and start button under the dark theme, and opens TestPassingActivity from the begin
 * handler.
 */
package com.example.navigator_nlmk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.navigator_nlmk.utils.LayoutGeneratorHelper;
import com.example.navigator_nlmk.utils.ThemeManager;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager themeManager = new ThemeManager(getApplicationContext());
        // The theme comes from ThemeManager and is set before super.onCreate so the inflated views
        // use it.
        setTheme(themeManager.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        LayoutGeneratorHelper.generateToolbar(this, themeManager, true);
        if (themeManager.isDarkThemeSelected()) {
            findViewById(R.id.root).setBackgroundColor(getResources().getColor(R.color.colorUnder_dark));
            // Runs after setContentView, because setDarkTheme finds views from activity_test.
            setDarkTheme();
        }
    }

    private void setDarkTheme() {
        int colorMain_dark = getResources().getColor(R.color.colorMain_dark);
        int colorDescription_dark = getResources().getColor(R.color.colorDescription_dark);

        TextView test_welcome = findViewById(R.id.test_welcome);
        test_welcome.setBackgroundColor(colorMain_dark);
        test_welcome.setTextColor(colorDescription_dark);

        Button beginTest = findViewById(R.id.beginTest);
        // The drawable background replaces the button's light styling, and the text color is set
        // to match it.
        beginTest.setBackgroundResource(R.drawable.default_button_dark);
        beginTest.setTextColor(getResources().getColor(R.color.default_button_dark_text));
    }

    public void onBeginClick(View view) {
        Intent intent = new Intent(this, TestPassingActivity.class);
        startActivity(intent);
        // finish takes the intro screen off the back stack, so leaving the test does not return
        // here.
        finish();
    }
}
