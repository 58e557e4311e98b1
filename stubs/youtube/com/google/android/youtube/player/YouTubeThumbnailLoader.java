// Stand-in for the YouTube Android Player API's thumbnail loader: it keeps the video id as the
// view's tag and shows a plain grey 16:9 placeholder instead of fetching the thumbnail.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class YouTubeThumbnailLoader {

    private final YouTubeThumbnailView view;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setVideo(String videoId) {
        view.setTag(videoId);
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setColor(Color.GRAY);
        placeholder.setSize(480, 270);
        view.setImageDrawable(placeholder);
    }
}
