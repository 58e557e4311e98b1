/*
 * Shows the leadership screen with a themed toolbar. When the dark theme is selected, it recolours
 * the root, the content panel and a fixed set of text views after the layout is inflated.
 */
package com.example.navigator_nlmk;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.navigator_nlmk.utils.LayoutGeneratorHelper;
import com.example.navigator_nlmk.utils.ThemeManager;

public class LeadershipActivity extends AppCompatActivity {
    private ThemeManager themeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // themeManager is stored in a field because setDarkTheme reads its colours after onCreate
        // has set up the layout.
        themeManager = new ThemeManager(getApplicationContext());
        setTheme(themeManager.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leadership);
        LayoutGeneratorHelper.generateToolbar(this, themeManager, true);

        //ИЗМЕНЕНИЕ ТЕМЫ У ЭКРАНА
        if (themeManager.isDarkThemeSelected()) setDarkTheme();
    }

    private void setDarkTheme() {
        // The root gets colorUnder and the content panel gets colorMain. Every text view listed
        // below is given colorMain as its text colour.
        findViewById(R.id.root).setBackgroundColor(themeManager.getColorUnder());
        findViewById(R.id.content).setBackgroundColor(themeManager.getColorMain());
        ((TextView)findViewById(R.id.top_info)).setTextColor(themeManager.getColorMain());
        ((TextView)findViewById(R.id.table_filled_text1)).setTextColor(themeManager.getColorMain());
        ((TextView)findViewById(R.id.table_filled_text2)).setTextColor(themeManager.getColorMain());
        ((TextView)findViewById(R.id.table_filled_text3)).setTextColor(themeManager.getColorMain());
        ((TextView)findViewById(R.id.bottom_info)).setTextColor(themeManager.getColorMain());
        ((TextView)findViewById(R.id.arrowOneText)).setTextColor(themeManager.getColorMain());
        ((TextView)findViewById(R.id.arrowTwoText)).setTextColor(themeManager.getColorMain());
        ((TextView)findViewById(R.id.arrowThreeText)).setTextColor(themeManager.getColorMain());
        ((TextView)findViewById(R.id.arrowFourText)).setTextColor(themeManager.getColorMain());
        ((TextView)findViewById(R.id.arrowFiveText)).setTextColor(themeManager.getColorMain());
    }
}
