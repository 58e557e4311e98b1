package com.example.navigator_nlmk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A news attachment from the server's JSON: its type ("image" or "video") and its URL. A news item
 * without attachments carries one whose fields are null.
 */
public class Attachment implements Serializable {
    @SerializedName("type")
    private String type;
    @SerializedName("url")
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNull() {
        return type == null || url == null;
    }

    @Override
    public String toString() {
        return "Attachment{" +
                "type='" + type + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
