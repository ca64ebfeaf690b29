/*
 * Top-level Gson model for monthly attendance: the group type, the per-group entries and the
 * overall counts.
 */
package com.eldadex.pupilpath.ui.courses.monthlyattend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MonthlyAttendResponse {

    @SerializedName("groupType")
    @Expose
    public String groupType;
    @SerializedName("groupData")
    @Expose
    public List<GroupDatum> groupData = new ArrayList<>();
    @SerializedName("overall")
    @Expose
    public Overall overall;

}
