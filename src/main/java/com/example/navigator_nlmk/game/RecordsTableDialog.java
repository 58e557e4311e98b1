package com.example.navigator_nlmk.game;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.navigator_nlmk.LoginActivity;
import com.example.navigator_nlmk.model.GameRecordsTableItem;

import java.util.List;

/**
 * The records table shown in the game's root after game over: the server's records, best first.
 */
public class RecordsTableDialog {
    private List<GameRecordsTableItem> records;

    public RecordsTableDialog(GameActivity activity, LinearLayout root) {
        Thread thread = new Thread(() -> {
            try {
                records = LoginActivity.SERVER_WORKER.getGameRecords();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (records == null) {
            LoginActivity.createErrorDialog(activity);
            return;
        }
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new RecordsTableRVAdapter(records));
        root.addView(recyclerView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
