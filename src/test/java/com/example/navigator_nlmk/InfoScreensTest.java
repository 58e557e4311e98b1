/*
 * Drives the info screens through Robolectric. Helpers build the menu, click an item or a compass
 * button, read the intent that click queued and build the started activity from that intent, so
 * each test takes the same path a user would. The tests check video cards and their watch links,
 * toasts on the about and map screens, linked contact texts, an expanding question list, and how
 * map button sizes follow screen width in dp. An activity's shadow hands out started intents one
 * at a time, so each click's intent must be read before the next click.
 */
package com.example.navigator_nlmk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /** Clicks the view and opens the activity it starts. */
    static Activity open(Activity from, View click) {
        click.performClick();
        // Click handlers may post work to the main looper; idling runs that work so the started
        // intent is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // The class comes from the intent's component name, so any activity the click starts
            // can be built. The intent itself is passed on so its extras reach the new screen.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            // The checked exception is rethrown unchecked, so callers need not declare it and a
            // bad component still fails the test.
            throw new AssertionError(e);
        }
    }

    static Activity fromMenu(int itemTextId) {
        Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The menu item is clicked through the parent of the given text view, which is the row
        // that carries the listener.
        return open(menu, (View) menu.findViewById(itemTextId).getParent());
    }

    static Activity fromCompass(int buttonId) {
        Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The compass button must be tapped first so the target button exists in the hierarchy
        // before it is looked up.
        menu.findViewById(R.id.actionBt).performClick();
        return open(menu, menu.findViewById(buttonId));
    }

    /** Lays the list out tall enough to bind every item. */
    static RecyclerView laidOut(RecyclerView list) {
        // RecyclerView binds holders only for positions that fit on screen. An exact 20000 px
        // height lets all seven cards bind, so findViewHolderForAdapterPosition does not return
        // null for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    static String sentLink(Activity activity, View button) {
        button.performClick();
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // clicks.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        return sent.getDataString();
    }

    @Test
    public void videoGalleryShowsSevenVideosWithThumbnailsAndLinks() {
        Activity gallery = fromMenu(R.id.videoGalleryText);
        RecyclerView list = laidOut(gallery.findViewById(R.id.recyclerView));
        assertEquals(7, list.getAdapter().getItemCount());
        for (int i = 0; i < 7; i++) {
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            String link = sentLink(gallery, card.findViewById(R.id.openVideo));
            assertTrue(link.startsWith("https://www.youtube.com/watch?v="));
            // Each card's thumbnail tag must equal the v query parameter of the link its button
            // sends; a link ending in watch?v=abc needs the tag abc.
            assertEquals(Uri.parse(link).getQueryParameter("v"), card.findViewById(R.id.youTubeThumbnailView).getTag());
        }
        assertEquals("eEazhstUUZU", list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.youTubeThumbnailView).getTag());
    }

    @Test
    public void aboutButtonsShowTheirToasts() {
        Activity about = fromMenu(R.id.aboutText);
        about.findViewById(R.id.goAppSite).performClick();
        assertEquals("Сайт приложения находится в разработке", ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.goTeamSite).performClick();
        assertEquals("Сайт разработчиков находится в разработке", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactUsLinksTextsAndGoChatOpensQuestionsThatExpand() {
        Activity contact = fromCompass(R.id.contactActBt);
        String[][] links = {{"contactText1", "tel:"}, {"contactText2", "mailto:info@nlmk.com"},
                {"contactText6", "https://nlmk.com"}, {"contactText7", "https://vk.com/nlmk"}};
        for (String[] link : links) {
            // Ids are looked up by name through getIdentifier, so the table above can list the
            // views as strings.
            TextView text = contact.findViewById(contact.getResources().getIdentifier(link[0], "id", contact.getPackageName()));
            assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
            URLSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
            // Each text must hold exactly one URLSpan, and its URL must begin with the expected
            // prefix; the view name serves as the failure message.
            assertTrue(link[0], spans.length == 1 && spans[0].getURL().startsWith(link[1]));
        }

        Activity qa = open(contact, contact.findViewById(R.id.goChat));
        assertTrue(qa instanceof QAActivity);
        String[] questions = qa.getResources().getStringArray(R.array.qa_questions);
        RecyclerView list = qa.findViewById(R.id.recyclerView);
        // Idling lets the list finish its first layout before the adapter is told to rebind every
        // card.
        shadowOf(Looper.getMainLooper()).idle();
        list.getAdapter().notifyDataSetChanged(); // a rebound card still expands
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(questions.length, list.getAdapter().getItemCount());
        ViewGroup card = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
        TextView title = card.findViewById(R.id.title);
        assertEquals(questions[0], title.getText().toString());
        int collapsed = card.getHeight();
        // A collapsed card is exactly as tall as its title, so the description takes no height
        // yet.
        assertEquals(title.getHeight(), collapsed);
        title.performClick();
        // 600 ms of looper time lets the expand animation run before the height is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(card.getHeight() > collapsed);
        assertEquals(qa.getResources().getStringArray(R.array.qa_answers)[0], ((TextView) card.findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void mapButtonsSendTheirLinksOrShowTheirToasts() {
        Activity map = fromCompass(R.id.mapActBt);
        // The first button is checked for its exact address. The loop below checks it again for an
        // http prefix only, which works because each call consumes a fresh intent.
        assertEquals("https://lipetsk.nlmk.com/ru/", sentLink(map, map.findViewById(R.id.nlmk)));
        int[] links = {R.id.nlmk, R.id.technicalCircles, R.id.materialsScience, R.id.vocationalSchool,
                R.id.additionalEducation, R.id.metallurgicalShift, R.id.physicsElective, R.id.leadingUniversities};
        for (int id : links) assertTrue(sentLink(map, map.findViewById(id)).startsWith("http"));
        int[] toasts = {R.id.youngMetallurgist, R.id.collegeScholarship, R.id.scholarshipNLMK, R.id.youngSpecialist};
        String last = null;
        for (int id : toasts) {
            map.findViewById(id).performClick();
            // Each toast must exist and differ from the one before it; only neighbouring toasts
            // are compared, not all four.
            assertTrue(ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(last));
            last = ShadowToast.getTextOfLatestToast();
            // A null next intent shows that the toast buttons start no screen.
            assertNull(shadowOf(map).getNextStartedActivity());
        }
    }

    /** Sizes are made for a 1080 px screen at density 2.625 (411.43 dp) and follow the width in dp. */
    @Test
    public void mapButtonsScaleWithTheScreenWidth() {
        // Each row pairs resource qualifiers with six expected pixel values: the first button's
        // width, height, left margin and top margin, then the last button's left and top margins.
        // At the same 360 dp width, the xhdpi values are about twice the mdpi ones (84 to 168, 504
        // to 1008). A 480 dp width gives about 4/3 of the 360 dp values (158 to 211).
        Object[][] screens = {
                {"w480dp-h800dp-mdpi", new int[]{211, 112, 19, 19, 250, 672}},
                {"w360dp-h640dp-mdpi", new int[]{158, 84, 14, 14, 187, 504}},
                {"w360dp-h640dp-xhdpi", new int[]{317, 168, 28, 28, 374, 1008}}};
        for (Object[] screen : screens) {
            // The qualifiers are set for each row before the activity is built, so each build
            // reads the resources for that screen.
            RuntimeEnvironment.setQualifiers((String) screen[0]);
            Activity map = Robolectric.buildActivity(MapActivity.class).setup().get();
            ViewGroup.MarginLayoutParams nlmk = (ViewGroup.MarginLayoutParams) map.findViewById(R.id.nlmk).getLayoutParams();
            ViewGroup.MarginLayoutParams last = (ViewGroup.MarginLayoutParams) map.findViewById(R.id.youngSpecialist).getLayoutParams();
            int[] expected = (int[]) screen[1];
            assertArrayEquals((String) screen[0], expected, new int[]{nlmk.width, nlmk.height, nlmk.leftMargin,
                    nlmk.topMargin, last.leftMargin, last.topMargin});
        }
    }
}
