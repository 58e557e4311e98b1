/*
 * Carries one news entry as Gson maps it from JSON. The SerializedName keys tie JSON fields to the
 * Java fields, for example "head" to title and "is_unique" and "is_event" to booleans. The liked
 * flag has no key annotation, starts false and is changed locally through setLiked. The class is
 * Serializable, so serializing an item also requires every Attachment in its list to be
 * serializable.
 */
package com.example.navigator_nlmk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewsItem implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("is_unique")
    private boolean isUnique;
    @SerializedName("head")
    private String title;
    @SerializedName("text")
    private String text;
    @SerializedName("date")
    private String date;
    @SerializedName("is_event")
    private boolean isEvent;
    @SerializedName("event_date")
    private String eventDate;
    @SerializedName("attachments")
    private List<Attachment> attachments;
    /**
     * Has no SerializedName, so Gson looks it up under its own field name, isLiked, if the JSON
     * has one.
     */
    private boolean isLiked = false;

    public NewsItem(int id, boolean isUnique, String title, String text, String date, boolean isEvent, String eventDate, List<Attachment> attachments) {
        this.id = id;
        this.isUnique = isUnique;
        this.title = title;
        this.text = text;
        this.date = date;
        this.isEvent = isEvent;
        this.eventDate = eventDate;
        this.attachments = attachments;
    }

    public int getId() {
        return id;
    }

    public boolean isUnique() {
        return isUnique;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }

    public boolean isEvent() {
        return isEvent;
    }

    public String getEventDate() {
        return eventDate;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    @Override
    public String toString() {
        // Lists every field, including the full text and the attachments, so the output can be
        // long.
        return "NewsItem{" +
                "id=" + id +
                ", isUnique=" + isUnique +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", date=" + date +
                ", isEvent=" + isEvent +
                ", eventDate=" + eventDate +
                ", attachments=" + attachments +
                ", isLiked=" + isLiked +
                '}';
    }
}
