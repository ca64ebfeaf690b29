/*
 * Gson model for a file the student has submitted. StudentUploadsAdapter shows its title and icon
 * and requests url against the base URL; unlike Required, isRequired here is an Integer.
 */
package com.eldadex.pupilpath.ui.assignment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentUploads {

    @SerializedName("assignmentFileSubmissionId")
    @Expose
    public String assignmentFileSubmissionId;
    @SerializedName("assignmentFileId")
    @Expose
    public Integer assignmentFileId;
    @SerializedName("location")
    @Expose
    public String location;
    @SerializedName("title")
    @Expose
    public String title;
    /**
     * Typed Object, so Gson fills it with whatever JSON arrives: a number becomes a Double, text a
     * String, an object a map.
     */
    @SerializedName("fileId")
    @Expose
    public Object fileId;
    @SerializedName("fileExtension")
    @Expose
    public String fileExtension;
    @SerializedName("mimeType")
    @Expose
    public String mimeType;
    @SerializedName("isRequired")
    @Expose
    public Integer isRequired;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("submissionStatus")
    @Expose
    public Object submissionStatus;

}
