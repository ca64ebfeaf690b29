/*
 * Gson model with six private String fields, mp, comment, grade, absent, conduct and exam, each
 * exposed only through its getter and setter. Gson fills the fields directly by their
 * @SerializedName keys, so the accessors serve the rest of the app.
 */
package com.eldadex.pupilpath.ui.courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mp {

    @SerializedName("mp")
    @Expose
    private String mp;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("grade")
    @Expose
    private String grade;
    /**
     * absent is kept as a String, not a number, so any counting must parse it first.
     */
    @SerializedName("absent")
    @Expose
    private String absent;
    @SerializedName("conduct")
    @Expose
    private String conduct;
    @SerializedName("exam")
    @Expose
    private String exam;

    public String getMp() {
        return mp;
    }

    public void setMp(String mp) {
        this.mp = mp;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getAbsent() {
        return absent;
    }

    public void setAbsent(String absent) {
        this.absent = absent;
    }

    public String getConduct() {
        return conduct;
    }

    public void setConduct(String conduct) {
        this.conduct = conduct;
    }

    public String getExam() {
        return exam;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

}
