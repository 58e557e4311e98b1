/*
 * Shows the about screen with its toolbar and, when the dark theme is chosen, recolors the
 * background, info panel, version text, divider and both buttons. Each of the two button handlers
 * only shows a short toast. Both handlers are public and take a View, which is the signature a
 * layout's onClick attribute expects.
 */
package com.example.navigator_nlmk;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.navigator_nlmk.utils.LayoutGeneratorHelper;
import com.example.navigator_nlmk.utils.ThemeManager;

public class AboutActivity extends AppCompatActivity {
    private ThemeManager themeManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated views
        // pick it up. The dark recoloring comes after inflation because setDarkTheme looks up
        // views by id.
        themeManager = new ThemeManager(getApplicationContext());
        setTheme(themeManager.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        LayoutGeneratorHelper.generateToolbar(this, themeManager, true);


        if (themeManager.isDarkThemeSelected())
            setDarkTheme();
    }

    private void setDarkTheme() {
        findViewById(R.id.root).setBackgroundColor(themeManager.getColorUnder());
        int colorMain = themeManager.getColorMain();
        int descriptionColor = themeManager.getDescriptionColor();
        findViewById(R.id.infoLayout).setBackgroundColor(colorMain);
        ((TextView) findViewById(R.id.appVersion)).setTextColor(descriptionColor);
        findViewById(R.id.divider).setBackgroundColor(descriptionColor);
        Button goAppSite = findViewById(R.id.goAppSite);
        goAppSite.setBackgroundResource(R.drawable.default_button_dark);
        goAppSite.setTextColor(getResources().getColor(R.color.default_button_dark_text));
        Button goTeamSite = findViewById(R.id.goTeamSite);
        goTeamSite.setBackgroundResource(R.drawable.default_button_dark);
        goTeamSite.setTextColor(getResources().getColor(R.color.default_button_dark_text));
    }

    public void onGoAppSiteClick(View view) {
        Toast.makeText(this, "Сайт приложения находится в разработке", Toast.LENGTH_SHORT).show();
    }

    public void onGoTeamSiteClick(View view) {
        Toast.makeText(this, "Сайт разработчиков находится в разработке", Toast.LENGTH_SHORT).show();
    }
}
