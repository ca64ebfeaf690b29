/*
 * Holds a mail group as Gson reads it from JSON: a title, a type string and the list of its
 * members.
 */
package com.eldadex.pupilpath.ui.mail.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Group {
    @Expose
    @SerializedName("groupMembers")
    private List<GroupMember> groupMembers;
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("groupType")
    private String groupType;


    /**
     * Starts with an empty mutable member list and empty title and type, so a Group built this way
     * has no null fields until Gson sets them.
     */
    public Group() {
        this(new ArrayList<GroupMember>(), "", "");
    }

    public Group(List<GroupMember> groupMembers, String title, String groupType) {
        this.groupMembers = groupMembers;
        this.title = title;
        this.groupType = groupType;
    }

    public String getTitle() {
        return title;
    }

    public String getGroupType() {
        return groupType;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it show up in this group.
     */
    public List<GroupMember> getGroupMembers() {
        return groupMembers;
    }

    @Override
    public String toString() {
        // Any widget that renders items through toString shows the title.
        return title;
    }
}
