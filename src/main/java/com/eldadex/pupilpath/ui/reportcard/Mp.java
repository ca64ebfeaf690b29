/*
 * One marking period from the report card JSON: its number, read from "markingPeriod", and the
 * courses graded in it.
 */
package com.eldadex.pupilpath.ui.reportcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Mp {
    @Expose
    @SerializedName("markingPeriod")
    public int mp;

    @Expose
    @SerializedName("courses")
    public List<Course> courses =  new ArrayList<>();

}
