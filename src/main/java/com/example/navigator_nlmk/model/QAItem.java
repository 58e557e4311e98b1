/*
 * Holds a title and a description, both fixed at construction and exposed only by getters; nulls
 * pass through unchecked.
 */
package com.example.navigator_nlmk.model;

public class QAItem {
    private String title;
    private String description;

    public QAItem(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
