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
                // The game's record call may still run; waiting keeps its score in the table.
                activity.gameView.recordThread.join();
                records = LoginActivity.SERVER_WORKER.getGameRecords();
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.runOnUiThread(() -> {
                if (records == null) {
                    LoginActivity.createErrorDialog(activity);
                    return;
                }
                RecyclerView recyclerView = new RecyclerView(activity);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                recyclerView.setAdapter(new RecordsTableRVAdapter(records));
                root.addView(recyclerView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            });
        });
        thread.start();
    }
}
