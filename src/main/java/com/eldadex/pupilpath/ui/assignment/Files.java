/*
 * Gson model for an assignment's files, split into required, supplemental and student-uploaded
 * lists; each list starts empty, so a missing JSON key leaves an empty list, not null.
 */
package com.eldadex.pupilpath.ui.assignment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Files {
    @SerializedName("required")
    @Expose
    public List<Required> required = new ArrayList<>();
    @SerializedName("supplemental")
    @Expose
    public List<Supplemental> supplemental = new ArrayList<>();
    @SerializedName("studentUploads")
    @Expose
    public List<StudentUploads> studentUploadses = new ArrayList<>();

}
