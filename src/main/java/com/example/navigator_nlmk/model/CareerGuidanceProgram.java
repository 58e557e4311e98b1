/*
 * A career guidance program as a title and a description, both set once by the constructor and
 * only read back through getters.
 */
package com.example.navigator_nlmk.model;

public class CareerGuidanceProgram {
    private String title;
    private String description;

    public CareerGuidanceProgram(String title, String description) {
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
