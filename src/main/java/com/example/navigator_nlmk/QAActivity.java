/*
 * Shows a scrolling list of question-and-answer cards built from two string-array resources.
 * onCreate applies the stored theme, inflates the layout, adds the toolbar and darkens the root
 * background under the dark theme, then sets up the list. initializeData pairs the two arrays by
 * index, and initializeAdapter hands the resulting list to QARVAdapter, so it must run after both
 * the RecyclerView field and the data list are set.
 */
package com.example.navigator_nlmk;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.navigator_nlmk.model.QAItem;
import com.example.navigator_nlmk.utils.LayoutGeneratorHelper;
import com.example.navigator_nlmk.utils.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class QAActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private QARVAdapter adapter;
    private List<QAItem> qaItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        ThemeManager themeManager = new ThemeManager(getApplicationContext());
        setTheme(themeManager.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa);
        LayoutGeneratorHelper.generateToolbar(this, themeManager, true);
        if (themeManager.isDarkThemeSelected()) findViewById(R.id.root).setBackgroundColor(getResources().getColor(R.color.colorUnder_dark));

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        // Card expansion changes only the rows' heights, not the number of items, so the list's
        // own size does not depend on its contents.
        recyclerView.setHasFixedSize(true);

        initializeData();
        initializeAdapter();
    }

    private void initializeData() {
        qaItems = new ArrayList<>();

        String[] questions = getResources().getStringArray(R.array.qa_questions);
        String[] answers = getResources().getStringArray(R.array.qa_answers);
        // Each question is paired with the answer at the same index, so qa_answers needs at least
        // as many entries as qa_questions.
        for (int i = 0; i < questions.length; i ++) {
            qaItems.add(new QAItem(questions[i], answers[i]));
        }
    }

    private void initializeAdapter() {
        adapter = new QARVAdapter(qaItems);
        recyclerView.setAdapter(adapter);
    }
}
