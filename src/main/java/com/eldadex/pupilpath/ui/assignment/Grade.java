/*
 * Gson model for a grade. The text getters return an empty string in place of a missing value and
 * the points getter returns 0.0, so callers need no null checks; curve is a primitive and reads 0
 * when absent.
 */
package com.eldadex.pupilpath.ui.assignment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Grade {

    @SerializedName("curve")
    @Expose
    private double curve;

    public double getCurve() {
        return curve;
    }

    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("gradeOutput")
    @Expose
    private String gradeOutput;
    @SerializedName("gradeType")
    @Expose
    private String gradeType;
    /**
     * Boxed, so an absent value stays null here; getPointsEarned turns that null into 0.0, which a
     * caller cannot tell apart from an earned zero.
     */
    @SerializedName("pointsEarned")
    @Expose
    private Double pointsEarned;

    public String getComment() {
        if(comment != null) {
            return comment;
        } else {
            return "";
        }

    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getGradeOutput() {
        if(gradeOutput != null) {
            return gradeOutput;
        } else {
            return "";
        }
    }

    public String getGradeType() {
        if (gradeType != null) {
            return gradeType;
        } else {
            return "";
        }
    }

    public Double getPointsEarned() {
        if (pointsEarned != null) {
            return pointsEarned;
        } else {
            return 0.00;
        }
    }


}
