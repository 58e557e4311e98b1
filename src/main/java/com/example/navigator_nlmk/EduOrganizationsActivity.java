/*
 * Builds a tabbed screen for four educational organisations: a ViewPager gets one fragment per
 * organisation, a TabLayout is bound to it, and each tab then gets an icon as its custom view. The
 * order matters because the tabs only exist after the pager has its adapter. Two static helpers
 * are offered to the tab fragments: one colours a whole string, the other opens a bundled PDF
 * memo.
 */
package com.example.navigator_nlmk;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.navigator_nlmk.ui.eduorganizations.EduOrganizationsTab1LGTU;
import com.example.navigator_nlmk.ui.eduorganizations.EduOrganizationsTab2LMK;
import com.example.navigator_nlmk.ui.eduorganizations.EduOrganizationsTab3LPT;
import com.example.navigator_nlmk.ui.eduorganizations.EduOrganizationsTab4Others;
import com.example.navigator_nlmk.ui.eduorganizations.SectionsPagerAdapter;
import com.example.navigator_nlmk.utils.FilesHelper;
import com.example.navigator_nlmk.utils.LayoutGeneratorHelper;
import com.example.navigator_nlmk.utils.ThemeManager;
import com.google.android.material.tabs.TabLayout;

public class EduOrganizationsActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the layout inflates with it.
        ThemeManager themeManager = new ThemeManager(getApplicationContext());
        setTheme(themeManager.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_organizations);

        LayoutGeneratorHelper.generateToolbar(this, themeManager, true);

        // setElevation on the action bar is only called on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }
        viewPager = findViewById(R.id.viewPager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        // setupWithViewPager creates one tab per adapter page, so it must follow setupViewPager,
        // and setupTabIcons must follow it because it reads the tab count.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
    }

    private void setupViewPager(ViewPager viewPager) {
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new EduOrganizationsTab1LGTU(), "ЛГТУ");
        adapter.addFragment(new EduOrganizationsTab2LMK(), "ЛМК");
        adapter.addFragment(new EduOrganizationsTab3LPT(), "ЛПТ");
        adapter.addFragment(new EduOrganizationsTab4Others(), "Прочие");
        viewPager.setAdapter(adapter);
    }

    private void setupTabIcons() {
        // Icons are matched to tabs by position: tab 0 gets edu_icon1, and so on. There are four
        // icons for four pages; a fifth page without a fifth icon would throw
        // ArrayIndexOutOfBoundsException.
        final int[] tabIcons = new int[]{R.drawable.edu_icon1, R.drawable.edu_icon2, R.drawable.edu_icon3, R.drawable.edu_icon4};
        for (int i = 0, l = tabLayout.getTabCount(); i < l; i++) {
            ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            imageView.setImageResource(tabIcons[i]);
            tabLayout.getTabAt(i).setCustomView(imageView);
        }
    }

    public static Spannable generateSpannable(String text, @ColorInt int color) {
        Spannable spannable = new SpannableString(text);
        // The span runs from 0 to text.length(), so the whole string is coloured; an empty string
        // gets a zero-length span.
        spannable.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static void openPDFMemo(Context context) {
        // The file name is built from the advantages_button string plus ".pdf".
        FilesHelper.openPDF(context, R.raw.memo_to_trainees, context.getResources().getString(R.string.advantages_button) + ".pdf");
    }
}
