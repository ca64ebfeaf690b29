/*
 * Gson model of auth server details returned as JSON: a state string, a client id, a redirect URI
 * and the auth server address, all held as Strings.
 */
package com.eldadex.pupilpath.ui.launch.old;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthServerInfoModel {

    @SerializedName("state")
    @Expose
    public String state;

    @SerializedName("clientId")
    @Expose
    public String clientId;

    @SerializedName("redirectUri")
    @Expose
    public String redirectUri;

    @SerializedName("authServer")
    @Expose
    public String authServer;

}
