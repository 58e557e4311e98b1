/*
 * Shows the main menu, in which each item either starts another activity of the app or opens a web
 * address. The stored theme is applied at creation. For the dark theme only, setDarkTheme then
 * restyles every item's text and icon and swaps in the dark icon drawables. onResume recreates the
 * activity if the theme has changed since creation, so the menu is rebuilt in the new theme.
 */
package com.example.navigator_nlmk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.paris.Paris;
import com.example.navigator_nlmk.utils.ThemeManager;
import com.example.navigator_nlmk.utils.TransitionBtEffects;

public class MenuActivity extends AppCompatActivity {
    private ThemeManager themeManager;
    private int selectedThemeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in onCreate of the map screen, the theme must be set before super.onCreate and layout
        // inflation. Its id is kept so that onResume can compare against it.
        themeManager = new ThemeManager(getApplicationContext());
        setTheme(themeManager.getTheme());
        selectedThemeId = themeManager.getTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        new TransitionBtEffects(this, findViewById(R.id.actionBt),themeManager.isDarkThemeSelected());

        // Only the dark theme needs changes in code; with the light theme, the styles and icons
        // inflated from activity_menu stay as they are.
        if (themeManager.isDarkThemeSelected()) setDarkTheme();
    }

    private void setDarkTheme(){
        // The three arrays are parallel: index i in each one refers to the same menu item. An item
        // added, removed or reordered in one array must be changed in all three. The loop bound is
        // the length of menuDrawables, so a shorter array among the other two throws
        // ArrayIndexOutOfBoundsException.
        int[] menuDrawables = new int[] {
                R.drawable.ic_leadership_dark,
                R.drawable.ic_success_story_dark,
                R.drawable.ic_international_rotation_dark,
                R.drawable.ic_favorite_menu_dark,
                R.drawable.ic_test_dark,
                R.drawable.ic_career_guidance_programs_dark,
                R.drawable.ic_edu_organizations_dark,
                R.drawable.ic_employment_dark,
                R.drawable.ic_video_gallery_dark,
                R.drawable.ic_settings_dark,
                R.drawable.ic_about_dark
        };

        int[] menuIcons = new int[] {
                R.id.leadershipIcon,
                R.id.successStoryIcon,
                R.id.internationalRotationIcon,
                R.id.favoriteIcon,
                R.id.testIcon,
                R.id.careerGuidanceProgramsIcon,
                R.id.eduOrganizationsIcon,
                R.id.employmentIcon,
                R.id.videoGalleryIcon,
                R.id.settingsIcon,
                R.id.aboutIcon
        };

        int[] menuTexts = new int[] {
                R.id.leadershipText,
                R.id.successStoryText,
                R.id.internationalRotationText,
                R.id.favoriteText,
                R.id.testText,
                R.id.careerGuidanceProgramsText,
                R.id.eduOrganizationsText,
                R.id.employmentText,
                R.id.videoGalleryText,
                R.id.settingsText,
                R.id.aboutText
        };

        for (int i=0; i<menuDrawables.length; i++) {
            // Paris applies the dark styles to the views that already exist at runtime, since the
            // layout was inflated without them.
            Paris.style((TextView) findViewById(menuTexts[i])).apply(R.style.MenuItemText_Dark);
            ImageView currentIcon = findViewById(menuIcons[i]);
            Paris.style(currentIcon).apply(R.style.MenuItemIcon_Dark);
            // The dark drawable is set after the style is applied, so this image is the one left
            // on the icon even if the style sets its own.
            currentIcon.setImageResource(menuDrawables[i]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A theme change made elsewhere, for example in the settings screen, is caught here when
        // the user returns. recreate rebuilds the menu so that onCreate runs again with the new
        // theme.
        if (selectedThemeId!=themeManager.getTheme()){
            recreate();
        }
    }

    /* ОБРАБОТКА НАЖАТИЙ */

    public void onLeadershipClick(View view) {
        // Most items start an activity of this app with an explicit intent. The employment item
        // instead opens a web address through ACTION_VIEW.
        Intent intent = new Intent(this, LeadershipActivity.class);
        startActivity(intent);
    }

    public void onSuccessStoryClick(View view) {
        Intent intent = new Intent(this, SuccessStoriesActivity.class);
        startActivity(intent);
    }

    public void onInternationalRotationClick(View view) {
        Intent intent = new Intent(this, InternationalRotationActivity.class);
        startActivity(intent);
    }

    public void onFavoriteClick(View view) {
        Intent intent = new Intent(this, LikedNewsActivity.class);
        startActivity(intent);
    }

    public void onTestClick(View view) {
        Intent intent = new Intent(this, TestActivity.class);
        startActivity(intent);
    }

    public void onCareerGuidanceProgramsClick(View view) {
        Intent intent = new Intent(this, CareerGuidanceProgramsActivity.class);
        startActivity(intent);
    }

    public void onEduOrganizationsClick(View view) {
        Intent intent = new Intent(this, EduOrganizationsActivity.class);
        startActivity(intent);
    }

    public void onEmploymentClick(View view) {
        String url = "https://nlmk.team/";
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browseIntent);
    }

    public void onVideoGalleryClick(View view) {
        Intent intent = new Intent(this, VideoGalleryActivity.class);
        startActivity(intent);
    }

    public void onAboutClick(View view) {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    public void onSettingsClick(View view) {
        Intent intent = new Intent(this,  SettingsActivity.class);
        startActivity(intent);
    }

}
