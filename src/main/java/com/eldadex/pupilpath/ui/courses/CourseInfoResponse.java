/*
 * Models a course's descriptive details as Gson reads them: identity, department, credits, room,
 * teacher, permissions, users and notification settings. CourseReportCardActivity uses the title,
 * id, credits, department and teacher name to fill its list header.
 */
package com.eldadex.pupilpath.ui.courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CourseInfoResponse {

    @SerializedName("courseId")
    @Expose
    public String courseId;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("department")
    @Expose
    public String department;
    @SerializedName("coreSubject")
    @Expose
    public String coreSubject;
    /**
     * The JSON key creditsPossible lands in the field named credits.
     */
    @SerializedName("creditsPossible")
    @Expose
    public String credits;
    @SerializedName("classroom")
    @Expose
    public String classroom;
    @SerializedName("teacherName")
    @Expose
    public String teacherName;
    @SerializedName("permissions")
    @Expose
    public Permissions permissions;
    /**
     * Both lists start empty, so a key absent from the JSON leaves an empty list when Gson builds
     * the object with this no-argument constructor.
     */
    @SerializedName("users")
    @Expose
    public List<User> users = new ArrayList<>();
    @SerializedName("notificationSettings")
    @Expose
    public List<NotificationSetting> notificationSettings = new ArrayList<>();

}
