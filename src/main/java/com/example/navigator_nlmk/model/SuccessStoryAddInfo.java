/*
 * Holds one extra section of a success story, a title and its description lines. It is read-only
 * after construction and Serializable, so an enclosing SuccessStory can be serialized with it.
 */
package com.example.navigator_nlmk.model;

import java.io.Serializable;
import java.util.List;

public class SuccessStoryAddInfo implements Serializable {
    private String title;
    private List<String> descriptionInfo;

    public SuccessStoryAddInfo(String title, List<String> descriptionInfo) {
        this.title = title;
        this.descriptionInfo = descriptionInfo;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getDescriptionInfo() {
        return descriptionInfo;
    }
}
