/*
 * Holds one test result entry: a picture id, a title, a group score and a description, all set in
 * the constructor and never changed, since there are no setters.
 */
package com.example.navigator_nlmk.model;

public class TestResultItem {
    private int pictureId;
    private String title;
    private int groupScore;
    private String description;

    public TestResultItem(int pictureId, String title, int groupScore, String description) {
        this.pictureId = pictureId;
        this.title = title;
        this.groupScore = groupScore;
        this.description = description;
    }

    public int getPictureId() {
        return pictureId;
    }

    public String getTitle() {
        return title;
    }

    public int getGroupScore() {
        return groupScore;
    }

    public String getDescription() {
        return description;
    }
}
