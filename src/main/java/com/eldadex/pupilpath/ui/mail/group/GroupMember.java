/*
 * One member of a mail group as read from JSON by Gson, pairing a group id with the title that
 * toString returns for display.
 */
package com.eldadex.pupilpath.ui.mail.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupMember {

    @Expose
    @SerializedName("groupId")
    private String groupId;


    @Expose
    @SerializedName("groupTitle")
    private String groupTitle;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupTitle() {
        return groupTitle;
    }


    @Override
    public String toString() {
        return groupTitle;
    }
}
