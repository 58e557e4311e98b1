/*
 * Builds one view block per attachment so a caller can stack attachments under each other in a
 * ConstraintLayout. getNewAttachmentView picks a builder by type. Images go to an ImageView loaded
 * by Glide. Videos are matched against a YouTube URL pattern and become either a thumbnail with a
 * play button that opens the link, or an inline VideoView. Every block is wrapped in a
 * ConstraintLayout whose top is constrained below the view id given as parentId, and which takes a
 * new id from a static counter shared by all instances.
 */
package com.example.navigator_nlmk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.example.navigator_nlmk.R;
import com.example.navigator_nlmk.model.Attachment;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AttachmentViewHelper {

    /**
     * Key passed to YouTubeThumbnailView.initialize for every thumbnail.
     */
    private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Static, so ids keep rising across all instances and calls; each builder increments before
     * use, so the first wrapper gets 6001.
     */
    private static int currentViewId = 6000;
    /**
     * Separate counter for thumbnail ids, starting at 10001, so the play button can be constrained
     * to the thumbnail by id.
     */
    private static int currentYouTubeVideoId = 10000;
    public AttachmentViewHelper() {
    }

    /**
     * Returns null for any type other than "image" or "video", so callers must check the result
     * before adding it.
     */
    public ViewGroup getNewAttachmentView(Context context, int parentId, Attachment att) {
        ViewGroup newViewGroup = null;
        switch (att.getType()) {
            case "image":
                newViewGroup = getNewImageView(context, parentId, att.getUrl());
                break;
            case "video":
                newViewGroup = getNewVideo(context, parentId, att.getUrl());
                break;
        }
        return newViewGroup;
    }

    private ViewGroup getNewImageView(Context context, int parentId, String path) {
        // Incremented before use, so this value becomes the wrapper's id set below.
        currentViewId++;
        ImageView imageView = new ImageView(context);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        imageView.setLayoutParams(layoutParams);
        // With WRAP_CONTENT height and full width, adjustViewBounds lets the height follow the
        // image's aspect ratio.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // SIZE_ORIGINAL makes Glide decode at the source size instead of the view's size, and
        // ARGB_8888 keeps full colour depth.
        Glide.with(imageView)
                .load(path)
                .apply(new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .override(Target.SIZE_ORIGINAL))
                .into(imageView);
        ConstraintLayout parentLayout = new ConstraintLayout(context);
        parentLayout.setId(currentViewId);
        ConstraintLayout.LayoutParams parentLayoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        // Places this block under the view whose id is parentId; passing the returned view's id as
        // the next parentId chains attachments downward.
        parentLayoutParams.topToBottom = parentId;
        // getDimension returns pixels as a float, truncated by the cast.
        parentLayoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.small_vertical_margin);
        parentLayout.setLayoutParams(parentLayoutParams);
        parentLayout.addView(imageView);
        return parentLayout;
    }

    private ViewGroup getNewVideo(Context context, int parentId, String path) {
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(path);
        // A match is treated as a YouTube link and its matched id is passed on; any other path is
        // played directly as a video URI.
        return matcher.find() ? getNewYouTubeVideo(context, parentId, path, matcher.group()) :
                getNewVideoView(context, parentId, path);
    }

    private ViewGroup getNewVideoView(Context context, int parentId, String path) {
        currentViewId++;
        VideoView videoView = new VideoView(context);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        videoView.setLayoutParams(layoutParams);
        videoView.setVideoURI(Uri.parse(path));
        // The MediaController supplies the playback controls for the inline video.
        videoView.setMediaController(new MediaController(context));
        videoView.requestFocus();
        ConstraintLayout parentLayout = new ConstraintLayout(context);
        parentLayout.setId(currentViewId);
        ConstraintLayout.LayoutParams parentLayoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        parentLayoutParams.topToBottom = parentId;
        parentLayoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.small_vertical_margin);
        parentLayout.setLayoutParams(parentLayoutParams);
        parentLayout.addView(videoView);
        return parentLayout;
    }

    private ViewGroup getNewYouTubeVideo(Context context, int parentId, String path, String videoId) {
        currentViewId++;
        ConstraintLayout parentLayout = new ConstraintLayout(context);
        parentLayout.setId(currentViewId);
        ConstraintLayout.LayoutParams parentLayoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        parentLayoutParams.topToBottom = parentId;
        parentLayoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.small_vertical_margin);
        parentLayout.setLayoutParams(parentLayoutParams);
        // The thumbnail needs its own id before the play button's constraints read it through
        // getId.
        currentYouTubeVideoId++;
        YouTubeThumbnailView youTubeThumbnailView = new YouTubeThumbnailView(context);
        youTubeThumbnailView.setId(currentYouTubeVideoId);
        // Height is 193 dp converted to pixels with rounding: at density 2.0, 193 * 2 + 0.5 =
        // 386.5, cast to 386.
        ConstraintLayout.LayoutParams youTubeThumbnailViewParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, (int) (193 * context.getResources().getDisplayMetrics().density + 0.5f)
        );
        // Left, right and top tied to the wrapper centre the thumbnail horizontally at its top.
        youTubeThumbnailViewParams.leftToLeft = parentLayout.getId();
        youTubeThumbnailViewParams.rightToRight = parentLayout.getId();
        youTubeThumbnailViewParams.topToTop = parentLayout.getId();
        youTubeThumbnailView.setLayoutParams(youTubeThumbnailViewParams);
        youTubeThumbnailView.initialize(YOUTUBE_API_KEY, new YouTubeThumbnailView.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                // The extracted video id is only loaded once the loader is ready; the failure
                // callback sets nothing.
                youTubeThumbnailLoader.setVideo(videoId);
            }

            @Override
            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
            }
        });
        parentLayout.addView(youTubeThumbnailView);
        ImageButton openVideo = new ImageButton(context);
        ConstraintLayout.LayoutParams openVideoParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        // Constraining all four sides to the thumbnail centres the play button over it.
        openVideoParams.bottomToBottom = youTubeThumbnailView.getId();
        openVideoParams.leftToLeft = youTubeThumbnailView.getId();
        openVideoParams.rightToRight = youTubeThumbnailView.getId();
        openVideoParams.topToTop = youTubeThumbnailView.getId();
        openVideo.setLayoutParams(openVideoParams);
        openVideo.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        openVideo.setImageResource(R.drawable.ic_play_circle_filled_gray_48dp);
        // A click opens the full original URL, not the extracted id, with ACTION_VIEW, started
        // from the given context.
        openVideo.setOnClickListener(v -> {
            Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
            context.startActivity(browseIntent);
        });
        parentLayout.addView(openVideo);
        return parentLayout;
    }
}
