/*
 * Turns server responses, raw bytes or JSON text, into model objects through one shared Gson
 * instance, and turns objects back into JSON. Each byte-array method decodes UTF-8, logs the full
 * text through Utils.longInfo, then parses either into a single class or, through a TypeToken,
 * into a List of a model type. Only getResponse(byte[], Class) and getListResponse catch parse
 * errors and return a fallback; every other method lets Gson's exceptions reach the caller.
 * ListParameterizedType describes ArrayList of an element type chosen at run time, the kind of
 * Type that getListResponse accepts.
 */
package com.eldadex.pupilpath.network;

import android.util.Log;

import com.eldadex.pupilpath.ui.app.DeviceStatus;
import com.eldadex.pupilpath.ui.app.NotificationSubscriptionsResponse;
import com.eldadex.pupilpath.ui.assessments.AssessmentResponse;
import com.eldadex.pupilpath.ui.assignment.Assignment;
import com.eldadex.pupilpath.ui.assignment.FileUrl;
import com.eldadex.pupilpath.ui.attendance.CoursesDailyAttend;
import com.eldadex.pupilpath.ui.attendance.DailyAttendanceResponse;
import com.eldadex.pupilpath.ui.courses.CourseInfoResponse;
import com.eldadex.pupilpath.ui.courses.CourseProgress;
import com.eldadex.pupilpath.ui.courses.CoursesProgress;
import com.eldadex.pupilpath.ui.courses.monthlyattend.MonthlyAttendResponse;
import com.eldadex.pupilpath.ui.launch.old.UserProfile;
import com.eldadex.pupilpath.ui.reportcard.ReportcardResponse;
import com.eldadex.pupilpath.ui.schedule.ScheduleCourse;
import com.eldadex.pupilpath.ui.schools.School;
import com.eldadex.pupilpath.ui.students.Student;
import com.eldadex.pupilpath.ui.students.StudentImageResponse;
import com.eldadex.pupilpath.ui.terms.Term;
import com.eldadex.pupilpath.ui.today.EventTotalsResponse;
import com.eldadex.pupilpath.ui.today.Events;
import com.eldadex.pupilpath.ui.transcripts.Transcript;
import com.eldadex.pupilpath.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ModelCreator {

    public static Gson gson =  new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /** GET A CLASS FROM GSON
     * @param serverResponse bytes from network call
     * @param targetClass class for response
     * @param <T> return type
     */
    public static <T> T getResponse(byte[] serverResponse, java.lang.Class<T> targetClass){
        // On a parse error this falls back to a fresh instance from the target class's no-arg
        // constructor; if that also throws, for example for an interface or a class without an
        // accessible no-arg constructor, the error is logged and null is returned. An empty body
        // parses to null without any exception.
        String jsonString;
        try {
            jsonString = new String(serverResponse, StandardCharsets.UTF_8);
            Utils.longInfo(jsonString);
            return gson.fromJson(jsonString, targetClass);
        } catch (Exception e) {
            Log.e("Response Error:  ", e.getMessage());
            try {
                return targetClass.newInstance();
            } catch (Exception e1) {
                Log.e("Error Processing Type: ", e.getMessage());
            }
        }

        return null;
    }

    /**
     * No catch here, so malformed JSON throws to the caller, unlike the byte-array overload.
     */
    public static <T> T getResponse(String response, Class<T> targetClass){
        return gson.fromJson(response, targetClass);
    }

    /**
     * targetType must describe a list that Gson can build and that is assignable to ArrayList; the
     * assignment is unchecked. Malformed JSON gives an empty list instead of an exception, but an
     * empty string or the literal null still parses to null.
     */
    public static <T> ArrayList<T> getListResponse(String response, Type targetType){
        ArrayList<T> itemList;
        try {
            itemList = gson.fromJson(response, targetType);
            return itemList;
        } catch (Exception e) {
            Log.e("Response Error: ", e.getMessage());
            e.printStackTrace();
            itemList = new ArrayList<>();
        }

        return itemList;
    }

    public static String toJson(Object object){
        return gson.toJson(object);
    }


    /**
     * Behaves the same as getResponse(String, Class): no catch, and null for empty input.
     */
    public static <T> T fromJson(String json, Class<T> objectType){
        return gson.fromJson(json, objectType);
    }


    public static List<Student> getStudents(byte[] serverResponse){
        // new String with a Charset replaces malformed byte sequences instead of throwing, so bad
        // bytes show up as garbled JSON rather than a decoding error.
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        // The anonymous TypeToken subclass keeps the generic argument Student, which a plain class
        // literal cannot express, so Gson knows to build Student elements instead of maps.
        Type listType = new TypeToken<List<Student>>(){}.getType();
        // Not caught: a syntax error propagates, and an empty body returns null instead of an
        // empty list.
        return gson.fromJson(jsonString, listType);
    }

    public static List<School> getSchools(byte[] serverResponse){
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        Type listType = new TypeToken<List<School>>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    /**
     * Parses a single JSON object, whereas getSchools expects a JSON array.
     */
    public static School getSchool(byte[] serverResponse){
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        return gson.fromJson(jsonString, School.class);
    }

    public static UserProfile getUserProfile(byte[] serverResponse) {
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        return gson.fromJson(jsonString, UserProfile.class);
    }

    /** PROFILE IMAGE */
    public static StudentImageResponse getStundetImageResponse(byte[] serverResponse) {
        // Same decode, log and parse steps as the other single-object readers, with
        // StudentImageResponse as the target.
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        return gson.fromJson(jsonString, StudentImageResponse.class);
    }

    /** REPORT CARD  */
    public static ReportcardResponse getReportCardResponse(byte[] serverResponse) {
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        return gson.fromJson(jsonString, ReportcardResponse.class);
    }

    /** TODAY  - Alerts and totals  */
    public static List<EventTotalsResponse> getEventTotals(byte[] serverResponse) {
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        // The prefix marks this body in the log, since every method logs its raw text the same
        // way.
        Utils.longInfo("TOTALS: " + jsonString);
        Type listType = new TypeToken<List<EventTotalsResponse>>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    public static List<Events> getEvents(byte[] serverResponse) {
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        Type listType = new TypeToken<List<Events>>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    /**
     * CoursesProgress is the list element here; getCourseProgress further down parses
     * CourseProgress instead.
     */
    public static List<CoursesProgress> getCoursesProgress(byte[] serverResponse) {
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        Type listType = new TypeToken<List<CoursesProgress>>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    public static List<Assignment> getAssignments(byte[] serverResponse) {
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        Type listType = new TypeToken<List<Assignment>>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    public static Assignment getAssignment(byte[] serverResponse) {
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        return gson.fromJson(jsonString, Assignment.class);
    }

    public static List<ScheduleCourse> getSchedule(byte[] serverResponse) {
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        Type listType = new TypeToken<List<ScheduleCourse>>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    public static List<Transcript> getTranscripts(byte[] serverResponse) {
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        Type listType = new TypeToken<List<Transcript>>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    public static List<AssessmentResponse> getAssessments(byte[] serverResponse) {
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        Type listType = new TypeToken<List<AssessmentResponse>>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    public static List<DailyAttendanceResponse> getDailyAttendanceResponse(byte[] serverResponse) {
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        Type listType = new TypeToken<List<DailyAttendanceResponse>>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    public static List<CoursesDailyAttend> getCoursesDailyAttend(byte[] serverResponse) {
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        Type listType = new TypeToken<List<CoursesDailyAttend>>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    /** COURSES */
    public static List<CourseProgress> getCourseProgress(byte[] serverResponse) {
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        Type listType = new TypeToken<List<CourseProgress>>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }
    /**
     * A body that is a JSON object rather than an array makes Gson throw, as with each list reader
     * here.
     */
    public static List<Term> getSchoolTerms(byte[] serverResponse){
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        Type listType = new TypeToken<List<Term>>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    /**
     * Parses one object, unlike getCourseProgress just above, which expects an array.
     */
    public static CourseInfoResponse getCourseInfoResponse(byte[] serverResponse){
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        return gson.fromJson(jsonString, CourseInfoResponse.class);
    }

    public static MonthlyAttendResponse getCourseMonthlyAttendance(byte[] serverResponse) {
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        return gson.fromJson(jsonString, MonthlyAttendResponse.class);
    }

    /**
     * Like every reader in this group, it has no fallback, so callers must handle both exceptions
     * and a null result.
     */
    public static DeviceStatus getDevicePushStatus(byte[] serverResponse){
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        return gson.fromJson(jsonString, DeviceStatus.class);
    }

    public static NotificationSubscriptionsResponse getNotificationSubscriptions(byte[] serverResponse){
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        return gson.fromJson(jsonString, NotificationSubscriptionsResponse.class);
    }

    /**
     * Parses a single FileUrl object from the body with the same steps as the other single-object
     * readers.
     */
    public static FileUrl getFileUrlResponse(byte[] serverResponse){
        String jsonString = new String(serverResponse, StandardCharsets.UTF_8);
        Utils.longInfo(jsonString);
        return gson.fromJson(jsonString, FileUrl.class);
    }

    /**
     * Describes ArrayList<T> for an element type known only at run time; for example, wrapping
     * Term.class yields a Type standing for ArrayList<Term>. Its constructor is private, so only
     * ModelCreator can create one.
     */
    private static class ListParameterizedType implements ParameterizedType {
        private Type type;

        private ListParameterizedType(Type type) {
            this.type = type;
        }

        @Override
        public Type[] getActualTypeArguments() {
            // Exactly one type argument, the element type given to the constructor.
            return new Type[] {type};
        }

        @Override
        public Type getOwnerType() {
            // Null owner, because ArrayList is a top-level class.
            return null;
        }

        @Override
        public Type getRawType() {
            // The raw type is fixed to ArrayList, which makes Gson build an ArrayList.
            return ArrayList.class;
        }

        @Override
        public boolean equals(Object obj) {
            // Object identity decides equality, so two instances wrapping the same element type
            // compare unequal.
            return super.equals(obj);
        }
    }
}
