/*
 * Gson model of one group's counts, shaped like Overall: Integer fields under the keys P, A, L and
 * E plus a total.
 */
package com.eldadex.pupilpath.ui.courses.monthlyattend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Totals {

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
