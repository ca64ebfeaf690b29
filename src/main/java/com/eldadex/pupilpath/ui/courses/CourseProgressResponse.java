/*
 * Wraps a total average string and a list of Average records as Gson reads them, with plain
 * getters and setters.
 */
package com.eldadex.pupilpath.ui.courses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CourseProgressResponse {

    @SerializedName("totalAverage")
    @Expose
    private String totalAverage;
    @SerializedName("averages")
    @Expose
    private List<Average> averages = new ArrayList<>();

    public String getTotalAverage() {
        return totalAverage;
    }

    public void setTotalAverage(String totalAverage) {
        this.totalAverage = totalAverage;
    }

    public List<Average> getAverages() {
        return averages;
    }

    public void setAverages(List<Average> averages) {
        this.averages = averages;
    }
}
