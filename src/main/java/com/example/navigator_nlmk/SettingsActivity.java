/*
 * Settings screen with entries for profile settings, password change, a dark-theme switch and
 * logout. Toggling the switch saves the choice through ThemeManager and restarts this activity
 * with a fade, so onCreate reapplies the new theme. Logout sets the shared
 * LoginActivity.SERVER_WORKER to null and writes the logged-in user back to the database with its
 * flag false. It then restarts the task at LoginActivity.
 */
package com.example.navigator_nlmk;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.navigator_nlmk.model.User;
import com.example.navigator_nlmk.utils.LayoutGeneratorHelper;
import com.example.navigator_nlmk.utils.ThemeManager;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager themeManager = new ThemeManager(getApplicationContext());
        // The dark style has to be set before super.onCreate to affect the inflated layout.
        if (themeManager.isDarkThemeSelected()) {
            setTheme(R.style.AppTheme_Dark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        LayoutGeneratorHelper.generateToolbar(this, themeManager, true);
        if (themeManager.isDarkThemeSelected()) {
            findViewById(R.id.root).setBackgroundColor(getResources().getColor(R.color.colorUnder_dark));
            setDarkTheme();
        }

        Switch darkTheme = findViewById(R.id.darkTheme);
        // The switch is checked before the listener is attached. Otherwise this call would fire
        // the listener, save the theme and restart the activity on every launch.
        if (themeManager.isDarkThemeSelected()) darkTheme.setChecked(true);
        darkTheme.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) themeManager.setDarkTheme();
            else themeManager.setLightTheme();
            // The current intent is reused, so the restarted activity gets the same extras.
            // overridePendingTransition swaps the default transition for a fade.
            Intent intent = getIntent();
            finish();
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });
    }

    private void setDarkTheme() {
        int titleColor_dark = getResources().getColor(R.color.titleColor_dark);
        int colorMain_dark = getResources().getColor(R.color.colorMain_dark);

        TextView profileSettings = findViewById(R.id.profileSettings);
        profileSettings.setBackgroundColor(colorMain_dark);
        profileSettings.setTextColor(titleColor_dark);

        TextView changePassword = findViewById(R.id.changePassword);
        changePassword.setBackgroundColor(colorMain_dark);
        changePassword.setTextColor(titleColor_dark);

        Switch darkTheme = findViewById(R.id.darkTheme);
        darkTheme.setBackgroundColor(colorMain_dark);
        darkTheme.setTextColor(titleColor_dark);

        // Only the logout entry's background is set; it gets no text color here.
        findViewById(R.id.logout).setBackgroundColor(colorMain_dark);
    }

    public void onProfileSettingsClick(View view) {
        Intent intent = new Intent(this, ProfileSettingsActivity.class);
        startActivity(intent);
    }

    public void onChangePasswordClick(View view) {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    public void onLogoutClick(View view) {
        LoginActivity.SERVER_WORKER = null;
        // Requires a row flagged logged in, which the login path in SavedAccountsRVAdapter sets.
        User loggedInUser = LoginActivity.DB_CONNECTOR.selectLoggedIn();
        LoginActivity.DB_CONNECTOR.update(new User(loggedInUser.getId(), loggedInUser.getEmail(), loggedInUser.getPassword(), false));
        restartApp();
    }

    private void restartApp () {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        ComponentName cn = intent.getComponent();
        // makeRestartActivityTask clears the existing task and makes LoginActivity its new root,
        // so back cannot return to any screen of the old session.
        Intent mainIntent = Intent.makeRestartActivityTask(cn);
        startActivity(mainIntent);
    }

}
