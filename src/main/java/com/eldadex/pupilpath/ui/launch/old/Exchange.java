/*
 * Gson model pairing an auth token with an app name, both Strings.
 */
package com.eldadex.pupilpath.ui.launch.old;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Exchange {

    @SerializedName("authToken")
    @Expose
    public String authToken;
    @SerializedName("app")
    @Expose
    public String app;

}
