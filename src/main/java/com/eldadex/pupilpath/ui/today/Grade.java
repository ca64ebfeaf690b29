/*
 * Gson model of an assignment grade; gradeType and gradeOutput are passed to the grade badge for
 * display.
 */
package com.eldadex.pupilpath.ui.today;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Grade {

    @SerializedName("comment")
    @Expose
    public String comment;

    @SerializedName("gradeOutput")
    @Expose
    public String gradeOutput;

    @SerializedName("gradeType")
    @Expose
    public String gradeType;
}
