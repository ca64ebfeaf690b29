/*
 * Gson model of a student picture lookup: found, the requested and studentId strings, and a url,
 * each left null when absent from the JSON.
 */
package com.eldadex.pupilpath.ui.students;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentImageResponse {

    @SerializedName("found")
    @Expose
    public Boolean found;
    @SerializedName("requested")
    @Expose
    public String requested;
    @SerializedName("studentId")
    @Expose
    public String studentId;
    @SerializedName("url")
    @Expose
    public String url;

}
