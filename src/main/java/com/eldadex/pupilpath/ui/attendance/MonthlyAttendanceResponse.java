package com.eldadex.pupilpath.ui.attendance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Overall attendance totals plus a per-month breakdown. All counts stay as the strings received
 * from the server.
 */
public class MonthlyAttendanceResponse {

    /**
     * SerializedName maps each JSON key to a field. Expose only matters when Gson is built with
     * excludeFieldsWithoutExposeAnnotation.
     */
    @SerializedName("totalPres")
    @Expose
    private String totalPres;
    @SerializedName("totalAbs")
    @Expose
    private String totalAbs;
    @SerializedName("totalLate")
    @Expose
    private String totalLate;
    @SerializedName("totalExc")
    @Expose
    private String totalExc;
    @SerializedName("inSchool")
    @Expose
    private String inSchool;
    @SerializedName("allDays")
    @Expose
    private String allDays;

    /**
     * Starts as an empty list, so a response without "monthly" gives an empty list rather than
     * null. setMonthly(null) can still store null.
     */
    @SerializedName("monthly")
    @Expose
    private List<Monthly> monthly = new ArrayList<Monthly>();

    /**
     * @return The totalPres
     */
    public String getTotalPres() {
        return totalPres;
    }

    /**
     * @param totalPres The totalPres
     */
    public void setTotalPres(String totalPres) {
        this.totalPres = totalPres;
    }

    /**
     * @return The totalAbs
     */
    public String getTotalAbs() {
        return totalAbs;
    }

    /**
     * @param totalAbs The totalAbs
     */
    public void setTotalAbs(String totalAbs) {
        this.totalAbs = totalAbs;
    }

    /**
     * @return The totalLate
     */
    public String getTotalLate() {
        return totalLate;
    }

    /**
     * @param totalLate The totalLate
     */
    public void setTotalLate(String totalLate) {
        this.totalLate = totalLate;
    }

    /**
     * @return The totalExc
     */
    public String getTotalExc() {
        return totalExc;
    }

    /**
     * @param totalExc The totalExc
     */
    public void setTotalExc(String totalExc) {
        this.totalExc = totalExc;
    }

    /**
     * @return The inSchool
     */
    public String getInSchool() {
        return inSchool;
    }

    /**
     * @param inSchool The inSchool
     */
    public void setInSchool(String inSchool) {
        this.inSchool = inSchool;
    }

    /**
     * @return The allDays
     */
    public String getAllDays() {
        return allDays;
    }

    /**
     * @param allDays The allDays
     */
    public void setAllDays(String allDays) {
        this.allDays = allDays;
    }

    /**
     * @return The monthly
     */
    public List<Monthly> getMonthly() {
        // Returns the stored list itself, so a caller changing it changes this response.
        return monthly;
    }

    /**
     * @param monthly The monthly
     */
    public void setMonthly(List<Monthly> monthly) {
        // Keeps the caller's list as given, without copying it.
        this.monthly = monthly;
    }

}
