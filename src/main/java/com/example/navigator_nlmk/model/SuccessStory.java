/*
 * Describes one success story: a person's name, photo, department, working area with its picture,
 * position, career ladder picture and a list of extra info sections. Every value is set once in
 * the constructor and only read afterwards, since there are no setters. It is Serializable, which
 * requires each SuccessStoryAddInfo in the list to serialize too, and that class declares
 * Serializable.
 */
package com.example.navigator_nlmk.model;

import java.io.Serializable;
import java.util.List;

public class SuccessStory implements Serializable {
    private String name;
    /**
     * The three picture fields are drawable resource ids.
     */
    private int photoId;
    private String department;
    private String workingArea;
    private int workingAreaPictureId;
    private String position;
    private int careerLadderPictureId;
    /**
     * Extra sections, each a title with its own lines of description.
     */
    private List<SuccessStoryAddInfo> addInfo;

    public SuccessStory(String name, int photoId, String department, String workingArea, int workingAreaPictureId, String position, int careerLadderPictureId, List<SuccessStoryAddInfo> addInfo) {
        this.name = name;
        this.photoId = photoId;
        this.department = department;
        this.workingArea = workingArea;
        this.workingAreaPictureId = workingAreaPictureId;
        this.position = position;
        this.careerLadderPictureId = careerLadderPictureId;
        this.addInfo = addInfo;
    }

    public int getPhotoId() {
        return photoId;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getDepartment() {
        return department;
    }

    public int getWorkingAreaPictureId() {
        return workingAreaPictureId;
    }

    public String getWorkingArea() {
        return workingArea;
    }

    public int getCareerLadderPictureId() {
        return careerLadderPictureId;
    }

    public List<SuccessStoryAddInfo> getAddInfo() {
        return addInfo;
    }
}
