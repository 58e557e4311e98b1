/*
 * Tests for the career guidance programs list, the application form its cards open, and the
 * educational organisations screen. Screens are reached through NavigationMenuTest's fromMenu, and
 * taps go through its click helper, which returns the intent the tap started. expand brings a list
 * card on screen and opens it; submit then taps that card's button. assertOpensPdf checks that a
 * raw PDF is copied into the cache and handed out through FileProvider. dialogTitle reads the
 * title of the newest dialog and dismisses it.
 */
package com.example.navigator_nlmk;

import static com.example.navigator_nlmk.NavigationMenuTest.click;
import static com.example.navigator_nlmk.NavigationMenuTest.fromMenu;
import static com.example.navigator_nlmk.NavigationMenuTest.idle;
import static com.example.navigator_nlmk.NavigationMenuTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProgramsEduTest {

    /** Rebinds the list, taps the card's title, checks that it expands and returns the card. */
    private static View expand(RecyclerView list, int position) {
        // Scrolling first makes sure a view holder exists for the position, so
        // findViewHolderForAdapterPosition below does not return null.
        list.scrollToPosition(position);
        idle(0);
        list.getAdapter().notifyDataSetChanged();
        idle(0);
        View card = list.findViewHolderForAdapterPosition(position).itemView;
        // The height is taken before the tap; growth after it is the only evidence that the card
        // opened.
        int collapsed = card.getHeight();
        card.findViewById(R.id.title).performClick();
        idle(1);
        assertTrue(card.getHeight() > collapsed);
        return card;
    }

    /**
     * Opens the card at the position in the activity's recyclerView and taps its submit button,
     * returning the intent that tap started.
     */
    private static Intent submit(Activity programs, int position) {
        return click(programs, expand(programs.findViewById(R.id.recyclerView), position).findViewById(R.id.submit));
    }

    /** Taps the button and checks it shows the raw PDF through the FileProvider. */
    private static void assertOpensPdf(Activity activity, View button, int raw) throws Exception {
        // FileProvider keeps each authority's roots in a static map; Robolectric gives each test its own cache dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection is needed before the map can be cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Intent pdf = click(activity, button);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        // The URI names the provider's cache root, so the copy must sit directly in the activity's
        // cache directory.
        assertTrue(pdf.getDataString().startsWith("content://com.example.navigator_nlmk.provider/cache/"));
        // Without the read grant the app that receives the intent could not open the content URI.
        assertTrue((pdf.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File copy = new File(activity.getCacheDir(), pdf.getData().getLastPathSegment());
        try (InputStream in = activity.getResources().openRawResource(raw)) {
            // Compares the cached copy byte for byte with the raw resource it came from.
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
    }

    /**
     * Dismissing the dialog means a later call sees a showing dialog only if a new one was opened,
     * so a repeated title cannot pass by accident.
     */
    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        return text(dialog.getWindow().getDecorView(), R.id.alertTitle);
    }

    @Test
    public void programsOneTwoFourOpenTheFormWithTheirSectionAndThreeItsLink() throws Exception {
        Activity programs = fromMenu(R.id.careerGuidanceProgramsIcon);
        // The null entry marks the third card, whose button opens a web page instead of the form.
        String[] sections = {"Школа юного металлурга", "Профильные классы", null, "Летняя практика"};
        for (int i = 0; i < 4; i++) {
            Intent started = submit(programs, i);
            if (sections[i] == null) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals("https://www.cpod.strategy48.ru/?q=node/64", started.getDataString());
            } else {
                // Building the form from the started intent passes along the section the card put
                // in it.
                Activity form = Robolectric.buildActivity(ApplicationFormActivity.class, started).setup().get();
                assertEquals(sections[i], text(form, R.id.sectionValue));
            }
        }
    }

    @Test
    public void applicationFormMasksPhonesOpensTheAgreementAndChecksTheTick() throws Exception {
        Intent started = submit(fromMenu(R.id.careerGuidanceProgramsIcon), 0);
        Activity form = Robolectric.buildActivity(ApplicationFormActivity.class, started).setup().get();
        ((EditText) form.findViewById(R.id.parentPhoneValue)).setText("9031234567");
        ((EditText) form.findViewById(R.id.childPhoneValue)).setText("9157654321");
        // Both phone fields use the same mask: ten digits become "+7 (XXX) XXX-XX-XX".
        assertEquals("+7 (903) 123-45-67", text(form, R.id.parentPhoneValue));
        assertEquals("+7 (915) 765-43-21", text(form, R.id.childPhoneValue));

        assertOpensPdf(form, form.findViewById(R.id.agreement), R.raw.agreement);

        // Submitting before the agreement box is ticked shows the missing-consent dialog; once it
        // is ticked, submit reaches the dialog saying that sending is not implemented yet.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Нет подтверждения согласия на обработку персональных данных!", dialogTitle());
        form.findViewById(R.id.agree).performClick();
        form.findViewById(R.id.submit).performClick();
        assertEquals("Отправка файла находится в разработке", dialogTitle());
    }

    /**
     * expand compares card heights, so layout runs on a phone-sized screen with native graphics.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eduOrganizationsShowIconTabsAnExpandableListTheMemoAndTheSite() throws Exception {
        Activity edu = fromMenu(R.id.eduOrganizationsIcon);
        TabLayout tabs = edu.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        // Each tab carries only an icon, set as an ImageView custom view.
        for (int i = 0; i < 4; i++) assertTrue(tabs.getTabAt(i).getCustomView() instanceof ImageView);

        // The first child of the ViewPager is the first tab's page.
        View tab1 = ((ViewPager) edu.findViewById(R.id.viewPager)).getChildAt(0);
        RecyclerView list = tab1.findViewById(R.id.recyclerView);
        assertEquals(3, list.getChildCount());
        expand(list, 0);
        assertOpensPdf(edu, tab1.findViewById(R.id.showMemo), R.raw.memo_to_trainees);
        // Both the logo and the title of the first card open the same site.
        for (int id : new int[] {R.id.logo, R.id.title}) {
            Intent site = click(edu, tab1.findViewById(id));
            assertEquals(Intent.ACTION_VIEW, site.getAction());
            assertEquals("http://www.stu.lipetsk.ru/", site.getDataString());
        }
    }
}
