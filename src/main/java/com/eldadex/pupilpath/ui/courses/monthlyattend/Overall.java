/*
 * Gson model of overall attendance counts, with Integer fields under the JSON keys P, A, L and E
 * plus a total; missing keys leave fields null.
 */
package com.eldadex.pupilpath.ui.courses.monthlyattend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Overall {

    @SerializedName("P")
    @Expose
    public Integer P;
    @SerializedName("A")
    @Expose
    public Integer A;
    @SerializedName("L")
    @Expose
    public Integer L;
    @SerializedName("E")
    @Expose
    public Integer E;
    @SerializedName("total")
    @Expose
    public Integer total;

}
