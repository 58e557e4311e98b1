/*
 * Binds result items to expandable cards. On each bind the card is first laid out at full height
 * to record maxHeight, then collapsed to the height of its top row. Tapping the top row animates
 * the card's height between the two values. Expansion state and both heights live in the view
 * holder and are reset on every bind, because holders are reused for other positions.
 */
package com.example.navigator_nlmk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.navigator_nlmk.model.TestResultItem;
import com.example.navigator_nlmk.utils.ThemeManager;

import java.util.List;

public class TestResultRVAdapter extends RecyclerView.Adapter<TestResultRVAdapter.TestResultViewHolder> {

    /**
     * Kept as the list passed in; binding and getItemCount read it directly.
     */
    private List<TestResultItem> testResultItems;

    TestResultRVAdapter(List<TestResultItem> testResultItems) {
        this.testResultItems = testResultItems;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public TestResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.test_result_item, viewGroup, false);
        return new TestResultViewHolder(v);
    }

    @Override
    public synchronized void onBindViewHolder(TestResultViewHolder testResultViewHolder, int i) {
        // установка темы для CardView
        ThemeManager themeManager = new ThemeManager(testResultViewHolder.context.getApplicationContext());
        // Only switches to dark colors; nothing in this method sets light colors back.
        if (themeManager.isDarkThemeSelected()) {
            setDarkTheme(testResultViewHolder);
        }

        TestResultItem currentTestResultItem = testResultItems.get(i);

        // установка нужной картинки
        testResultViewHolder.picture.setImageResource(currentTestResultItem.getPictureId());

        testResultViewHolder.title.setText(currentTestResultItem.getTitle());

        // A score of 7 reads "7 из 12 баллов". The 12 matches the highest total a group can reach
        // in the test.
        String groupScoreString = currentTestResultItem.getGroupScore() + " из 12 баллов";
        testResultViewHolder.groupScore.setText(groupScoreString);

        testResultViewHolder.description.setText(currentTestResultItem.getDescription());

        addAnimation(testResultViewHolder);
    }

    private void setDarkTheme(TestResultViewHolder testResultViewHolder) {
        final int titleColor_dark = testResultViewHolder.context.getResources().getColor(R.color.titleColor_dark);
        final int colorMain_dark = testResultViewHolder.context.getResources().getColor(R.color.colorMain_dark);
        final int colorDescription_dark = testResultViewHolder.context.getResources().getColor(R.color.colorDescription_dark);

        testResultViewHolder.cardView.getChildAt(0).setBackgroundColor(colorMain_dark);
        testResultViewHolder.title.setTextColor(titleColor_dark);
        testResultViewHolder.groupScore.setTextColor(titleColor_dark);
        testResultViewHolder.description.setTextColor(colorDescription_dark);
    }

    /**
     * Schedules the height measurements after layout and installs the toggle on the top row.
     */
    private synchronized void addAnimation(TestResultViewHolder testResultViewHolder)  {
        synchronized (this) {
            // A rebound card starts collapsed and is measured at its full height again.
            testResultViewHolder.isViewExpanded = false;
            // WRAP_CONTENT makes the next layout pass measure the whole card, replacing any fixed
            // height left by a previous bind or animation.
            testResultViewHolder.cardView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // post runs after layout, so getHeight returns the full measured height. It is queued
            // before the collapse below, so it is read first.
            testResultViewHolder.cardView.post(
                    () -> testResultViewHolder.maxHeight = testResultViewHolder.cardView.getHeight()
            );

            // The collapsed height is the top row's height. Setting the card to that height hides
            // the rest of its content.
            testResultViewHolder.topLayout.post(
                    () -> {
                        testResultViewHolder.originalHeight = testResultViewHolder.topLayout.getHeight();
                        testResultViewHolder.cardView.getLayoutParams().height = testResultViewHolder.originalHeight;
                        testResultViewHolder.cardView.requestLayout();
                    }
            );

            testResultViewHolder.topLayout.setOnClickListener(
                    v -> {
                        ValueAnimator valueAnimator;
                        // Example: with a 120 px top row and a 400 px full card, the first tap
                        // animates from 120 to 400 and the next tap from 400 back to 120.
                        if (!testResultViewHolder.isViewExpanded) {
                            testResultViewHolder.isViewExpanded = true;
                            // Постепенное увеличение CardView до максимальной высоты
                            valueAnimator = ValueAnimator.ofInt(testResultViewHolder.originalHeight, testResultViewHolder.maxHeight);
                        } else {
                            testResultViewHolder.isViewExpanded = false;
                            // Постепенное изменение CardView до первоначального размера
                            valueAnimator = ValueAnimator.ofInt(testResultViewHolder.maxHeight, testResultViewHolder.originalHeight);
                        }
                        // Each frame writes the animated value into the layout params and requests
                        // a layout. The card changes height at a constant rate over 500 ms.
                        valueAnimator.setDuration(500);
                        valueAnimator.setInterpolator(new LinearInterpolator());
                        valueAnimator.addUpdateListener(
                                animation -> {
                                    testResultViewHolder.cardView.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                                    testResultViewHolder.cardView.requestLayout();
                                }
                        );
                        valueAnimator.start();
                    }
            );
        }
    }

    @Override
    public int getItemCount() {
        return testResultItems.size();
    }

    /**
     * Caches the card's views along with the animation state for that card.
     */
    public static class TestResultViewHolder extends RecyclerView.ViewHolder {

        Context context;
        /**
         * True while the card is expanded or expanding; it flips at the start of each tap.
         */
        boolean isViewExpanded = false;
        /**
         * The collapsed (top-row) and full heights in pixels, filled in by the posted runnables
         * after layout.
         */
        int originalHeight;
        int maxHeight;

        CardView cardView;

        LinearLayout topLayout;
        ImageView picture;
        TextView title;
        TextView groupScore;
        TextView description;

        TestResultViewHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();

            // The item layout's root must be a CardView, because itemView is cast to it directly.
            cardView = (CardView) itemView;

            topLayout = itemView.findViewById(R.id.topLayout);
            picture = itemView.findViewById(R.id.picture);
            title = itemView.findViewById(R.id.title);
            groupScore = itemView.findViewById(R.id.groupScore);
            description = itemView.findViewById(R.id.description);
        }
    }
}
