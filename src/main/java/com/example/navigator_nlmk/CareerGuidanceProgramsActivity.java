/*
 * Shows a vertical list of four career guidance programs built from string resources. onCreate
 * applies the theme, inflates the layout and sets up the RecyclerView with a LinearLayoutManager.
 * initializeData must run before initializeAdapter, because the adapter is constructed with the
 * list that initializeData creates.
 */
package com.example.navigator_nlmk;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.navigator_nlmk.model.CareerGuidanceProgram;
import com.example.navigator_nlmk.utils.LayoutGeneratorHelper;
import com.example.navigator_nlmk.utils.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class CareerGuidanceProgramsActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private List<CareerGuidanceProgram> careerGuidancePrograms;
    private CareerGuidanceProgramsRVAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager themeManager = new ThemeManager(getApplicationContext());
        setTheme(themeManager.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_career_guidance_programs);
        LayoutGeneratorHelper.generateToolbar(this, themeManager, true);

        // The root gets ThemeManager's under-color in both themes, not only in dark mode.
        findViewById(R.id.root).setBackgroundColor(themeManager.getColorUnder());
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        // setHasFixedSize tells RecyclerView that changes to the adapter's contents do not change
        // the RecyclerView's own size, so it can skip relaying out the container itself.
        recyclerView.setHasFixedSize(true);

        initializeData();
        initializeAdapter();
    }

    private void initializeData() {
        // Each entry pairs the title and description resources that share a number from 1 to 4.
        // The adapter uses a card's position, 0 to 3, to choose its submit action, so the order
        // here matters.
        careerGuidancePrograms = new ArrayList<>();
        careerGuidancePrograms.add(new CareerGuidanceProgram(getResources().getString(R.string.career_guidance_program1_title), getResources().getString(R.string.career_guidance_program1_description)));
        careerGuidancePrograms.add(new CareerGuidanceProgram(getResources().getString(R.string.career_guidance_program2_title), getResources().getString(R.string.career_guidance_program2_description)));
        careerGuidancePrograms.add(new CareerGuidanceProgram(getResources().getString(R.string.career_guidance_program3_title), getResources().getString(R.string.career_guidance_program3_description)));
        careerGuidancePrograms.add(new CareerGuidanceProgram(getResources().getString(R.string.career_guidance_program4_title), getResources().getString(R.string.career_guidance_program4_description)));
    }

    private void initializeAdapter() {
        adapter = new CareerGuidanceProgramsRVAdapter(careerGuidancePrograms);
        recyclerView.setAdapter(adapter);
    }

}
