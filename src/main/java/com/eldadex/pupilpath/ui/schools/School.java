/*
 * Gson model of one school as the API returns it: each field is filled from the JSON key named in
 * its annotation, and two schools count as equal when their schoolId strings match.
 */
package com.eldadex.pupilpath.ui.schools;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class School {
    @SerializedName("schoolId")
    @Expose
    public String schoolId;
    @SerializedName("schoolName")
    @Expose
    public String schoolName;
    @SerializedName("schoolTerm")
    @Expose
    public String schoolTerm;
    @SerializedName("schoolYear")
    @Expose
    public String schoolYear;
    @SerializedName("termId")
    @Expose
    public String termId;
    @SerializedName("districtId")
    @Expose
    public Integer districtId;
    @SerializedName("districtName")
    @Expose
    public String districtName;
    @SerializedName("schoolType")
    @Expose
    public String schoolType;

    @Override
    public boolean equals(Object o) {
        // Another School compares by schoolId alone, so copies parsed from different responses
        // match; any other object falls back to identity.
        if (o instanceof School) {
            return ((School) o).schoolId.equals(schoolId);
        }
        return super.equals(o);
    }
}
