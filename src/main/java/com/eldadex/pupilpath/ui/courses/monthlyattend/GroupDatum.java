/*
 * Gson model of one titled group in the monthly attendance response, with its Totals counts.
 */
package com.eldadex.pupilpath.ui.courses.monthlyattend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupDatum {

    @SerializedName("totals")
    @Expose
    public Totals totals;
    @SerializedName("title")
    @Expose
    public String title;

}
