/*
 * Tests the news feed, the item screen, likes, favourites, calendar events and date strings
 * against a local test server. Each test logs in through TestServer and builds a screen from the
 * intent it returns. After any action that reaches the server, the test calls settle so the
 * replies are applied before views are read. Cards are found by their position among the list's
 * children. Views the adapter adds at runtime are found by exact class, skipping the like button.
 * The calendar test backs CalendarContract with a stub provider, so inserted events can be read
 * from its lists.
 */
package com.example.navigator_nlmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Parcel;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.navigator_nlmk.utils.DateTimeHelper;
import com.example.navigator_nlmk.utils.ServerWorker;
import com.google.android.youtube.player.YouTubeThumbnailView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import calendarstub.CalendarStub;

/**
 * A 3000 dp tall screen lets the list lay out several cards at once, so child index matches
 * adapter position for the first cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class NewsTest {

    private static void idle() {
        // Lets queued server work finish and its results reach the views.
        TestServer.settle();
    }

    private static ActivityController<NewsActivity> feed(String email) throws Exception {
        return Robolectric.buildActivity(NewsActivity.class, TestServer.registerAndLogIn(email, "Strong#Pass1")).setup();
    }

    private static ViewGroup card(NewsActivity news, int position) {
        idle();
        RecyclerView rv = news.findViewById(R.id.recyclerView);
        // The child index is used as the adapter position, which holds only while the list is
        // scrolled to the top.
        return (ViewGroup) rv.getChildAt(position).findViewById(R.id.constraintLayout);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int icon(ImageView view) {
        // Returns the resource id the drawable was created from, so icons can be compared as ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The views the code adds to a card or the item screen: attachment containers, badge, notification button. */
    private static View added(ViewGroup layout, Class<?> type, int skip) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // Matches on the exact class, so subclasses are not counted. skip counts down once per
            // match, and the match seen when it reaches zero is returned; skip 1 gives the second
            // match.
            if (child.getClass() == type && child.getId() != R.id.likeButton && skip-- == 0) return child;
        }
        return null;
    }

    private static ImageView notificationButton(ViewGroup layout) {
        // The notification button is the first plain ImageView in the layout other than the like
        // button.
        return (ImageView) added(layout, ImageView.class, 0);
    }

    @Test
    public void feedShowsServerNewsAndLikesOnServer() throws Exception {
        Intent login = TestServer.registerAndLogIn("feed@example.com", "Strong#Pass1");
        // Item 1 is liked before the feed is built, so the first card must show the filled heart.
        LoginActivity.SERVER_WORKER.addLike(1);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, login).setup().get();
        ViewGroup first = card(news, 0);
        assertEquals("День открытых дверей в учебном центре", text(first, R.id.title));
        assertEquals("14 May 2024 в 09:30", text(first, R.id.date));
        String cut = text(first, R.id.description);
        // The feed shortens descriptions: this one is 129 characters ending in an ellipsis and the
        // third card's is 128, while the item screen shows the first in full at 194.
        assertEquals(129, cut.length());
        assertTrue(cut.startsWith("Приглашаем школьников") && cut.endsWith("\u2026"));
        ViewGroup firstAttachment = (ViewGroup) added(first, ConstraintLayout.class, 0);
        assertTrue(firstAttachment.getChildAt(0) instanceof ImageView);
        // The first added TextView is a badge showing 3.
        assertEquals("3", ((TextView) added(first, TextView.class, 0)).getText().toString());
        assertEquals(R.drawable.ic_favorite, icon(first.findViewById(R.id.likeButton)));

        ViewGroup third = card(news, 2);
        assertEquals(128, text(third, R.id.description).length());
        assertTrue(((ViewGroup) added(third, ConstraintLayout.class, 0)).getChildAt(0) instanceof VideoView);
        ViewGroup fourth = card(news, 3);
        // The fourth item has no attachment and no badge.
        assertNull(added(fourth, ConstraintLayout.class, 0));
        assertNull(added(fourth, TextView.class, 0));

        ImageView like = third.findViewById(R.id.likeButton);
        assertEquals(R.drawable.ic_favorite_border, icon(like));
        like.performClick();
        idle();
        assertEquals(R.drawable.ic_favorite, icon(like));
        // Likes are read back from the server, so each click must reach it: item 3 is added beside
        // item 1, then removed.
        assertEquals(Arrays.asList(1, 3), LoginActivity.SERVER_WORKER.getLikesList());
        like.performClick();
        idle();
        assertEquals(R.drawable.ic_favorite_border, icon(like));
        assertEquals(Arrays.asList(1), LoginActivity.SERVER_WORKER.getLikesList());

        // A card rebound to another item shows only that item's views and like state.
        RecyclerView rv = news.findViewById(R.id.recyclerView);
        NewsRVAdapter adapter = (NewsRVAdapter) rv.getAdapter();
        // A fresh holder is bound to position 0 and then to position 3, to check that rebinding
        // clears the views the first item added.
        NewsRVAdapter.NewsItemViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 3);
        assertNull(added(holder.constraintLayout, ImageView.class, 0));
        assertNull(added(holder.constraintLayout, ConstraintLayout.class, 0));
        assertEquals(R.drawable.ic_favorite_border, icon(holder.likeButton));

        // Neither the feed nor a like waits for a slow server.
        assertTrue(TestServer.heldWhile(() -> Robolectric.buildActivity(NewsActivity.class, login).setup()));
        assertTrue(TestServer.heldWhile(like::performClick));
        // After a click made while the server is held, the icon still shows the item as unliked.
        assertEquals(R.drawable.ic_favorite_border, icon(like));
    }

    @Test
    public void calendarButtonAddsEventToChosenCalendar() throws Exception {
        // The stub provider is registered under the calendar authority, and a calendar with the
        // name below is added to it.
        CalendarStub calendar = Robolectric.setupContentProvider(CalendarStub.class, CalendarContract.AUTHORITY);
        calendar.calendars.add("Работа");
        ActivityController<NewsActivity> feed = feed("calendar@example.com");
        // Without the calendar permissions no calendar is read, and the app asks for them.
        ImageView button = notificationButton(card(feed.get(), 0));
        button.performClick();
        idle();
        assertEquals("Ни одного календаря не найдено", dialogTitle());
        // The first permission the app requests must be READ_CALENDAR.
        assertEquals(Manifest.permission.READ_CALENDAR, shadowOf(feed.get()).getLastRequestedPermission().requestedPermissions[0]);
        button.performClick(); // turns the button off
        String[] permissions = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        button.performClick();
        idle();
        feed.recreate(); // the chooser survives a rotation
        idle();
        NewsActivity news = feed.get();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is chosen; the stored event is expected to carry calendar id 2, and the toast
        // names that calendar.
        shadowOf(chooser).clickOnItem(1);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Мероприятие добавлено в календарь: Работа", ShadowToast.getTextOfLatestToast());
        assertEquals(1, calendar.events.size());
        ContentValues event = calendar.events.get(0);
        // Start and end are both expected at this moment, parsed in the default time zone.
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-09-01 10:00").getTime();
        assertEquals(2, (int) event.getAsInteger(Events.CALENDAR_ID));
        assertEquals("День открытых дверей в учебном центре", event.getAsString(Events.TITLE));
        assertTrue(event.getAsString(Events.DESCRIPTION).endsWith("о целевом обучении."));
        assertEquals(start, (long) event.getAsLong(Events.DTSTART));
        assertEquals(start, (long) event.getAsLong(Events.DTEND));

        // Without the permissions nothing is inserted, and no toast says it was.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        ShadowToast.reset();
        // Calling the dialog callback directly skips the chooser, so this checks only the
        // permission check made at insert time.
        news.onDialogPositiveClick(null, "Работа", 2, ((NewsRVAdapter) ((RecyclerView) news.findViewById(R.id.recyclerView)).getAdapter()).newsItems.get(0));
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // With permissions granted but no calendars, the no-calendar dialog appears again and no
        // event is added.
        calendar.calendars.clear();
        notificationButton(card(news, 0)).performClick();
        idle();
        assertEquals("Ни одного календаря не найдено", dialogTitle());
        assertEquals(1, calendar.events.size());
    }

    private static String dialogTitle() {
        // The title is read from appcompat's alertTitle view in the newest dialog's window.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle);
    }

    @Test
    public void cardOpensNewsItemWithAttachmentsLikeAndNotification() throws Exception {
        ActivityController<NewsActivity> feed = feed("item@example.com");
        NewsActivity news = feed.get();
        ((View) card(news, 0).getParent()).performClick();
        Intent started = shadowOf(news).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        // The intent goes through a Parcel and back, so any news item passed in its extras must
        // survive parceling.
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        NewsItemActivity item = Robolectric.buildActivity(NewsItemActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        ViewGroup layout = item.findViewById(R.id.constraintLayout);
        assertEquals("День открытых дверей в учебном центре", text(layout, R.id.title));
        assertEquals("14 May 2024 в 09:30", text(layout, R.id.date));
        // The item screen shows the full 194-character description, not the shortened one.
        assertEquals(194, text(layout, R.id.description).length());

        assertTrue(((ViewGroup) added(layout, ConstraintLayout.class, 0)).getChildAt(0) instanceof ImageView);
        // The second attachment is a YouTube block: a thumbnail tagged with the video id and a
        // button that opens its watch link.
        ViewGroup youtube = (ViewGroup) added(layout, ConstraintLayout.class, 1);
        assertEquals("M7lc1UVf-VE", ((YouTubeThumbnailView) youtube.getChildAt(0)).getTag());
        assertTrue(youtube.getChildAt(1) instanceof ImageButton);
        youtube.getChildAt(1).performClick();
        assertEquals("https://www.youtube.com/watch?v=M7lc1UVf-VE", shadowOf(item).getNextStartedActivity().getDataString());
        assertTrue(((ViewGroup) added(layout, ConstraintLayout.class, 2)).getChildAt(0) instanceof VideoView);
        // There must be no fourth attachment.
        assertNull(added(layout, ConstraintLayout.class, 3));

        ImageView like = item.findViewById(R.id.likeButton);
        like.performClick();
        idle();
        assertEquals(R.drawable.ic_favorite, icon(like));
        assertEquals(Arrays.asList(1), LoginActivity.SERVER_WORKER.getLikesList());
        // Pausing and resuming the feed is enough for its card to pick up a like made on the item
        // screen.
        feed.pause().resume();
        assertEquals(R.drawable.ic_favorite, icon(card(news, 0).findViewById(R.id.likeButton)));
        like.performClick();
        idle();
        assertEquals(R.drawable.ic_favorite_border, icon(like));
        // Once the last like is removed, the list is read back as null rather than as an empty
        // list.
        assertNull(LoginActivity.SERVER_WORKER.getLikesList());
        assertTrue(TestServer.heldWhile(like::performClick)); // a like does not wait for a slow server

        ImageView bell = notificationButton(layout);
        bell.performClick();
        // The bell switches its icon at once, with no server settle in between.
        assertEquals(R.drawable.ic_notifications, icon(bell));
        bell.performClick();
        assertEquals(R.drawable.ic_notifications_none, icon(bell));
    }

    @Test
    public void favoritesListOnlyLikedNews() throws Exception {
        TestServer.registerAndLogIn("liked@example.com", "Strong#Pass1");
        LoginActivity.SERVER_WORKER.addLike(2);
        LoginActivity.SERVER_WORKER.addLike(4);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ((View) menu.findViewById(R.id.favoriteText).getParent()).performClick();
        LikedNewsActivity liked = Robolectric.buildActivity(LikedNewsActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView rv = liked.findViewById(R.id.recyclerView);
        // Only the two liked items, 2 and 4, appear, and in that order.
        assertEquals(2, rv.getChildCount());
        assertEquals("Летняя практика на производстве", text(rv.getChildAt(0), R.id.title));
        assertEquals("Итоги конкурса «Профессия будущего»", text(rv.getChildAt(1), R.id.title));
        assertEquals(R.drawable.ic_favorite, icon(rv.getChildAt(0).findViewById(R.id.likeButton)));
    }

    @Test
    public void likesListKeepsIdsThatContainOthers() throws Exception {
        TestServer.start();
        ServerWorker.postJSON("parser@example.com", "Strong#Pass1");
        ServerWorker worker = new ServerWorker(ServerWorker.getUserId("parser@example.com"), "parser@example.com", "Strong#Pass1");
        worker.addLike(12);
        worker.addLike(2);
        // Id 2 is a substring of 12, so the list must keep both; they come back in ascending order
        // even though 12 was added first.
        assertEquals(Arrays.asList(2, 12), worker.getLikesList());
    }

    /**
     * The ru qualifier selects the Russian locale, so month names and words match the expected
     * strings.
     */
    @Test
    @Config(qualifiers = "ru")
    public void dateStringsTodayYesterdayThisYearOtherYear() throws Exception {
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        Date now = new Date();
        assertEquals("сегодня в " + time.format(now), DateTimeHelper.dateToViewString(input.format(now)));
        assertEquals("14 мая 2024 в 09:30", DateTimeHelper.dateToViewString("2024-05-14 09:30"));
        // Yesterday and an earlier day of this year exist only after the year's first days.
        if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) > 3) {
            Date yesterday = new Date(now.getTime() - 25 * 3600_000L);
            assertEquals("вчера в " + time.format(yesterday), DateTimeHelper.dateToViewString(input.format(yesterday)));
            // Three days back is 259,200,000 ms; the day-of-year check above keeps it within this
            // year.
            Date earlier = new Date(now.getTime() - 3 * 24 * 3600_000L);
            // Dots are stripped because abbreviated month names in this locale can carry a period
            // that the expected string leaves out.
            assertEquals(new SimpleDateFormat("d MMM в HH:mm").format(earlier).replace(".", ""),
                    DateTimeHelper.dateToViewString(input.format(earlier)));
            // Calendar dates count, not 24-hour periods: yesterday at 23:59, and tomorrow at 00:01.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(now);
            Date midnight = input.parse(today + " 00:00");
            // One minute before today's midnight is 23:59 on the previous calendar day, so it
            // reads as yesterday.
            assertEquals("вчера в 23:59", DateTimeHelper.dateToViewString(input.format(new Date(midnight.getTime() - 60_000))));
            Date tomorrow = new Date(midnight.getTime() + 24 * 3600_000L + 60_000);
            // Below day 360, tomorrow at 00:01 still falls in this year and is shown as a plain
            // date.
            if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) < 360)
                assertEquals(new SimpleDateFormat("d MMM в HH:mm").format(tomorrow).replace(".", ""),
                        DateTimeHelper.dateToViewString(input.format(tomorrow)));
        }
    }
}
