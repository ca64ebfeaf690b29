package com.eldadex.pupilpath.ui.terms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one school term: the school year, the term number in it, and an id made of both.
 */
public class Term {

    @SerializedName("schoolYear")
    @Expose
    public String schoolYear;
    @SerializedName("term")
    @Expose
    public int term;
    @SerializedName("termRegId")
    @Expose
    public String termRegId;

}
