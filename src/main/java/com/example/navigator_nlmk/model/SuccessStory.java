package com.example.navigator_nlmk.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a story also covers addInfo, so its entries must be serializable too.
 */
public class SuccessStory implements Serializable {
    private String name;
    /**
     * The three picture fields are ints, not strings.
     */
    private int photoUrl;
    private String department;
    private String workingArea;
    private int workingAreaPictureUrl;
    private String position;
    private int careerLadderPictureUrl;
    private List<SuccessStoryAddInfo> addInfo;

    /**
     * Argument order is name, photo, department, working area, its picture, position, career
     * ladder picture, then addInfo. The getters follow a different order.
     */
    public SuccessStory(String name, int photoUrl, String department, String workingArea, int workingAreaPictureUrl, String position, int careerLadderPictureUrl, List<SuccessStoryAddInfo> addInfo) {
        this.name = name;
        this.photoUrl = photoUrl;
        this.department = department;
        this.workingArea = workingArea;
        this.workingAreaPictureUrl = workingAreaPictureUrl;
        this.position = position;
        this.careerLadderPictureUrl = careerLadderPictureUrl;
        this.addInfo = addInfo;
    }

    public int getPhotoUrl() {
        return photoUrl;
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

    public int getWorkingAreaPictureUrl() {
        return workingAreaPictureUrl;
    }

    public String getWorkingArea() {
        return workingArea;
    }

    public int getCareerLadderPictureUrl() {
        return careerLadderPictureUrl;
    }

    public List<SuccessStoryAddInfo> getAddInfo() {
        return addInfo;
    }
}
