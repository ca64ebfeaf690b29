/*
 * Gson model of one marking period: its number and a flag for whether it is current, both boxed so
 * a missing key stays null.
 */
package com.eldadex.pupilpath.ui.courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MarkingPeriod {

    @SerializedName("markingPeriod")
    @Expose
    public Integer markingPeriod;
    @SerializedName("current")
    @Expose
    public Boolean current;

}
