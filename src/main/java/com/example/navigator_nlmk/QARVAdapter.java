/*
 * Binds question-and-answer items to cards that expand and collapse. onCreateViewHolder inflates
 * one card per row, and the holder caches its views and context. onBindViewHolder recolors the
 * card under the dark theme, fills in the title and description, and calls addAnimation.
 * addAnimation measures the full card height and the title height through posted callbacks,
 * collapses the card to the title height, and lets a title click animate between the two heights.
 * The measurements and the expanded flag live in the holder, so they travel with the recycled
 * view.
 */
package com.example.navigator_nlmk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.navigator_nlmk.model.QAItem;
import com.example.navigator_nlmk.utils.ThemeManager;

import java.util.List;

public class QARVAdapter extends RecyclerView.Adapter<QARVAdapter.QAViewHolder> {

    public static class QAViewHolder extends RecyclerView.ViewHolder {

        /**
         * Chooses the direction of the next title click: false animates open, true animates
         * closed.
         */
        boolean isViewExpanded = false;
        /**
         * Title height measured after layout; the card collapses to this height. It stays 0 until
         * the posted callback runs.
         */
        int originalHeight;
        /**
         * Card height measured while its height is WRAP_CONTENT, used as the expanded height.
         */
        int maxHeight;

        Context context;
        CardView cardView;
        TextView title;
        TextView description;

        QAViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            // The cast requires the root of qa_item to be a CardView.
            cardView = (CardView) itemView;
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
        }
    }

    private List<QAItem> qaItems;

    QARVAdapter(List<QAItem> qaItems){
        this.qaItems = qaItems;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public QAViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.qa_item, viewGroup, false);
        return new QAViewHolder(v);
    }

    @Override
    public synchronized void onBindViewHolder(QAViewHolder holder, int position) {
        ThemeManager themeManager = new ThemeManager(holder.context.getApplicationContext());
        if (themeManager.isDarkThemeSelected()) setDarkTheme(holder);

        QAItem currentQAItem = qaItems.get(position);
        holder.title.setText(currentQAItem.getTitle());
        holder.description.setText(currentQAItem.getDescription());
        addAnimation(holder);
    }

    private void setDarkTheme(QAViewHolder holder) {
        int titleColor_dark = holder.context.getResources().getColor(R.color.titleColor_dark);
        int colorMain_dark = holder.context.getResources().getColor(R.color.colorMain_dark);
        int colorDescription_dark = holder.context.getResources().getColor(R.color.colorDescription_dark);

        // The dark background goes on the card's first child rather than on the card itself.
        holder.cardView.getChildAt(0).setBackgroundColor(colorMain_dark);

        holder.title.setTextColor(titleColor_dark);
        holder.description.setTextColor(colorDescription_dark);
        holder.description.setLinkTextColor(titleColor_dark);
    }

    // Collapses the card to the title's height and toggles between collapsed and full height on title click
    private synchronized void addAnimation(QAViewHolder holder) {
        // A rebound card starts collapsed and is measured at its full height again.
        holder.isViewExpanded = false;
        holder.cardView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A posted runnable runs after layout, so getHeight returns the measured wrap-content
        // height instead of 0.
        holder.cardView.post(() -> holder.maxHeight = holder.cardView.getHeight());
        // Queued after the card's post, so maxHeight is read before the card shrinks to the
        // title's height.
        holder.title.post(() -> {
            holder.originalHeight = holder.title.getHeight();
            holder.cardView.getLayoutParams().height = holder.originalHeight;
            // Changing the LayoutParams height alone does not remeasure the view; requestLayout is
            // needed for the new height to take effect.
            holder.cardView.requestLayout();
        });

        holder.title.setOnClickListener(v -> {
            ValueAnimator valueAnimator;
            if (!holder.isViewExpanded) {
                holder.isViewExpanded = true;
                // For a 120 px title and a 480 px card, the height grows linearly from 120 to 480
                // over 500 ms and reaches 300 at 250 ms.
                valueAnimator = ValueAnimator.ofInt(holder.originalHeight, holder.maxHeight);
            } else {
                holder.isViewExpanded = false;
                valueAnimator = ValueAnimator.ofInt(holder.maxHeight, holder.originalHeight);
            }
            valueAnimator.setDuration(500);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(animation -> {
                // Each animation frame writes the interpolated height and requests a new layout,
                // which is what visibly resizes the card.
                holder.cardView.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                holder.cardView.requestLayout();
            });
            valueAnimator.start();
        });
    }

    @Override
    public int getItemCount() {
        return qaItems.size();
    }
}
