/*
 * Tests for the settings screen and the dark theme. The first test follows settings' links and
 * flips the dark switch, which finishes settings and starts it again dark. It also checks that a
 * MapActivity paused in the background is recreated dark when it resumes. The second sets the dark
 * theme, builds every screen in turn and walks each view tree with assertDark. color and
 * toolbarColor read colour resources and the toolbar's solid background.
 */
package com.example.navigator_nlmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.example.navigator_nlmk.game.GameActivity;
import com.example.navigator_nlmk.utils.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingsThemeTest {

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    private static int toolbarColor(Activity activity) {
        // The cast assumes the toolbar background is a plain ColorDrawable; any other drawable
        // throws ClassCastException.
        return ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    @Test
    public void settingsOpensItsScreensAndTheDarkSwitchRestartsOpenScreens() {
        // Paused, the map stands for a screen left open behind settings when the theme changes.
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup().pause();
        Activity settings = InfoScreensTest.fromMenu(R.id.settingsText);
        settings.findViewById(R.id.profileSettings).performClick();
        assertEquals(ProfileSettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.changePassword).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // open taps the switch and returns the activity that tap started.
        Activity dark = InfoScreensTest.open(settings, settings.findViewById(R.id.darkTheme));
        assertTrue(settings.isFinishing());
        // The choice persists: a new ThemeManager reads it back as dark.
        assertTrue(new ThemeManager(settings).isDarkThemeSelected());
        assertTrue(((Switch) dark.findViewById(R.id.darkTheme)).isChecked());
        assertEquals(color(R.color.colorMain_dark), toolbarColor(dark));

        MapActivity before = map.get();
        // Resuming after the theme change recreates the activity, so the controller then holds a
        // new instance; idling runs the recreate posted to the main looper.
        map.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(before, map.get());
        assertEquals(color(R.color.colorMain_dark), toolbarColor(map.get()));
    }

    /** Every screen in the dark theme: dark toolbar, no light-theme backgrounds, no text in its background's colour. */
    @Test
    public void darkThemeStylesEveryScreen() throws Exception {
        // The theme is set before any screen is built, so every screen below starts in the dark
        // theme.
        new ThemeManager(RuntimeEnvironment.getApplication()).setDarkTheme();
        TestServer.registerAndLogIn("dark.theme@example.com", "Dark7Theme!x");
        // Any media source reports a 1000 ms track, so screens that play media can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Stops the login screen from going to the saved-accounts screen.
        LoginActivity.GO_TO_SAVED_ACCOUNTS = false;
        Class<?>[] screens = {LoginActivity.class, SavedAccountsActivity.class, NewsActivity.class, NewsItemActivity.class,
                LikedNewsActivity.class, MenuActivity.class, LeadershipActivity.class, SuccessStoriesActivity.class,
                InternationalRotationActivity.class, GameActivity.class, TestActivity.class, TestPassingActivity.class,
                TestResultActivity.class, CareerGuidanceProgramsActivity.class, ApplicationFormActivity.class,
                EduOrganizationsActivity.class, VideoGalleryActivity.class, SettingsActivity.class,
                ProfileSettingsActivity.class, ChangePasswordActivity.class, AboutActivity.class,
                ContactUsActivity.class, QAActivity.class, MapActivity.class};
        for (Class<?> screen : screens) {
            // Every screen gets the same extras: the first news item from the logged-in server,
            // and a score array.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("CURRENT_NEWS_ITEM", LoginActivity.SERVER_WORKER.getNewsList().get(0))
                    .putExtra("GROUPS_SCORE", new int[]{12, 7, 3, 2, 0, 0});
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            TestServer.settle();
            // Screens without a toolbar skip the toolbar check and get only the tree walk.
            if (activity.findViewById(R.id.toolbar) != null)
                assertEquals(screen.getSimpleName(), color(R.color.colorMain_dark), toolbarColor(activity));
            // The walk starts with 0, no known background, for the decor view.
            assertDark(screen.getSimpleName(), activity.getWindow().getDecorView(), 0);
        }
    }

    /**
     * Walks the view tree top down, carrying in back the nearest ancestor's opaque solid colour,
     * so each text is compared with the colour actually behind it.
     */
    private static void assertDark(String screen, View view, int back) {
        // A hidden view and its whole subtree are skipped, because nothing in them is drawn.
        if (!view.isShown()) return;
        Drawable background = view.getBackground();
        // A fully transparent ColorDrawable leaves the inherited colour in place; an opaque one
        // replaces it and must not be a light-theme colour.
        if (background instanceof ColorDrawable && ((ColorDrawable) background).getAlpha() > 0) {
            back = ((ColorDrawable) background).getColor();
            assertTrue(screen + " light background", back != color(R.color.colorMain) && back != color(R.color.colorUnder));
        } else if (background != null && !(background instanceof ColorDrawable)) {
            // An image or shape background has no single colour, so 0 marks it unknown; an opaque
            // text colour never equals 0, so such text always passes.
            back = 0;
        }
        // Only text that is not empty is checked.
        if (view instanceof TextView && ((TextView) view).length() > 0)
            assertNotEquals(screen + ": " + ((TextView) view).getText(), back, ((TextView) view).getCurrentTextColor());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) assertDark(screen, ((ViewGroup) view).getChildAt(i), back);
    }
}
