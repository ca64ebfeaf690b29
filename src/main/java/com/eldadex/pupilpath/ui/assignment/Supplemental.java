/*
 * Gson model for a supplemental file, with the same fields and types as Required;
 * SupplementalFilesAdapter shows its title and icon and hands url to its click handler instead of
 * fetching it.
 */
package com.eldadex.pupilpath.ui.assignment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Supplemental {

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
