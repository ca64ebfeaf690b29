/*
 * Gson model of a user: a numeric id, a name, and isPrimary, which is an Integer rather than a
 * Boolean.
 */
package com.eldadex.pupilpath.ui.courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("userId")
    @Expose
    public Integer userId;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("isPrimary")
    @Expose
    public Integer isPrimary;

}
