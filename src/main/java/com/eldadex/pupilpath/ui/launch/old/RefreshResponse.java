/*
 * Gson model of a user profile reply: ids, names, email, user type, a numeric auth id, the user's
 * schools, and an expiration kept as a String.
 */
package com.eldadex.pupilpath.ui.launch.old;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RefreshResponse {

    @SerializedName("userId")
    @Expose
    public String userId;
    @SerializedName("lastName")
    @Expose
    public String lastName;
    @SerializedName("firstName")
    @Expose
    public String firstName;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("userType")
    @Expose
    public String userType;
    @SerializedName("authId")
    @Expose
    public Integer authId;
    @SerializedName("schools")
    @Expose
    public List<School> schools = new ArrayList<School>();
    @SerializedName("expiration")
    @Expose
    public String expiration;

}
