/*
 * Gson model of one school entry; userType is typed Object, so Gson fills it with whatever JSON
 * shape arrives rather than a fixed type.
 */
package com.eldadex.pupilpath.ui.launch.old;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class School {

    @SerializedName("userType")
    @Expose
    public Object userType;
    @SerializedName("schoolId")
    @Expose
    public String schoolId;
    @SerializedName("schoolName")
    @Expose
    public String schoolName;
    @SerializedName("termId")
    @Expose
    public String termId;
}
