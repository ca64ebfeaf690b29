/*
 * Gson model of one notification setting: a type string, a delay in minutes and a blocked flag,
 * all boxed so missing keys stay null.
 */
package com.eldadex.pupilpath.ui.courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationSetting {

    @SerializedName("notificationType")
    @Expose
    public String notificationType;
    @SerializedName("delayInMinutes")
    @Expose
    public Integer delayInMinutes;
    @SerializedName("isBlocked")
    @Expose
    public Boolean isBlocked;

}
