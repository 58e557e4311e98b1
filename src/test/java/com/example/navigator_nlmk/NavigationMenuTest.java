/*
 * Exercises navigation across the main screens. The compass on each main screen reveals four
 * buttons that start their screens and are then removed. Menu rows start their activities or an
 * external link. The success stories pager fills eight pages from its data, also after its saved
 * state passes through a Parcel. Helpers click a view, run due main-looper work and return the
 * intent the click queued; fromMenu then builds the screen from that intent. Robolectric's looper
 * clock is advanced by hand, so the idle calls decide when posted and delayed work runs.
 */
package com.example.navigator_nlmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavigationMenuTest {

    static void idle(int seconds) {
        // Advances the paused main looper clock by the given number of seconds; zero runs only
        // tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps the view and returns the activity it starts. */
    static Intent click(Activity activity, View view) {
        view.performClick();
        idle(0);
        // Returns the queued intent, or null if the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Builds the menu, taps the item holding the view and builds the screen it starts. */
    static Activity fromMenu(int id) throws ReflectiveOperationException {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Rows are tapped through the parent of the icon, which is the view holding the click
        // listener.
        Intent intent = click(menu, (View) menu.findViewById(id).getParent());
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Runs work the new screen posted during setup before the test reads its views.
        idle(0);
        return screen;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searching from the decor view covers every view in the window.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void tapCompass(Activity activity) {
        activity.findViewById(R.id.actionBt).performClick();
        // One second of looper time lets the compass show or hide step finish before the buttons
        // are checked.
        idle(1);
    }

    @Test
    public void compassShowsFourButtonsThatOpenTheirScreensAndASecondTapHidesThem() throws Exception {
        // Registering and logging in on the test server yields the intent the news screen is built
        // with.
        Intent login = TestServer.registerAndLogIn("nav@example.com", "Passw0rd!");
        Activity news = Robolectric.buildActivity(NewsActivity.class, login).setup().get();
        int[] buttons = {R.id.newsActBt, R.id.mapActBt, R.id.contactActBt, R.id.menuActBt};
        Class<?>[] screens = {NewsActivity.class, MapActivity.class, ContactUsActivity.class, MenuActivity.class};
        // Started intents are kept so the second loop can build each screen from the intent that
        // actually opened it.
        Intent[] started = new Intent[4];
        for (int i = 0; i < 4; i++) {
            tapCompass(news);
            for (int id : buttons) assertTrue(news.findViewById(id).isShown());
            started[i] = click(news, news.findViewById(buttons[i]));
            assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
            idle(1);
            // After the tap and a second of idling, the buttons are gone from the hierarchy, not
            // merely hidden, so findViewById returns null.
            assertNull(news.findViewById(buttons[i]));
        }
        // The loop starts at one because the news screen, index zero, was already checked above.
        for (int i = 1; i < 4; i++) {
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started[i]).setup().get();
            tapCompass(screen);
            for (int id : buttons) assertTrue(screen.findViewById(id).isShown());
            tapCompass(screen);
            // A second tap on the compass removes the buttons again.
            for (int id : buttons) assertNull(screen.findViewById(id));
        }
    }

    @Test
    public void menuItemsOpenTheirScreensAndEmploymentItsLink() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        int[] items = {R.id.leadershipIcon, R.id.successStoryIcon, R.id.internationalRotationIcon, R.id.favoriteIcon,
                R.id.testIcon, R.id.careerGuidanceProgramsIcon, R.id.eduOrganizationsIcon, R.id.videoGalleryIcon,
                R.id.settingsIcon, R.id.aboutIcon};
        // The two arrays are paired by index, so an item and its expected screen must keep the
        // same position.
        Class<?>[] screens = {LeadershipActivity.class, SuccessStoriesActivity.class, InternationalRotationActivity.class,
                LikedNewsActivity.class, TestActivity.class, CareerGuidanceProgramsActivity.class,
                EduOrganizationsActivity.class, VideoGalleryActivity.class, SettingsActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            Intent started = click(menu, (View) menu.findViewById(items[i]).getParent());
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        Intent employment = click(menu, (View) menu.findViewById(R.id.employmentIcon).getParent());
        assertEquals(Intent.ACTION_VIEW, employment.getAction());
        assertEquals("https://nlmk.team/", employment.getDataString());
    }

    @Test
    public void leadershipScreenOpensFromTheMenu() throws Exception {
        Activity leadership = fromMenu(R.id.leadershipIcon);
        assertEquals("Руководство", text(leadership, R.id.activity_title));
        assertTrue(leadership.findViewById(R.id.top_info).isShown());
    }

    @Test
    public void successStoriesShowEightPagesWithIconTabsFieldsAndAddInfoRows() throws Exception {
        Activity stories = fromMenu(R.id.successStoryIcon);
        ViewPager pager = stories.findViewById(R.id.viewPager);
        TabLayout tabs = stories.findViewById(R.id.tabLayout);
        assertEquals(8, tabs.getTabCount());
        // Every tab carries an ImageView as its custom view instead of a text label.
        for (int i = 0; i < 8; i++) assertTrue(tabs.getTabAt(i).getCustomView() instanceof ImageView);

        View page = pager.getChildAt(0);
        assertEquals("Павел Иванов", text(page, R.id.name));
        assertEquals("Начальник Доменного цеха №2", text(page, R.id.position));
        assertEquals("Доменный цех №2", text(page, R.id.department));
        assertEquals("МЕТАЛЛУРГИЯ", text(page, R.id.workingArea));
        // The first page's extra block has three rows: a header row whose second child holds the
        // text, then bullet rows.
        ViewGroup addInfo = page.findViewById(R.id.add_info_container);
        assertEquals(3, addInfo.getChildCount());
        assertEquals("Выпускник Базовых Учебных Заведений НЛМК:",
                ((TextView) ((ViewGroup) addInfo.getChildAt(0)).getChildAt(1)).getText().toString());
        assertTrue(((TextView) addInfo.getChildAt(1)).getText().toString().startsWith("\u2022 Липецкого металлургического"));

        // Selecting the tab moves the pager, and idling lets the change settle before the second
        // page is read.
        tabs.getTabAt(1).select();
        idle(0);
        addInfo = pager.getChildAt(1).findViewById(R.id.add_info_container);
        assertEquals("Олег Смирнов", text(pager.getChildAt(1), R.id.name));
        // The second page has four rows and its second row has no bullet, so each page's layout
        // follows that story's data rather than a fixed shape.
        assertEquals(4, addInfo.getChildCount());
        assertTrue(((TextView) addInfo.getChildAt(1)).getText().toString().startsWith("Липецкого государственного"));
    }

    @Test
    public void successStoriesSurviveTheirStateWrittenToAParcel() {
        Bundle state = new Bundle();
        // State is saved after pause and stop, matching the order in which the framework saves an
        // activity.
        Robolectric.buildActivity(SuccessStoriesActivity.class).setup().pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        // Writing to a Parcel and reading it back forces every saved value through real
        // marshalling, which a Bundle kept in memory would skip.
        state.writeToParcel(parcel, 0);
        // Rewinds to the start; otherwise readBundle would begin reading past the written data.
        parcel.setDataPosition(0);
        // The test class loader lets any custom Parcelable in the bundle be found.
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        Activity again = Robolectric.buildActivity(SuccessStoriesActivity.class).setup(restored).get();
        assertEquals("Павел Иванов", text(((ViewPager) again.findViewById(R.id.viewPager)).getChildAt(0), R.id.name));
    }
}
