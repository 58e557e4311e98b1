/*
 * Shows a scrollable list of news items fetched from the server, with the ones the user has liked
 * marked as liked. onCreate applies the saved theme, prepares the RecyclerView and calls
 * initializeData, which fetches on a worker thread and then calls initializeAdapter on the UI
 * thread. onResume recreates the activity if the theme setting changed since creation and always
 * fetches again. As the calendar dialog's listener, it adds the chosen news item as an event to
 * the selected calendar.
 */
package com.example.navigator_nlmk;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.navigator_nlmk.model.NewsItem;
import com.example.navigator_nlmk.utils.CalendarHelper;
import com.example.navigator_nlmk.utils.LayoutGeneratorHelper;
import com.example.navigator_nlmk.utils.ThemeManager;
import com.example.navigator_nlmk.utils.TransitionBtEffects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsActivity extends AppCompatActivity implements ChooseCalendarDialogFragment.ChooseCalendarDialogListener {

    private NewsRVAdapter adapter;
    private RecyclerView recyclerView;
    private List<NewsItem> newsItems;
    private ThemeManager themeManager;
    private TransitionBtEffects transitionBtEffects;

    private int selectedThemeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        themeManager = new ThemeManager(getApplicationContext());

        // The theme is applied before super.onCreate and setContentView so that the views inflated
        // below use it.
        setTheme(themeManager.getTheme());

        // Remembered so onResume can compare it with the current setting and recreate the screen
        // after a theme change.
        selectedThemeId = themeManager.getTheme();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news);

        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager llm = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(llm);

        recyclerView.setHasFixedSize(true);

        // No adapter is attached here; the list stays empty until the worker thread started by
        // initializeData delivers data.
        initializeData();

        LayoutGeneratorHelper.generateToolbar(NewsActivity.this, themeManager, false);

        transitionBtEffects = new TransitionBtEffects(this, findViewById(R.id.actionBt), themeManager.isDarkThemeSelected());

        findViewById(R.id.root).setBackgroundColor(themeManager.getColorUnder());
    }

    private void initializeData() {
        // A local list is filled off the UI thread and is assigned to the field only inside
        // runOnUiThread, after the worker has finished with it.
        List<NewsItem> newsItems = new ArrayList<>();

        // The server calls run on a separate thread, which hands the finished list to a new
        // adapter on the UI thread, so the screen never waits for the network.
        long t = System.currentTimeMillis();
        Thread thread = new Thread(() -> {
            try {
                newsItems.addAll(LoginActivity.SERVER_WORKER.getNewsList());

                List<Integer> likedNewsIds = LoginActivity.SERVER_WORKER.getLikesList();

                if (likedNewsIds != null) {

                    System.out.println("LIKED: " + Arrays.toString(likedNewsIds.toArray()));

                    // News ids are treated as 1-based positions in the news list
                    for (int i = 0; i < likedNewsIds.size(); i++) {
                        // For example, a liked id of 3 marks the item at index 2.
                        NewsItem newsItem = newsItems.get(likedNewsIds.get(i) - 1);
                        newsItem.setLiked(true);
                        newsItems.set(likedNewsIds.get(i) - 1, newsItem);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                // After a failure the code still falls through to the adapter step below, so
                // whatever was collected so far, possibly nothing, is shown behind the error
                // dialog.
                runOnUiThread(() -> LoginActivity.createErrorDialog(this));
            }
            System.out.println("NEWS_TIME: " + (System.currentTimeMillis() - t));
            // Runs after both success and failure.
            runOnUiThread(() -> {
                this.newsItems = newsItems;
                initializeAdapter();
            });
        });
        thread.start();
    }

    private void initializeAdapter() {
        // Each call builds a new adapter, replacing the one from any earlier fetch.
        adapter = new NewsRVAdapter(newsItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {

        super.onResume();

        try {
            // A NullPointerException thrown here is printed and ignored so the rest of onResume
            // still runs.
            transitionBtEffects.hideButtons();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (selectedThemeId != themeManager.getTheme()) {
            recreate();
        }
        // onResume also follows onCreate, so on first start two fetches run and the later result
        // replaces the earlier adapter.
        initializeData();
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, String selectedCalendarName, int selectedCalendarId, NewsItem currentNewsItem) {

        Log.i("CALENDAR", "Selected calendar name: " + selectedCalendarName + ", id: " + selectedCalendarId);

        // The adapter's stored view holder supplies the context for the calendar helper.
        NewsRVAdapter.NewsItemViewHolder holder = this.adapter.getHolder();

        CalendarHelper calendarHelper = new CalendarHelper(holder.context);

        // The toast (event added to the calendar, with its name) appears only when addEvent
        // returns true; otherwise nothing is shown.
        if (calendarHelper.addEvent(currentNewsItem, selectedCalendarId))
            Toast.makeText(holder.context, "Мероприятие добавлено в календарь: " + selectedCalendarName, Toast.LENGTH_LONG).show();

    }

}
