package com.example.navigator_nlmk;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.navigator_nlmk.model.NewsItem;
import com.example.navigator_nlmk.utils.LayoutGeneratorHelper;
import com.example.navigator_nlmk.utils.ThemeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LikedNewsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private List<NewsItem> temp;
    private List<NewsItem> newsItems;
    private NewsRVAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager themeManager = new ThemeManager(getApplicationContext());
        // Only the dark theme is set explicitly; otherwise the activity keeps its declared theme.
        if (themeManager.isDarkThemeSelected()) setTheme(R.style.AppTheme_Dark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liked_news);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        // The data must be loaded before the adapter is created, because the adapter receives the
        // finished list.
        initializeData();
        initializeAdapter();

        LayoutGeneratorHelper.generateToolbar(this, themeManager, true);

        //Фон
        findViewById(R.id.root).setBackgroundColor(themeManager.getColorUnder());
    }

    private void initializeData() {
        // New lists on every call, so a reload in onResume does not append items a second time.
        temp = new ArrayList<>();
        newsItems = new ArrayList<>();

        // The fetch runs on a worker thread, but join() below makes the main thread wait until it
        // finishes.
        Thread thread = new Thread(() -> {
            try {
                temp.addAll(LoginActivity.SERVER_WORKER.getNewsList());
                List<Integer> likedNewsIds = LoginActivity.SERVER_WORKER.getLikesList();
                if (likedNewsIds != null) {
                    System.out.println("LIKED: " + Arrays.toString(likedNewsIds.toArray()));
                    for (int i = 0; i < likedNewsIds.size(); i++) {
                        // Liked ids are 1-based positions in the news list, so id 3 maps to index
                        // 2; an id past the list end throws and falls into the catch below.
                        NewsItem newsItem = temp.get(likedNewsIds.get(i) - 1);
                        newsItem.setLiked(true);
                        temp.set(likedNewsIds.get(i) - 1, newsItem);
                        newsItems.add(newsItem);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Posted to the UI thread because a worker thread may not touch views; it runs
                // once join() returns and the main thread is free.
                runOnUiThread(() -> LoginActivity.createErrorDialog(LikedNewsActivity.this));
            }
        });

        long t = System.currentTimeMillis();
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.out.println("NEWS_TIME: " + (System.currentTimeMillis() - t));
    }

    private void initializeAdapter() {
        adapter = new NewsRVAdapter(newsItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs straight after onCreate, so the first open loads twice; returning to
        // the screen reloads likes changed elsewhere.
        initializeData();
        initializeAdapter();
    }
}
