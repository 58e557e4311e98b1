package com.example.navigator_nlmk.model;

/**
 * A video of the gallery: its title and its YouTube link.
 */
public class VideoGalleryItem {
    private String title;
    private String url;

    public VideoGalleryItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The id that follows "v=" in the link.
     */
    public String getVideoId() {
        return url.substring(url.indexOf("v=") + 2);
    }
}
