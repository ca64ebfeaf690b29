/*
 * Gson model of one month's row in the monthly attendance response, holding a month label and six
 * more fields, all kept as strings exactly as received. Nothing here parses or derives values:
 * inSchool and allDays are stored as sent, not computed from the other fields. Any key missing
 * from the JSON leaves its field null.
 */
package com.eldadex.pupilpath.ui.attendance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Monthly {
    @SerializedName("month")
    @Expose
    private String month;
    @SerializedName("pres")
    @Expose
    private String pres;
    @SerializedName("abs")
    @Expose
    private String abs;
    @SerializedName("late")
    @Expose
    private String late;
    @SerializedName("exc")
    @Expose
    private String exc;
    @SerializedName("inSchool")
    @Expose
    private String inSchool;
    @SerializedName("allDays")
    @Expose
    private String allDays;

    /**
     * The getters and setters pass references straight through, with no conversion or checks.
     */
    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getPres() {
        return pres;
    }

    public void setPres(String pres) {
        this.pres = pres;
    }

    public String getAbs() {
        return abs;
    }

    public void setAbs(String abs) {
        this.abs = abs;
    }

    public String getLate() {
        return late;
    }

    public void setLate(String late) {
        this.late = late;
    }

    public String getExc() {
        return exc;
    }

    public void setExc(String exc) {
        this.exc = exc;
    }

    public String getInSchool() {
        return inSchool;
    }

    public void setInSchool(String inSchool) {
        this.inSchool = inSchool;
    }

    public String getAllDays() {
        return allDays;
    }

    public void setAllDays(String allDays) {
        this.allDays = allDays;
    }
}
