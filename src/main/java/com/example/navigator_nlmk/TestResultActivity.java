/*
 * Shows the six group scores passed from the test as a list of cards. It reads the "GROUPS_SCORE"
 * int array and three resource arrays, joins them by index into TestResultItem objects, and hands
 * the list to TestResultRVAdapter. Both buttons lead back through the default back handling.
 */
package com.example.navigator_nlmk;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.navigator_nlmk.model.TestResultItem;
import com.example.navigator_nlmk.utils.LayoutGeneratorHelper;
import com.example.navigator_nlmk.utils.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class TestResultActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TestResultRVAdapter adapter;

    private List<TestResultItem> testResultItems;
    /**
     * Needed only during onCreate; it is recycled once initializeData has copied the resource ids
     * out.
     */
    private TypedArray pictureIds;
    private int[] groupsScore;
    private String[] titles;
    private String[] descriptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager themeManager = new ThemeManager(getApplicationContext());
        setTheme(themeManager.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);

        LayoutGeneratorHelper.generateToolbar(this, themeManager, true);

        if (themeManager.isDarkThemeSelected()) {
            findViewById(R.id.root).setBackgroundColor(getResources().getColor(R.color.colorUnder_dark));
            setDarkTheme();
        }

        // получение полученных параметров
        pictureIds = getResources().obtainTypedArray(R.array.test_result_pictures);
        // Index 0 is group 1, matching the order of the array built in TestPassingActivity.
        groupsScore = getIntent().getIntArrayExtra("GROUPS_SCORE");
        titles = getResources().getStringArray(R.array.test_result_titles);
        descriptions = getResources().getStringArray(R.array.test_result_descriptions);

        // создание RecyclerView
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        // инициализация адаптера для RecyclerView
        initializeData();
        // Must come after initializeData, which reads from the TypedArray. The items already hold
        // plain resource ids.
        pictureIds.recycle();
        initializeAdapter();

        ScrollView scrollView = findViewById(R.id.scrollView);
        // Starts the screen scrolled to its top.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Recolors only the summary card, its heading and the menu button; the adapter recolors the
     * result cards.
     */
    private void setDarkTheme() {
        CardView resultsLayout = findViewById(R.id.resultsLayout);
        resultsLayout.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.colorMain_dark));

        TextView resultsText = findViewById(R.id.results);
        resultsText.setTextColor(getResources().getColor(R.color.titleColor_dark));

        Button goMenu = findViewById(R.id.goMenu);
        goMenu.setBackgroundResource(R.drawable.default_button_dark);
        goMenu.setTextColor(getResources().getColor(R.color.default_button_dark_text));
    }

    // сохранение полученной информации
    private void initializeData() {
        testResultItems = new ArrayList<>();
        for (int i = 0; i < groupsScore.length; ++i) {
            testResultItems.add(new TestResultItem(pictureIds.getResourceId(i, 0), titles[i], groupsScore[i], descriptions[i]));
        }
    }

    // инициализация адаптера и связывание его с recycleView
    private void initializeAdapter() {
        adapter = new TestResultRVAdapter(testResultItems);
        recyclerView.setAdapter(adapter);
    }

    public void onSaveResultClick(View view) {
        goMenu();
    }

    public void onGoMenuClick(View view) {
        goMenu();
    }

    /**
     * Uses the default back handling, which finishes this activity. The test screen already
     * finished itself, so the user does not return to it.
     */
    private void goMenu() {
        super.onBackPressed();
    }
}
