/*
 * Lists the news items the user has liked. initializeData fetches all news and the liked ids from
 * LoginActivity.SERVER_WORKER on a worker thread, marks the matching items as liked and collects
 * them. It then switches to the main thread to store both lists and build a new NewsRVAdapter. The
 * fetch runs from onCreate and again from every onResume, so each resume rebuilds the list from
 * the server.
 */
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
    private List<NewsItem> allNewsItems;
    private List<NewsItem> newsItems;
    private NewsRVAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager themeManager = new ThemeManager(getApplicationContext());
        // Only the dark style is set here; otherwise the activity keeps the theme it already has.
        if (themeManager.isDarkThemeSelected()) setTheme(R.style.AppTheme_Dark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liked_news);

        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        // setHasFixedSize tells the RecyclerView that item changes do not resize it.
        recyclerView.setHasFixedSize(true);

        // The adapter is created once the data is loaded, because it receives the finished list.
        initializeData();

        LayoutGeneratorHelper.generateToolbar(this, themeManager, true);

        //Фон
        findViewById(R.id.root).setBackgroundColor(themeManager.getColorUnder());
    }

    /**
     * Each call makes new local lists that hide the fields; the fields are replaced only on the UI
     * thread after the fetch, so the worker never writes to lists the adapter is showing.
     */
    private void initializeData() {
        List<NewsItem> allNewsItems = new ArrayList<>();
        List<NewsItem> newsItems = new ArrayList<>();

        // The fetch runs on a worker thread, which hands the finished list to a new adapter on the
        // main thread.
        long t = System.currentTimeMillis();
        Thread thread = new Thread(() -> {
            try {
                allNewsItems.addAll(LoginActivity.SERVER_WORKER.getNewsList());
                List<Integer> likedNewsIds = LoginActivity.SERVER_WORKER.getLikesList();
                if (likedNewsIds != null) {
                    System.out.println("LIKED: " + Arrays.toString(likedNewsIds.toArray()));
                    for (int i = 0; i < likedNewsIds.size(); i++) {
                        // Liked ids count from 1 while list indexes count from 0: id 3 selects
                        // index 2. This matches only while getNewsList returns items ordered by id
                        // from 1; an id past the end throws, and the catch below handles it.
                        NewsItem newsItem = allNewsItems.get(likedNewsIds.get(i) - 1);
                        newsItem.setLiked(true);
                        // set stores the same object at the same index, so allNewsItems keeps the
                        // liked flag too.
                        allNewsItems.set(likedNewsIds.get(i) - 1, newsItem);
                        newsItems.add(newsItem);
                    }
                }
            } catch (Exception e) {
                // After the error dialog is posted, the code still goes on to build the adapter,
                // using whatever items were collected before the failure.
                e.printStackTrace();
                // Posted to the UI thread because a worker thread may not touch views.
                runOnUiThread(() -> LoginActivity.createErrorDialog(LikedNewsActivity.this));
            }
            System.out.println("NEWS_TIME: " + (System.currentTimeMillis() - t));
            runOnUiThread(() -> {
                this.allNewsItems = allNewsItems;
                this.newsItems = newsItems;
                initializeAdapter();
            });
        });
        thread.start();
    }

    private void initializeAdapter() {
        adapter = new NewsRVAdapter(newsItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start onCreate and onResume both call initializeData, so two fetches run, and
        // whichever finishes last sets the adapter.
        initializeData();
    }
}
