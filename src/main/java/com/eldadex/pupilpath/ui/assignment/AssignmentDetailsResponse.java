package com.eldadex.pupilpath.ui.assignment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AssignmentDetailsResponse {

    /**
     * A plain String here, whereas Assignment.grade is a Grade object. The two models are not
     * interchangeable under the same key.
     */
    @SerializedName("grade")
    @Expose
    private String grade;
    @SerializedName("dueDate")
    @Expose
    private String dueDate;
    /**
     * The assigned date arrives under "assigned". Assignment reads a view date from "viewDate"
     * instead.
     */
    @SerializedName("assigned")
    @Expose
    private String assigned;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("courseTitle")
    @Expose
    private String courseTitle;
    @SerializedName("courseCode")
    @Expose
    private String courseCode;
    @SerializedName("courseCategory")
    @Expose
    private String courseCategory;
    @SerializedName("markingPeriod")
    @Expose
    private String markingPeriod;
    /**
     * Text here, while Assignment.weight is a Double. A caller needing arithmetic must parse it
     * and handle null or non-numeric text.
     */
    @SerializedName("weight")
    @Expose
    private String weight;
    /**
     * The key is "extraCredit", not Assignment's "isExtraCredit", and its text is kept as
     * received.
     */
    @SerializedName("extraCredit")
    @Expose
    private String extraCredit;
    @SerializedName("pointsEarned")
    @Expose
    private String pointsEarned;
    /**
     * The curve stays as text, so a 0 check like the one in AssignmentDetailsFragment needs a
     * parse first.
     */
    @SerializedName("pointsCurve")
    @Expose
    private String pointsCurve;
    @SerializedName("teacher")
    @Expose
    private String teacher;
    @SerializedName("department")
    @Expose
    private String department;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("ecWorth")
    @Expose
    private String ecWorth;
    @SerializedName("pointsPossible")
    @Expose
    private String pointsPossible;
    @SerializedName("percentage")
    @Expose
    private String percentage;
    /**
     * Kept as text. Nothing here turns it into a boolean, so callers decide what counts as true.
     */
    @SerializedName("toBeGraded")
    @Expose
    private String toBeGraded;
    /**
     * The title arrives under "assignmentTitle", while Assignment uses the key "title".
     */
    @SerializedName("assignmentTitle")
    @Expose
    private String assignmentTitle;

    /**
     * @return The grade
     */
    public String getGrade() {
        return grade;
    }

    /**
     * @param grade The grade
     */
    public void setGrade(String grade) {
        // Setters store the value as given, including null. No parsing or validation happens in
        // this class.
        this.grade = grade;
    }

    /**
     * @return The dueDate
     */
    public String getDueDate() {
        return dueDate;
    }

    /**
     * @param dueDate The dueDate
     */
    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * @return The comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * @param comment The comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return The courseTitle
     */
    public String getCourseTitle() {
        return courseTitle;
    }

    /**
     * @param courseTitle The courseTitle
     */
    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    /**
     * @return The courseCode
     */
    public String getCourseCode() {
        return courseCode;
    }

    /**
     * @param courseCode The courseCode
     */
    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    /**
     * @return The markingPeriod
     */
    public String getMarkingPeriod() {
        return markingPeriod;
    }

    /**
     * @param markingPeriod The markingPeriod
     */
    public void setMarkingPeriod(String markingPeriod) {
        this.markingPeriod = markingPeriod;
    }

    /**
     * @return The weight
     */
    public String getWeight() {
        return weight;
    }

    /**
     * @param weight The weight
     */
    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * @return The extraCredit
     */
    public String getExtraCredit() {
        return extraCredit;
    }

    /**
     * @param extraCredit The extraCredit
     */
    public void setExtraCredit(String extraCredit) {
        this.extraCredit = extraCredit;
    }

    /**
     * @return The pointsEarned
     */
    public String getPointsEarned() {
        return pointsEarned;
    }

    /**
     * @param pointsEarned The pointsEarned
     */
    public void setPointsEarned(String pointsEarned) {
        this.pointsEarned = pointsEarned;
    }

    /**
     * @return The pointsCurve
     */
    public String getPointsCurve() {
        return pointsCurve;
    }

    /**
     * @param pointsCurve The pointsCurve
     */
    public void setPointsCurve(String pointsCurve) {
        this.pointsCurve = pointsCurve;
    }

    /**
     * @return The teacher
     */
    public String getTeacher() {
        return teacher;
    }

    /**
     * @param teacher The teacher
     */
    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    /**
     * @return The department
     */
    public String getDepartment() {
        return department;
    }

    /**
     * @param department The department
     */
    public void setDepartment(String department) {
        this.department = department;
    }

    /**
     * @return The category
     */
    public String getCategory() {
        return category;
    }

    /**
     * @param category The category
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * @return The assigned
     */
    public String getAssigned() {
        return assigned;
    }

    /**
     * @param assigned The assigned
     */
    public void setAssigned(String assigned) {
        this.assigned = assigned;
    }

    /**
     * @return The ecWorth
     */
    public String getEcWorth() {
        return ecWorth;
    }

    /**
     * @param ecWorth The ecWorth
     */
    public void setEcWorth(String ecWorth) {
        this.ecWorth = ecWorth;
    }

    /**
     * @return The pointsPossible
     */
    public String getPointsPossible() {
        return pointsPossible;
    }

    /**
     * @param pointsPossible The pointsPossible
     */
    public void setPointsPossible(String pointsPossible) {
        this.pointsPossible = pointsPossible;
    }

    /**
     * @return The percentage
     */
    public String getPercentage() {
        return percentage;
    }

    /**
     * @param percentage The percentage
     */
    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    /**
     * @return The toBeGraded
     */
    public String getToBeGraded() {
        return toBeGraded;
    }

    /**
     * @param toBeGraded The toBeGraded
     */
    public void setToBeGraded(String toBeGraded) {
        this.toBeGraded = toBeGraded;
    }

    /**
     * @return The assignmentTitle
     */
    public String getAssignmentTitle() {
        return assignmentTitle;
    }

    /**
     * @param assignmentTitle The assignmentTitle
     */
    public void setAssignmentTitle(String assignmentTitle) {
        this.assignmentTitle = assignmentTitle;
    }

    /**
     * @return The courseCategory
     */
    public String getCourseCategory() {
        return courseCategory;
    }

    /**
     * @param courseCategory The courseCategory
     */
    public void setCourseCategory(String courseCategory) {
        this.courseCategory = courseCategory;
    }
}
