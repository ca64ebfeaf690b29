/*
 * Holds one assignment as Gson maps it from JSON, each field bound to the key named in its
 * SerializedName. The adapter turns it back into JSON for the viewer screens, and each fragment
 * there parses it again. A plain new Gson(), as used there, reads and writes every field whether
 * or not it carries Expose.
 */
package com.eldadex.pupilpath.ui.assignment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Assignment {

    @SerializedName("color")
    @Expose
    public String color;
    @SerializedName("lastEditDate")
    @Expose
    public String lastEditDate;
    @SerializedName("courseDepartment")
    @Expose
    public String courseDepartment;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("assignmentId")
    @Expose
    public String assignmentId;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("courseCategory")
    @Expose
    public String courseCategory;
    @SerializedName("category")
    @Expose
    public String category;
    @SerializedName("weight")
    @Expose
    public Double weight;
    @SerializedName("pointsPossible")
    @Expose
    public Double pointsPossible;
    @SerializedName("lastEditBy")
    @Expose
    public String lastEditBy;
    @SerializedName("courseId")
    @Expose
    public String courseId;
    @SerializedName("extraCreditWorth")
    @Expose
    public Double extraCreditWorth;
    @SerializedName("dueDate")
    @Expose
    public String dueDate;
    @SerializedName("viewDate")
    @Expose
    public String viewDate;
    /**
     * Left null for an ungraded assignment, and the adapter and the details screen then take their
     * no-grade branches.
     */
    @SerializedName("grade")
    @Expose
    public Grade grade;
    @SerializedName("isDeleted")
    @Expose
    public Integer isDeleted;
    /**
     * Kept as text, and the details screen counts it as extra credit only when it reads "true" in
     * any letter case.
     */
    @SerializedName("isExtraCredit")
    @Expose
    public String isExtraCredit;
    @SerializedName("markingPeriod")
    @Expose
    public String markingPeriod;
    @SerializedName("files")
    @Expose
    public Files files;
    @SerializedName("courseName")
    @Expose
    public String courseName;
    @SerializedName("isGraded")
    @Expose
    public Boolean isGraded;
}
