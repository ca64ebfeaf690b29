/*
 * Gson model of one student from the API: JSON fullName fills name and studentOSIS fills osis, the
 * other fields keep their JSON key, and equality goes by studentId.
 */
package com.eldadex.pupilpath.ui.students;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Student {
    @SerializedName("dob")
    @Expose
    public String dob;
    @SerializedName("firstName")
    @Expose
    public String firstName;
    @SerializedName("fullName")
    @Expose
    public String name;
    @SerializedName("gender")
    @Expose
    public String gender;
    @SerializedName("lastName")
    @Expose
    public String lastName;
    @SerializedName("schoolId")
    @Expose
    public String schoolId;
    @SerializedName("studentOSIS")
    @Expose
    public String osis;
    @SerializedName("studentId")
    @Expose
    public String studentId;
    @SerializedName("termId")
    @Expose
    public String termId;
    @SerializedName("imageUrl")
    @Expose
    public String imageUrl;

    /**
     * Two students match when their studentId strings are equal; other objects fall back to
     * identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Student) {
            return studentId.equals(((Student) o).studentId);
        }
        return super.equals(o);
    }
}
