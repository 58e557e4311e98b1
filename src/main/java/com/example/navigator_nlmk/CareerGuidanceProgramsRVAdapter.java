/*
 * Binds career guidance programs to collapsible cards in a RecyclerView. Each bind applies dark
 * colors when that theme is chosen, fills in the title and description, wires the submit button,
 * and resets the card's expand animation. A card first measures its full height and then shrinks
 * to the title's height. Tapping the title animates between the two heights, and the per-card
 * state for this is kept in the ViewHolder.
 */
package com.example.navigator_nlmk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.navigator_nlmk.model.CareerGuidanceProgram;
import com.example.navigator_nlmk.utils.ThemeManager;

import java.util.List;

public class CareerGuidanceProgramsRVAdapter extends RecyclerView.Adapter<CareerGuidanceProgramsRVAdapter.CareerGuidanceProgramsViewHolder> {
    /**
     * Stores the activity's list by reference, and onBindViewHolder and getItemCount read it
     * directly.
     */
    private List<CareerGuidanceProgram> careerGuidancePrograms;

    CareerGuidanceProgramsRVAdapter(List<CareerGuidanceProgram> careerGuidancePrograms) {
        this.careerGuidancePrograms = careerGuidancePrograms;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public CareerGuidanceProgramsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.career_guidance_programs_item,  viewGroup, false);
        return new CareerGuidanceProgramsViewHolder(v);
    }

    @Override
    public synchronized void onBindViewHolder(@NonNull CareerGuidanceProgramsViewHolder holder, int position) {
        ThemeManager themeManager = new ThemeManager(holder.context.getApplicationContext());
        if (themeManager.isDarkThemeSelected()) {
            setDarkTheme(holder);
        }
        CareerGuidanceProgram currentCareerGuidanceProgram = careerGuidancePrograms.get(position);
        holder.title.setText(currentCareerGuidanceProgram.getTitle());
        holder.description.setText(currentCareerGuidanceProgram.getDescription());
        // Positions 0, 1 and 3 open ApplicationFormActivity with the section name at the same
        // index of application_form_sections; for example, position 3 sends element 3. Any other
        // position, here only 2, opens a web page through an ACTION_VIEW intent.
        if (position == 0 || position == 1 || position == 3)
            holder.submit.setOnClickListener(v -> {
                Intent intent = new Intent(holder.context, ApplicationFormActivity.class);
                // position is captured when the listener is created, so application_form_sections
                // needs at least four entries for index 3 to exist.
                intent.putExtra("SECTION", holder.context.getResources().getStringArray(R.array.application_form_sections)[position]);
                holder.context.startActivity(intent);
            });
        else {
            holder.submit.setOnClickListener(v -> {
                String url = "https://www.cpod.strategy48.ru/?q=node/64";
                Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                holder.context.startActivity(browseIntent);
            });
        }
        addAnimation(holder);
    }

    private void setDarkTheme(CareerGuidanceProgramsViewHolder holder) {
        int titleColor = holder.context.getResources().getColor(R.color.titleColor_dark);
        int colorMain = holder.context.getResources().getColor(R.color.colorMain_dark);
        int descriptionColor = holder.context.getResources().getColor(R.color.colorDescription_dark);

        // The card's first child is recolored rather than the CardView itself, so the item layout
        // is expected to hold its content in a single container.
        holder.cardView.getChildAt(0).setBackgroundColor(colorMain);
        holder.title.setTextColor(titleColor);
        holder.description.setTextColor(descriptionColor);
        holder.submit.setBackgroundResource(R.drawable.default_button_dark);
        holder.submit.setTextColor(holder.context.getResources().getColor(R.color.default_button_dark_text));
    }

    private void addAnimation(CareerGuidanceProgramsViewHolder holder) {
        synchronized (this) {
            // A rebound card starts collapsed and is measured at its full height again.
            holder.isViewExpanded = false;
            // Resetting the height to WRAP_CONTENT lets the next layout pass measure the full
            // height before it is read.
            holder.cardView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // post defers both reads until after layout. The card's runnable is queued before the
            // title's, so maxHeight is read at full height before the card is shrunk to
            // originalHeight.
            holder.cardView.post(() -> holder.maxHeight = holder.cardView.getHeight());
            holder.title.post(() -> {
                holder.originalHeight = holder.title.getHeight();
                // The collapsed height equals the title's height, so only the title shows until
                // the card is tapped.
                holder.cardView.getLayoutParams().height = holder.originalHeight;
                holder.cardView.requestLayout();
            });
            holder.title.setOnClickListener(v -> {
                ValueAnimator valueAnimator;
                // isViewExpanded chooses the direction. For example, with originalHeight 60 and
                // maxHeight 300, a collapsed card animates from 60 to 300, and the next tap
                // animates it back.
                if (!holder.isViewExpanded) {
                    holder.isViewExpanded = true;
                    valueAnimator = ValueAnimator.ofInt(holder.originalHeight, holder.maxHeight);
                } else {
                    holder.isViewExpanded = false;
                    valueAnimator = ValueAnimator.ofInt(holder.maxHeight, holder.originalHeight);
                }
                valueAnimator.setDuration(500);
                valueAnimator.setInterpolator(new LinearInterpolator());
                valueAnimator.addUpdateListener(animation -> {
                    // Each frame writes the animated int into the card's layout height and
                    // requests layout so that the new height takes effect.
                    holder.cardView.getLayoutParams().height = (int) animation.getAnimatedValue();
                    holder.cardView.requestLayout();
                });
                valueAnimator.start();
            });
        }
    }

    @Override
    public int getItemCount() {
        return careerGuidancePrograms.size();
    }

    public static class CareerGuidanceProgramsViewHolder extends RecyclerView.ViewHolder {
        boolean isViewExpanded = false;
        Context context;
        CardView cardView;
        TextView title;
        TextView description;
        Button submit;
        /**
         * Both heights are pixel values from getHeight. originalHeight is the title's height, and
         * maxHeight is the card's full wrapped height.
         */
        int originalHeight, maxHeight;

        CareerGuidanceProgramsViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            cardView = (CardView) itemView;
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            submit = itemView.findViewById(R.id.submit);
        }
    }

}
