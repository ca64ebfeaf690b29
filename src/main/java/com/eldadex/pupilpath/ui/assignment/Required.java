/*
 * Gson model for one required assignment file. RequiredFilesAdapter shows its title with an icon
 * picked from fileExtension, and appends url to the base URL to request a link to the file.
 */
package com.eldadex.pupilpath.ui.assignment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Required {

    @SerializedName("assignmentFileId")
    @Expose
    public String assignmentFileId;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("location")
    @Expose
    public String location;
    @SerializedName("fileId")
    @Expose
    public Integer fileId;
    @SerializedName("fileExtension")
    @Expose
    public String fileExtension;
    @SerializedName("mimeType")
    @Expose
    public String mimeType;
    @SerializedName("isRequired")
    @Expose
    public Boolean isRequired;
    @SerializedName("url")
    @Expose
    public String url;

}
