/*
 * Gson model for one assessment result, filled from the JSON keys named in @SerializedName. A
 * missing key leaves its field null, including the boxed passing flag. AssessmentsFragment groups
 * rows by schoolYear and schoolTerm.
 */
package com.eldadex.pupilpath.ui.assessments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AssessmentResponse {

    @SerializedName("passing")
    @Expose
    public Boolean passing;
    @SerializedName("grade")
    @Expose
    public String grade;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("course")
    @Expose
    public String course;
    @SerializedName("schoolId")
    @Expose
    public String schoolId;
    @SerializedName("schoolTerm")
    @Expose
    public String schoolTerm;
    @SerializedName("schoolYear")
    @Expose
    public String schoolYear;

}
