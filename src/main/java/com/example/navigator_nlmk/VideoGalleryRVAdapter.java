/*
 * Binds a list of video items to card rows in a RecyclerView. Each row shows a title, a YouTube
 * thumbnail loaded by video id, and a button that opens the item's URL in another app.
 * onCreateViewHolder inflates a card, and the view holder caches its child views and context.
 * onBindViewHolder then fills those views for one position, recolours the card when the dark theme
 * is chosen, and sizes the thumbnail from the screen width. The adapter keeps the list passed to
 * its constructor without copying it and reads it on every bind and count.
 */
package com.example.navigator_nlmk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.navigator_nlmk.model.VideoGalleryItem;
import com.example.navigator_nlmk.utils.ThemeManager;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.List;

public class VideoGalleryRVAdapter extends RecyclerView.Adapter<VideoGalleryRVAdapter.VideoGalleryViewHolder> {

    private final static String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Width-to-height ratio used to size each thumbnail; 1920 / 1080 gives about 1.778.
     */
    private final static double ratio = 1920.0 / 1080.0; // УМЕНЬШИТЬ СООТНОШЕНИЕ?

    private List<VideoGalleryItem> videoGalleryItems;

    VideoGalleryRVAdapter(List<VideoGalleryItem> videoGalleryItems) {
        this.videoGalleryItems = videoGalleryItems;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public VideoGalleryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's root layout params are resolved against it.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_gallery_item, viewGroup, false);
        return new VideoGalleryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoGalleryViewHolder holder, final int position) {

        // set dark theme if enabled
        ThemeManager themeManager = new ThemeManager(holder.context.getApplicationContext());
        // A theme manager is built on every bind from the application context, and only the dark
        // case changes any colours here.
        if (themeManager.isDarkThemeSelected())
            setDarkTheme(holder);

        final VideoGalleryItem currentVideoGalleryItem = videoGalleryItems.get(position);
        holder.title.setText(currentVideoGalleryItem.getTitle());
        // Thumbnail loading is asynchronous: the video id reaches the loader only after
        // initialization succeeds, and on failure the view is left as it is.
        holder.youTubeThumbnailView.initialize(YOUTUBE_API_KEY, new YouTubeThumbnailView.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {


                // set thumbnail to YouTubeThumbnailView
                youTubeThumbnailLoader.setVideo(currentVideoGalleryItem.getVideoId());

            }

            @Override
            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {

            }
        });

        // set layout params for youTubeThumbnailView
        DisplayMetrics dm = holder.context.getResources().getDisplayMetrics();
        System.out.println("Width_Pixels: " + dm.widthPixels);
        System.out.println("HEIGHT_VIDEO: " + (int) ((dm.widthPixels - 2 * holder.context.getResources().getDimension(R.dimen.small_horizontal_margin)) / ratio));
        ViewGroup.LayoutParams layoutParams = holder.youTubeThumbnailView.getLayoutParams();
        // Height is the screen width minus a small margin on each side, divided by ratio. For a
        // 1080 px wide screen and a 16 px margin, (1080 - 32) / 1.778 is about 589.5, cast to 589
        // px.
        layoutParams.height = (int) ((dm.widthPixels - 2 * holder.context.getResources().getDimension(R.dimen.small_horizontal_margin)) / ratio);
        // Editing the params object does not re-measure the view; this call makes the new height
        // take effect.
        holder.youTubeThumbnailView.requestLayout();

        // open the video URL on button click
        holder.openVideo.setOnClickListener(v -> {
            // ACTION_VIEW hands the URL to whichever app handles it; the captured final item ties
            // each listener to its own row's video.
            Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentVideoGalleryItem.getUrl()));
            holder.context.startActivity(browseIntent);
        });
    }

    private void setDarkTheme(VideoGalleryViewHolder holder) {
        int textColor = holder.context.getResources().getColor(R.color.titleColor_dark);
        int backgroundColor = holder.context.getResources().getColor(R.color.colorMain_dark);
        // Only the card's first child gets the background colour, so the row layout needs its
        // content wrapped in a single child of the card.
        holder.cardView.getChildAt(0).setBackgroundColor(backgroundColor);
        holder.title.setTextColor(textColor);
    }

    @Override
    public int getItemCount() {
        return videoGalleryItems.size();
    }

    public static class VideoGalleryViewHolder extends RecyclerView.ViewHolder {

        Context context;
        CardView cardView;
        TextView title;
        YouTubeThumbnailView youTubeThumbnailView;
        ImageButton openVideo;

        /**
         * Child views are looked up once per holder so that binds don't repeat findViewById. The
         * row's root view must be a CardView, or the cast throws.
         */
        VideoGalleryViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            cardView = (CardView) itemView;
            title = itemView.findViewById(R.id.title);
            youTubeThumbnailView = itemView.findViewById(R.id.youTubeThumbnailView);
            openVideo = itemView.findViewById(R.id.openVideo);
        }
    }

}
