/*
 * Gson model holding three Integer permission values, for assignment, grade and attendance; a
 * missing key leaves its field null rather than zero.
 */
package com.eldadex.pupilpath.ui.courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Permissions {

    @SerializedName("assignment")
    @Expose
    public Integer assignment;
    @SerializedName("grade")
    @Expose
    public Integer grade;
    @SerializedName("attendance")
    @Expose
    public Integer attendance;

}
