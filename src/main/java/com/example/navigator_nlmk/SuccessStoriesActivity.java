/*
 * Builds a screen of eight career stories that the user swipes between, with a row of tabs above
 * them. In onCreate each story is assembled from its text, its drawables and a list of extra-info
 * entries, and becomes a fragment in the pager adapter. The tabs are then bound to the pager, and
 * setupTabIcons replaces each tab's content with an icon. The theme decides which drawables are
 * used, so the same ThemeManager is read while the pages are built and again when the icons are
 * set.
 */
package com.example.navigator_nlmk;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.navigator_nlmk.model.SuccessStory;
import com.example.navigator_nlmk.model.SuccessStoryAddInfo;
import com.example.navigator_nlmk.ui.successstories.PlaceholderFragment;
import com.example.navigator_nlmk.ui.successstories.SectionsPagerAdapter;
import com.example.navigator_nlmk.utils.LayoutGeneratorHelper;
import com.example.navigator_nlmk.utils.ThemeManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SuccessStoriesActivity extends AppCompatActivity {

    /**
     * Kept as a field because setupTabIcons reads it after onCreate has bound it to the pager.
     */
    private TabLayout tabLayout;
    /**
     * Created first in onCreate, before setTheme, and read again by setupTabIcons to pick light or
     * dark icons.
     */
    private ThemeManager themeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and setContentView, because views inflated
        // later take their attributes from it.
        themeManager = new ThemeManager(getApplicationContext());
        setTheme(themeManager.getTheme());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_stories);

        // The last argument is passed as true here; what it controls is defined inside the helper.
        LayoutGeneratorHelper.generateToolbar(this, themeManager, true);
        // The action bar's shadow is set to zero only on API level 21 and above.
        // getSupportActionBar is expected to be non-null here, because the toolbar was installed
        // on the line above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }

        // Fragments are added to the adapter in page order, so a story's position here is its tab
        // index in setupTabIcons.
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.viewPager);

        // Each story follows the same pattern: build its extra-info list, construct the
        // SuccessStory, and wrap it in a PlaceholderFragment that goes on the adapter.
        List<SuccessStoryAddInfo> addInfoList1 = new ArrayList<>();
        addInfoList1.add(new SuccessStoryAddInfo("Выпускник Базовых Учебных Заведений НЛМК:",  Arrays.asList("Липецкого металлургического колледжа по специальности «Доменное производство»", "Липецкого государственного технического университета по специальности «Металлургия черных металлов»")));
        // The fifth argument is the working-area drawable. Its dark variant is chosen when the
        // dark theme is selected, and setupTabIcons repeats the same choice for tab 0.
        SuccessStory story1 =new SuccessStory("Павел Иванов", R.drawable.photo1, "Доменный цех №2",
                "МЕТАЛЛУРГИЯ", themeManager.isDarkThemeSelected() ? R.drawable.working_area1_dark : R.drawable.working_area1, "Начальник Доменного цеха №2",
                R.drawable.career_ladder1, addInfoList1);
        // The title is an empty string, so the tab created by setupWithViewPager shows no text
        // until setupTabIcons gives it a custom view.
        sectionsPagerAdapter.addFragment (PlaceholderFragment.newInstance(story1), "");

        List<SuccessStoryAddInfo> addInfoList2 = new ArrayList<>();
        addInfoList2.add(new SuccessStoryAddInfo("Выпускник Базового Учебного Заведения НЛМК:",  Arrays.asList("Липецкого государственного технического университета по специальности «Металлургия»")));
        // A null second argument makes an entry with a heading and no list of sub-items. Entries
        // that have sub-items pass a list built with Arrays.asList.
        addInfoList2.add(new SuccessStoryAddInfo("Стипендиат НЛМК", null));
        addInfoList2.add(new SuccessStoryAddInfo("Участник финала корпоративного конкурса «Молодой лидер»", null));
        SuccessStory story2 = new SuccessStory("Олег Смирнов", R.drawable.photo2, "Управление регламентации технологических процессов",
                "ТЕХНОЛОГИИ И ИННОВАЦИИ", themeManager.isDarkThemeSelected() ? R.drawable.working_area2_dark : R.drawable.working_area2, "Начальник Управления регламентации технологических процессов",
                R.drawable.career_ladder2, addInfoList2);
        sectionsPagerAdapter.addFragment (PlaceholderFragment.newInstance(story2), "");

        List<SuccessStoryAddInfo> addInfoList3 = new ArrayList<>();
        addInfoList3.add(new SuccessStoryAddInfo("Выпускник Базового Учебного Заведения НЛМК:",  Arrays.asList("Липецкого государственного технического университета по специальности «Прикладная математика»")));
        SuccessStory story3 = new SuccessStory("Мария Кузнецова", R.drawable.photo3, "Управление экономики",
                "ФИНАНСЫ", themeManager.isDarkThemeSelected() ? R.drawable.working_area3_dark : R.drawable.working_area3, "Начальник Управления экономики",
                R.drawable.career_ladder3, addInfoList3);
        sectionsPagerAdapter.addFragment (PlaceholderFragment.newInstance(story3), "");

        List<SuccessStoryAddInfo> addInfoList4 = new ArrayList<>();
        addInfoList4.add(new SuccessStoryAddInfo("Выпускник Базового Учебного Заведения НЛМК:",  Arrays.asList("Липецкого государственного технического университета по специальности «Автомобили и автомобильное хозяйство»")));
        addInfoList4.add(new SuccessStoryAddInfo("Стипендиат НЛМК", null));
        addInfoList4.add(new SuccessStoryAddInfo("Лучший молодой специалист ПАО «НЛМК» 2012 года", null));
        SuccessStory story4 = new SuccessStory("Игорь Попов", R.drawable.photo4, "Дирекция по внешней логистике",
                "ТРАНСПОРТ", themeManager.isDarkThemeSelected() ? R.drawable.working_area4_dark : R.drawable.working_area4, "Директор Дирекции по внешней логистике",
                R.drawable.career_ladder4, addInfoList4);
        sectionsPagerAdapter.addFragment (PlaceholderFragment.newInstance(story4), "");

        List<SuccessStoryAddInfo> addInfoList5 = new ArrayList<>();
        addInfoList5.add(new SuccessStoryAddInfo("Выпускник Базового Учебного Заведения НЛМК:",  Arrays.asList("Липецкого государственного технического университета по направлению «Промышленная теплоэнергетика»")));
        addInfoList5.add(new SuccessStoryAddInfo("Финалист корпоративного конкурса «Молодой лидер»", null));
        SuccessStory story5 = new SuccessStory("Дмитрий Волков", R.drawable.photo5, "Дирекция по энергетическому производству",
                "ЭНЕРГЕТИКА", themeManager.isDarkThemeSelected() ? R.drawable.working_area5_dark : R.drawable.working_area5, "Директор Дирекции по энергетическому производству",
                R.drawable.career_ladder5, addInfoList5);
        sectionsPagerAdapter.addFragment(PlaceholderFragment.newInstance(story5), "");

        List<SuccessStoryAddInfo> addInfoList6 = new ArrayList<>();
        addInfoList6.add(new SuccessStoryAddInfo("Выпускник Базового Учебного Заведения НЛМК:",  Arrays.asList("Липецкого государственного технического университета по специальности «Автомобили и автомобильное хозяйство»")));
        addInfoList6.add(new SuccessStoryAddInfo("Участник финала корпоративного конкурса «Молодой лидер»", null));
        addInfoList6.add(new SuccessStoryAddInfo("Победитель корпоративного конкурса «Мастер года»", null));
        addInfoList6.add(new SuccessStoryAddInfo("Участник программы «Лидеры Группы НЛМК»", null));
        SuccessStory story6 = new SuccessStory("Николай Морозов", R.drawable.photo6, "Ремонтное управление",
                "МАШИНОСТРОЕНИЕ", themeManager.isDarkThemeSelected() ? R.drawable.working_area6_dark : R.drawable.working_area6, "Начальник Ремонтного управления",
                R.drawable.career_ladder6, addInfoList6);
        sectionsPagerAdapter.addFragment (PlaceholderFragment.newInstance(story6), "");

        List<SuccessStoryAddInfo> addInfoList7 = new ArrayList<>();
        addInfoList7.add(new SuccessStoryAddInfo("Выпускник Базового Учебного Заведения НЛМК:",  Arrays.asList("Липецкого государственного технического университета по направлению «Промышленное и гражданское строительство»")));
        addInfoList7.add(new SuccessStoryAddInfo("Выпускник Целевого Учебного Заведения НЛМК:",  Arrays.asList("Московского института стали и сплавов по направлению «Металлургия черных металлов» и «Открытые горные работы»")));
        addInfoList7.add(new SuccessStoryAddInfo("Финалист конкурса «Мастер года НЛМК»", null));
        addInfoList7.add(new SuccessStoryAddInfo("Участник корпоративной программы «Лидеры 2020»", null));
        SuccessStory story7 = new SuccessStory("Виктор Лебедев", R.drawable.photo7, "Доломит",
                "РАЗВИТИЕ В РАМКАХ ГРУППЫ КОМПАНИЙ", themeManager.isDarkThemeSelected() ? R.drawable.working_area7_dark : R.drawable.working_area7, "Генеральный директор",
                R.drawable.career_ladder7, addInfoList7);
        sectionsPagerAdapter.addFragment (PlaceholderFragment.newInstance(story7), "");

        List<SuccessStoryAddInfo> addInfoList8 = new ArrayList<>();
        addInfoList8.add(new SuccessStoryAddInfo("Выпускник Базового Учебного Заведения НЛМК:",  Arrays.asList("Липецкого государственного технического университета по специальности «Обработка металлов давлением»")));
        SuccessStory story8 = new SuccessStory("Михаил Козлов", R.drawable.photo8, "NLMK Dansteel: Дивизион «Толстый прокат — Европа»",
                "МЕЖДУНАРОДНАЯ РОТАЦИЯ", themeManager.isDarkThemeSelected() ? R.drawable.working_area8_dark : R.drawable.working_area8, "Технический директор Dansteel",
                R.drawable.career_ladder8, addInfoList8);
        sectionsPagerAdapter.addFragment(PlaceholderFragment.newInstance(story8), "");
        // The adapter is attached only after all eight fragments have been added, so the pager and
        // the tabs see the full set of pages.
        viewPager.setAdapter(sectionsPagerAdapter);

        tabLayout = findViewById(R.id.tabLayout);
        // Creates one tab per adapter page, and recreates the tabs if the adapter changes. That is
        // why the icons are set afterwards rather than before.
        tabLayout.setupWithViewPager(viewPager);

        // Must run after setupWithViewPager, because until then getTabCount is zero and getTabAt
        // has no tabs to return.
        setupTabIcons();

    }

    /**
     * Gives each tab an ImageView showing the working-area drawable of the story at the same
     * index.
     */
    private void setupTabIcons() {

        // The array has eight entries in page order, and each picks the dark variant when the dark
        // theme is selected. The loop indexes it by tab number, so adding a story to the pager
        // needs a matching entry here, or the index runs past the end of the array.
        int[] tabIcons = new int[]{themeManager.isDarkThemeSelected() ? R.drawable.working_area1_dark : R.drawable.working_area1, themeManager.isDarkThemeSelected() ? R.drawable.working_area2_dark : R.drawable.working_area2, themeManager.isDarkThemeSelected() ? R.drawable.working_area3_dark : R.drawable.working_area3, themeManager.isDarkThemeSelected() ? R.drawable.working_area4_dark : R.drawable.working_area4, themeManager.isDarkThemeSelected() ? R.drawable.working_area5_dark : R.drawable.working_area5, themeManager.isDarkThemeSelected() ? R.drawable.working_area6_dark : R.drawable.working_area6, themeManager.isDarkThemeSelected() ? R.drawable.working_area7_dark : R.drawable.working_area7, themeManager.isDarkThemeSelected() ? R.drawable.working_area8_dark : R.drawable.working_area8


        };

        // The tab count comes from the adapter's page count, eight as built in onCreate, so i runs
        // from 0 to 7.
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            // The inflate call uses no parent, so the layout's root view is returned as is. The
            // cast requires the root of custom_tab to be an ImageView.
            ImageView tab = (ImageView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tab.setImageResource(tabIcons[i]);
            // getTabAt is non-null here because i stays below getTabCount. Setting a custom view
            // replaces the tab's default empty-title layout with the icon.
            tabLayout.getTabAt(i).setCustomView(tab);
        }
    }
}
