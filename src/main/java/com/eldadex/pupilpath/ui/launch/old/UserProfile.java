package com.eldadex.pupilpath.ui.launch.old;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the signed-in user's profile (auth/profile), with the schools the user belongs to.
 */
public class UserProfile {

    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("userType")
    @Expose
    private String userType;
    @SerializedName("authId")
    @Expose
    private int authId;
    @SerializedName("schools")
    @Expose
    private List<School> schools = new ArrayList<>();
    @SerializedName("expiration")
    @Expose
    private String expiration;

    public String getUserId() {
        return userId;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getEmail() {
        return email;
    }

    public String getUserType() {
        return userType;
    }

    public int getAuthId() {
        return authId;
    }

    public List<School> getSchools() {
        return schools;
    }

    public String getExpiration() {
        return expiration;
    }
}
