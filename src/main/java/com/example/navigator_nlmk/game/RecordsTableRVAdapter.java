/*
 * Shows a game records table as a RecyclerView list, one card row per GameRecordsTableItem, with a
 * shortened email and a score. onCreateViewHolder inflates the row layout, and the holder looks up
 * the row's views once. onBindViewHolder then applies dark colors when the dark theme is selected,
 * fills the texts, and highlights the row whose id matches the user id from
 * LoginActivity.SERVER_WORKER. The constructor keeps the list it is given, so the row count
 * follows that list's current size.
 */
package com.example.navigator_nlmk.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.navigator_nlmk.LoginActivity;
import com.example.navigator_nlmk.R;
import com.example.navigator_nlmk.model.GameRecordsTableItem;
import com.example.navigator_nlmk.utils.ThemeManager;

import java.util.List;

public class RecordsTableRVAdapter extends RecyclerView.Adapter<RecordsTableRVAdapter.RecordsTableViewHolder> {
    /**
     * Kept by reference, not copied; the positions passed to onBindViewHolder index straight into
     * it.
     */
    private List<GameRecordsTableItem> recordsTableItems;

    RecordsTableRVAdapter(List<GameRecordsTableItem> recordsTableItems) {
        this.recordsTableItems = recordsTableItems;
    }

    /**
     * Caches a row's views so binding doesn't search the layout each time. The cast in the
     * constructor requires the root of the row layout to be a CardView; otherwise it throws
     * ClassCastException.
     */
    public static class RecordsTableViewHolder extends RecyclerView.ViewHolder {
        Context context;
        CardView cardView;
        View divider;
        TextView email;
        TextView score;

        RecordsTableViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            cardView = (CardView) itemView;
            email = itemView.findViewById(R.id.email);
            score = itemView.findViewById(R.id.score);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public RecordsTableViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.game_records_table_item, viewGroup, false);
        return new RecordsTableViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecordsTableViewHolder holder, int i) {
        // A new ThemeManager is built from the application context on every bind, and its colors
        // decide the text colors set below.
        ThemeManager themeManager = new ThemeManager(holder.context.getApplicationContext());
        // Dark colors are set only when the dark theme is selected. Nothing in this method
        // switches the card and divider back to light ones.
        if(themeManager.isDarkThemeSelected()) {
            setDarkTheme(holder);
        }

        GameRecordsTableItem currentRecordsTableItem = recordsTableItems.get(i);
        // The masked form from getShortEmail is shown, never the full address.
        holder.email.setText(currentRecordsTableItem.getShortEmail());
        holder.score.setText(String.valueOf(currentRecordsTableItem.getScore()));

        // The int id is turned into a string because it is compared with getUserId() through
        // equals. This check runs after setDarkTheme, so the highlight color wins over the dark
        // description color. Other rows get the description color, as a recycled holder may
        // still show the highlight.
        if(String.valueOf(currentRecordsTableItem.getId()).equals(LoginActivity.SERVER_WORKER.getUserId())) {
            holder.email.setTextColor(themeManager.getTitleColor());
            holder.score.setTextColor(themeManager.getTitleColor());
        } else {
            holder.email.setTextColor(themeManager.getDescriptionColor());
            holder.score.setTextColor(themeManager.getDescriptionColor());
        }
    }

    /**
     * Reads the dark colors from resources. The card's first child gets the dark main background,
     * both texts get the dark description color, and the divider gets the dark title color.
     * getChildAt(0) requires the card to have at least one child view.
     */
    private void setDarkTheme(RecordsTableRVAdapter.RecordsTableViewHolder holder) {
        int titleColor_dark = holder.context.getResources().getColor(R.color.titleColor_dark);
        int colorMain_dark = holder.context.getResources().getColor(R.color.colorMain_dark);
        int colorDescription_dark = holder.context.getResources().getColor(R.color.colorDescription_dark);

        holder.cardView.getChildAt(0).setBackgroundColor(colorMain_dark);
        holder.email.setTextColor(colorDescription_dark);
        holder.score.setTextColor(colorDescription_dark);
        holder.divider.setBackgroundColor(titleColor_dark);
    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list; if that list changes, the adapter must be notified
        // before the RecyclerView shows the change.
        return recordsTableItems.size();
    }
}
