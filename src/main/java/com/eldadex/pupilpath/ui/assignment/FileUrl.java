package com.eldadex.pupilpath.ui.assignment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a file's download address.
 */
public class FileUrl {

    @SerializedName("url")
    @Expose
    public String url;

}
