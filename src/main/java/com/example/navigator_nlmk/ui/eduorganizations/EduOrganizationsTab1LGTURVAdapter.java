/*
 * Shows a list of title/description cards that expand and collapse when the title is tapped.
 * onBindViewHolder applies dark colors if they are selected, fills the texts and then calls
 * addAnimation. addAnimation resets the holder to collapsed, measures the full card height and the
 * title height after layout through post, and installs a click listener that animates the card
 * height between the two. The heights and the expanded flag live in each view holder, so they
 * follow the holder when it is recycled and are reset on each bind.
 */
package com.example.navigator_nlmk.ui.eduorganizations;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.navigator_nlmk.R;
import com.example.navigator_nlmk.model.EduOrganizationsTab1LGTUItem;
import com.example.navigator_nlmk.utils.ThemeManager;

import java.util.List;

public class EduOrganizationsTab1LGTURVAdapter extends RecyclerView.Adapter<EduOrganizationsTab1LGTURVAdapter.EduOrganizationsTab1LGTUViewHolder> {
    private List<EduOrganizationsTab1LGTUItem> items;

    EduOrganizationsTab1LGTURVAdapter(List<EduOrganizationsTab1LGTUItem> items) {
        this.items = items;
    }

    public static class EduOrganizationsTab1LGTUViewHolder extends RecyclerView.ViewHolder {
        /**
         * Per-holder state: whether the card is open, its full measured height and its collapsed
         * height (the title's height), both heights in pixels.
         */
        boolean isViewExpanded = false;
        int maxHeight;
        int originalHeight;

        Context context;

        CardView cardView;
        TextView title;
        TextView description;

        EduOrganizationsTab1LGTUViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();

            cardView = (CardView) itemView;
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public EduOrganizationsTab1LGTUViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_edu_organizations_tab1_lgtu_item, viewGroup, false);
        return new EduOrganizationsTab1LGTUViewHolder(v);
    }

    @Override
    public synchronized void onBindViewHolder(@NonNull final EduOrganizationsTab1LGTUViewHolder holder, int i) {
        ThemeManager themeManager = new ThemeManager(holder.context.getApplicationContext());
        if(themeManager.isDarkThemeSelected()) {
            setDarkTheme(holder);
        }

        EduOrganizationsTab1LGTUItem currentItem = items.get(i);
        holder.title.setText(currentItem.getTitle());
        holder.description.setText(currentItem.getDescription());

        // Runs after the texts are set, so the posted measurements see the card filled with this
        // item's content.
        addAnimation(holder);
    }

    /**
     * getChildAt(0) requires the card to have at least one child view.
     */
    private void setDarkTheme(EduOrganizationsTab1LGTUViewHolder holder) {
        int colorMain_dark = holder.context.getResources().getColor(R.color.colorMain_dark);
        int colorDescription_dark = holder.context.getResources().getColor(R.color.colorDescription_dark);

        holder.cardView.getChildAt(0).setBackgroundColor(colorMain_dark);
        holder.title.setTextColor(colorMain_dark);
        holder.description.setTextColor(colorDescription_dark);
    }

    private synchronized void addAnimation(EduOrganizationsTab1LGTUViewHolder holder) {
        // A rebound card starts collapsed and is measured at its full height again.
        holder.isViewExpanded = false;
        holder.cardView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Full card height is measured first, then the card is collapsed to the title height
        holder.cardView.post(() -> holder.maxHeight = holder.cardView.getHeight());

        // For example, a card 400 px tall with an 80 px title is shrunk to 80 px here, while
        // maxHeight stays 400.
        holder.title.post(() -> {
            holder.originalHeight = holder.title.getHeight();
            holder.cardView.getLayoutParams().height = holder.originalHeight;
            holder.cardView.requestLayout();
        });

        // Each bind replaces the listener, so a recycled holder never keeps the previous item's
        // listener.
        holder.title.setOnClickListener(v -> {
            ValueAnimator valueAnimator;

            // The flag flips when a tap starts the animation. A second tap during an animation
            // starts a new animation from the far end height, not from the current height.
            if(!holder.isViewExpanded) {
                holder.isViewExpanded = true;
                valueAnimator = ValueAnimator.ofInt(holder.originalHeight, holder.maxHeight);
            } else {
                holder.isViewExpanded = false;
                valueAnimator = ValueAnimator.ofInt(holder.maxHeight, holder.originalHeight);
            }

            // Runs 500 ms at constant speed, and each frame sets the card height to the current
            // value; halfway from 80 to 400 that value is 240. requestLayout applies each new
            // height.
            valueAnimator.setDuration(500);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(animation -> {
                holder.cardView.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                holder.cardView.requestLayout();
            });
            valueAnimator.start();
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size of the list handed over by the fragment.
        return items.size();
    }
}
