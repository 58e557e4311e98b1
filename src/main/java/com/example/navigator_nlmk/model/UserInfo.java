/*
 * Holds a user's profile as Gson maps it from JSON, with each field tied to a lowercase key by
 * SerializedName. Some keys differ from the field names, for example "lastname" maps to lastName,
 * "fathername" to fatherName and "schooltype" to schoolType. There are only getters, so values set
 * by the constructor or by Gson stay fixed. toString prints every field, including phone and
 * birth.
 */
package com.example.navigator_nlmk.model;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @SerializedName("id")
    private int id;
    @SerializedName("phone")
    private String phone;
    @SerializedName("name")
    private String name;
    @SerializedName("lastname")
    private String lastName;
    @SerializedName("fathername")
    private String fatherName;
    /**
     * Kept as the raw JSON string, with no date parsing.
     */
    @SerializedName("birth")
    private String birth;
    @SerializedName("town")
    private String town;
    /**
     * Kept as an int code, not as text; no mapping from code to meaning is defined in this class.
     */
    @SerializedName("schooltype")
    private int schoolType;
    @SerializedName("school")
    private String school;
    @SerializedName("course")
    private int course;

    public UserInfo(int id, String phone, String name, String lastName, String fatherName, String birth, String town, int schoolType, String school, int course) {
        this.id = id;
        this.phone = phone;
        this.name = name;
        this.lastName = lastName;
        this.fatherName = fatherName;
        this.birth = birth;
        this.town = town;
        this.schoolType = schoolType;
        this.school = school;
        this.course = course;
    }

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getBirth() {
        return birth;
    }

    public String getTown() {
        return town;
    }

    public int getSchoolType() {
        return schoolType;
    }

    public String getSchool() {
        return school;
    }

    public int getCourse() {
        return course;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "id=" + id +
                ", phone='" + phone + '\'' +
                ", name='" + name + '\'' +
                ", lastName='" + lastName + '\'' +
                ", fatherName='" + fatherName + '\'' +
                ", birth='" + birth + '\'' +
                ", town='" + town + '\'' +
                ", schoolType=" + schoolType +
                ", school='" + school + '\'' +
                ", course=" + course +
                '}';
    }
}
