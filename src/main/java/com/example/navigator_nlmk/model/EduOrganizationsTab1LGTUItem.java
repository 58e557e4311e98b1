/*
 * A title and a description pair, fixed by the constructor and read through two getters; nothing
 * here changes them afterwards.
 */
package com.example.navigator_nlmk.model;

public class EduOrganizationsTab1LGTUItem {
    private String title;
    private String description;

    public EduOrganizationsTab1LGTUItem(String title, String description) {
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
