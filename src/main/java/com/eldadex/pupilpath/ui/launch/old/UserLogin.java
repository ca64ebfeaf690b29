/*
 * Gson model carrying a code and a state string, both mapped by their JSON key names.
 */
package com.eldadex.pupilpath.ui.launch.old;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserLogin {

    @SerializedName("code")
    @Expose
    public String code;
    @SerializedName("state")
    @Expose
    public String state;

}
