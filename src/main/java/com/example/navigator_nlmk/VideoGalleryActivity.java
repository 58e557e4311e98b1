/*
 * Lists a fixed set of video entries. onCreate applies the saved theme and sets up a vertical
 * RecyclerView. It then builds seven VideoGalleryItem objects, each pairing a title with a video
 * address, and hands them to VideoGalleryRVAdapter. Under the dark theme, only the root background
 * changes here.
 */
package com.example.navigator_nlmk;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.navigator_nlmk.model.VideoGalleryItem;
import com.example.navigator_nlmk.utils.LayoutGeneratorHelper;
import com.example.navigator_nlmk.utils.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class VideoGalleryActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private List<VideoGalleryItem> videoGalleryItems;
    private VideoGalleryRVAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager themeManager = new ThemeManager(getApplicationContext());
        // The theme is applied before super.onCreate and before the layout is inflated, so the
        // views pick it up.
        setTheme(themeManager.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallery);

        LayoutGeneratorHelper.generateToolbar(this, themeManager, true);

        if (themeManager.isDarkThemeSelected()) {
            findViewById(R.id.root).setBackgroundColor(getResources().getColor(R.color.colorUnder_dark));
        }

        // создание RecyclerView
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        // Tells RecyclerView that changes to its content do not change its own size.
        recyclerView.setHasFixedSize(true);

        // инициализация адаптера для RecyclerView
        initializeData();
        initializeAdapter();
    }

    // сохранение полученной информации
    private void initializeData() {
        videoGalleryItems = new ArrayList<>();

        videoGalleryItems.add(new VideoGalleryItem("Проект «Хочу на работу». Крановщик", "https://www.youtube.com/watch?v=eEazhstUUZU"));
        videoGalleryItems.add(new VideoGalleryItem("Проект «Хочу на работу». Слесарь-ремонтник", "https://www.youtube.com/watch?v=hQFYB-b4yXE"));
        videoGalleryItems.add(new VideoGalleryItem("Проект «Хочу на работу». Сварщик", "https://www.youtube.com/watch?v=h035RyKtmSs"));
        videoGalleryItems.add(new VideoGalleryItem("Проект «Хочу на работу». Станочник", "https://www.youtube.com/watch?v=yl1rKqFma3c"));
        videoGalleryItems.add(new VideoGalleryItem("Проект «Хочу на работу». Электромонтер", "https://www.youtube.com/watch?v=sJq_gVJ8vUo"));
        videoGalleryItems.add(new VideoGalleryItem("История успеха Иванова И.И., начальника ДЦ №2", "https://www.youtube.com/watch?v=e4zwYJeaGxg"));
        videoGalleryItems.add(new VideoGalleryItem("История успеха Петрова П.П., начальника Ремонтного управления", "https://www.youtube.com/watch?v=XhvLbVW3anU"));
    }

    // инициализация адаптера и связывание его с recycleView
    private void initializeAdapter() {
        // The adapter receives the list built in initializeData.
        adapter = new VideoGalleryRVAdapter(videoGalleryItems);
        recyclerView.setAdapter(adapter);
    }
}
