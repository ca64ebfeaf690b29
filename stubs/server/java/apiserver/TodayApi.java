// Part of the replacement of the app's HTTPS API server (stubs/server; see ApiServer).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Today, schedule and attendance calls (issue 4), answered from the courses (with their students
 * and schedule), assignments and grades of data/courses.json and the attendance marks of
 * data/today.json. Days in the data are offsets from the server's today (see today.json's
 * "_about"). courses/progress is CoursesApi's.
 */
public class TodayApi implements Api {
    private static final String STUDENT = "/api/schools/{schoolId}/terms/{termId}/students/{studentId}";
    private static final String[] WEEKDAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    @Override
    public void register(Router r) {
        r.add("GET", STUDENT + "/events/totals", this::eventTotals);
        r.add("GET", STUDENT + "/events", this::events);
        r.add("GET", STUDENT + "/courses/schedules", this::schedules);
        r.add("GET", STUDENT + "/attendance", this::dailyAttendance);
        r.add("GET", STUDENT + "/courses/attendance", this::coursesAttendance);
        r.add("GET", STUDENT + "/courses/{courseId}/attendance", this::courseAttendance);
    }

    // ---- handlers ----

    /** Per day of [startDate, endDate]: the daily mark (or null) and the number of assignments due. */
    private Object eventTotals(Req req) {
        JsonObject student = student(req);
        List<JsonObject> courses = CoursesApi.courses(req, student);
        JsonArray out = new JsonArray();
        for (Calendar day : days(req)) {
            int count = 0;
            for (JsonObject a : assignments(req, courses))
                if (sameDay(CoursesApi.offsetDay(a.get("due").getAsInt()), day)) count++;
            JsonObject o = new JsonObject();
            o.addProperty("date", stamp(day.getTime()));
            o.addProperty("dailyAttendance", dailyMark(req, student, day));
            o.addProperty("assignmentTotal", count);
            out.add(o);
        }
        return out;
    }

    /** Assignments due in [startDate, endDate] and each course's marks on those days. */
    private Object events(Req req) {
        JsonObject student = student(req);
        List<JsonObject> courses = CoursesApi.courses(req, student);
        List<Calendar> days = days(req);
        JsonArray out = new JsonArray();
        for (JsonObject a : assignments(req, courses)) {
            Calendar due = CoursesApi.offsetDay(a.get("due").getAsInt());
            if (!within(due, days)) continue;
            JsonObject event = assignment(req, a, student, find(courses, Store.str(a, "courseId")));
            JsonObject o = new JsonObject();
            o.addProperty("date", event.get("dueDate").getAsString());
            o.addProperty("eventType", "assignment");
            o.add("event", event);
            out.add(o);
        }
        for (Calendar day : days)
            for (JsonObject c : courses) {
                JsonObject mark = courseMark(req, student, c, day);
                if (mark == null) continue;
                JsonObject event = new JsonObject();
                event.addProperty("courseId", Store.str(c, "courseId"));
                event.addProperty("date", Store.str(mark, "date"));
                event.addProperty("mark", Store.str(mark, "mark"));
                event.addProperty("comment", Store.str(mark, "comment"));
                JsonObject o = new JsonObject();
                o.addProperty("date", Store.str(mark, "date"));
                o.addProperty("eventType", "attendance");
                o.add("event", event);
                out.add(o);
            }
        return out;
    }

    /** One entry per course and meeting period, with the days it meets, in period order (the app pads each day's column expecting it). */
    private Object schedules(Req req) {
        JsonObject student = student(req);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : CoursesApi.courses(req, student)) {
            JsonArray schedule = c.getAsJsonArray("schedule");
            if (schedule == null) continue;
            for (JsonElement e : schedule) {
                JsonObject s = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("period", Store.str(s, "period"));
                o.addProperty("courseId", Store.str(c, "courseId"));
                o.addProperty("title", Store.str(c, "title"));
                o.addProperty("teacher", Store.str(c, "teacherName"));
                o.addProperty("room", Store.str(s, "room") != null ? Store.str(s, "room") : Store.str(c, "classroom"));
                o.add("day", s.getAsJsonArray("days").deepCopy());
                out.add(o);
            }
        }
        // periods that are not numbers ("EX") last
        out.sort(Comparator.comparingInt(o -> Store.str(o, "period").matches("\\d+") ? Integer.parseInt(Store.str(o, "period")) : Integer.MAX_VALUE));
        return out;
    }

    /** The daily marks of [startDate, endDate]. */
    private Object dailyAttendance(Req req) {
        JsonObject student = student(req);
        JsonArray out = new JsonArray();
        for (Calendar day : days(req)) {
            String mark = dailyMark(req, student, day);
            if (mark == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("date", stamp(day.getTime()));
            o.addProperty("mark", mark);
            out.add(o);
        }
        return out;
    }

    /** Each course that has marks in [startDate, endDate], with them. */
    private Object coursesAttendance(Req req) {
        JsonObject student = student(req);
        List<Calendar> days = days(req);
        JsonArray out = new JsonArray();
        for (JsonObject c : CoursesApi.courses(req, student)) {
            JsonObject o = courseAttend(req, student, c, days);
            if (o.getAsJsonArray("attendance").size() > 0) out.add(o);
        }
        return out;
    }

    /** One course's marks (the whole attendance period unless startDate/endDate narrow it). */
    private Object courseAttendance(Req req) {
        JsonObject student = student(req);
        JsonObject c = find(CoursesApi.courses(req, student), req.p("courseId"));
        if (c == null) throw new HttpError(404, "No such course for this student");
        JsonArray out = new JsonArray();
        out.add(courseAttend(req, student, c, req.q("startDate") == null ? attendanceDays(req) : days(req)));
        return out;
    }

    // ---- data ----

    private static JsonObject today(Req req) {
        return req.store().data("today");
    }

    /** The student of the path, if the token's user may see them and they are in the path's school. */
    private static JsonObject student(Req req) {
        JsonObject user = req.user();
        String sid = req.p("studentId");
        JsonObject student = Store.find(req.store().data("core").getAsJsonArray("students"), "studentId", sid);
        if (student == null) throw new HttpError(404, "No such student");
        if (!contains(user.getAsJsonArray("students"), sid) && !contains(user.getAsJsonArray("schools"), Store.str(student, "schoolId")))
            throw new HttpError(403, "Not allowed to see this student");
        if (!req.p("schoolId").equals(Store.str(student, "schoolId")))
            throw new HttpError(404, "No such student in this school");
        return student;
    }

    private static JsonObject find(List<JsonObject> courses, String courseId) {
        for (JsonObject c : courses)
            if (Store.str(c, "courseId").equals(courseId)) return c;
        return null;
    }

    private static List<JsonObject> assignments(Req req, List<JsonObject> courses) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : CoursesApi.table(req, "assignments"))
            if (find(courses, Store.str(e.getAsJsonObject(), "courseId")) != null) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject grade(Req req, JsonObject assignment, String studentId) {
        for (JsonElement e : CoursesApi.table(req, "grades")) {
            JsonObject g = e.getAsJsonObject();
            if (Store.str(assignment, "assignmentId").equals(Store.str(g, "assignmentId")) && studentId.equals(Store.str(g, "studentId")))
                return g;
        }
        return null;
    }

    /** An assignment as the events call shows it, with the student's grade or null. */
    private static JsonObject assignment(Req req, JsonObject a, JsonObject student, JsonObject course) {
        JsonObject g = grade(req, a, Store.str(student, "studentId"));
        JsonObject o = new JsonObject();
        o.addProperty("assignmentId", Store.str(a, "assignmentId"));
        o.addProperty("title", Store.str(a, "title"));
        if (g != null) {
            double pct = Math.round(g.get("pointsEarned").getAsDouble() * 1000 / a.get("pointsPossible").getAsDouble()) / 10.0;
            JsonObject grade = new JsonObject();
            grade.addProperty("comment", Store.str(g, "comment"));
            grade.addProperty("gradeOutput", fmt(g.get("pointsEarned").getAsDouble()) + "/" + fmt(a.get("pointsPossible").getAsDouble()));
            grade.addProperty("gradeType", averageType(pct));
            o.add("grade", grade);
        } else {
            o.add("grade", JsonNull.INSTANCE);
        }
        o.addProperty("assignmentCourse", Store.str(course, "title"));
        o.addProperty("courseCategory", Store.str(a, "category"));
        o.addProperty("courseId", Store.str(a, "courseId"));
        o.addProperty("dueDate", stamp(at(CoursesApi.offsetDay(a.get("due").getAsInt()), Store.str(a, "dueTime"))));
        o.addProperty("comment", g == null ? null : Store.str(g, "comment"));
        o.addProperty("date", stamp(at(CoursesApi.offsetDay(a.get("due").getAsInt()), Store.str(a, "dueTime"))));
        o.addProperty("markingPeriod", Store.str(a, "markingPeriod"));
        o.add("mark", JsonNull.INSTANCE);
        o.addProperty("isExtraCredit", a.has("isExtraCredit") && a.get("isExtraCredit").getAsBoolean());
        o.addProperty("isGraded", g != null);
        o.addProperty("viewDate", stamp(at(CoursesApi.offsetDay(a.get("assigned").getAsInt()), "07:00")));
        return o;
    }

    private static String averageType(double avg) {
        return avg >= 90 ? "Honors" : avg >= 75 ? "Passing" : avg >= 65 ? "Borderline" : "Failing";
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    // ---- attendance ----

    /** The stored mark of this student (and course, or daily when courseId is null) on day, or null. */
    private static JsonObject storedMark(Req req, JsonObject student, String courseId, Calendar day) {
        JsonObject attendance = today(req).getAsJsonObject("attendance");
        JsonArray marks = attendance == null ? null : attendance.getAsJsonArray("marks");
        if (marks == null) return null;
        for (JsonElement e : marks) {
            JsonObject m = e.getAsJsonObject();
            if (Store.str(student, "studentId").equals(Store.str(m, "studentId"))
                    && (courseId == null ? Store.str(m, "courseId") == null : courseId.equals(Store.str(m, "courseId")))
                    && sameDay(CoursesApi.offsetDay(m.get("day").getAsInt()), day))
                return m;
        }
        return null;
    }

    /** Whether attendance is taken on day: a school day from attendance.firstDay up to today. */
    private static boolean attendanceDay(Req req, Calendar day) {
        JsonObject attendance = today(req).getAsJsonObject("attendance");
        if (attendance == null) return false;
        Calendar first = CoursesApi.offsetDay(attendance.get("firstDay").getAsInt());
        return !day.before(first) && !day.after(CoursesApi.offsetDay(0))
                && contains(attendance.getAsJsonArray("schoolDays"), WEEKDAYS[day.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    /** The student's daily mark on day, or null when none was taken. */
    private static String dailyMark(Req req, JsonObject student, Calendar day) {
        if (!attendanceDay(req, day)) return null;
        JsonObject m = storedMark(req, student, null, day);
        return m != null ? Store.str(m, "mark") : Store.str(today(req).getAsJsonObject("attendance"), "defaultMark");
    }

    /** The course's mark on day as {date, mark, comment}, or null when the course did not meet or none was taken. */
    static JsonObject courseMark(Req req, JsonObject student, JsonObject course, Calendar day) {
        if (!attendanceDay(req, day) || !meets(course, day)) return null;
        JsonObject m = storedMark(req, student, Store.str(course, "courseId"), day);
        if (m == null) m = storedMark(req, student, null, day);
        JsonObject o = new JsonObject();
        o.addProperty("date", stamp(day.getTime()));
        o.addProperty("mark", m != null ? Store.str(m, "mark") : Store.str(today(req).getAsJsonObject("attendance"), "defaultMark"));
        o.addProperty("comment", m != null ? Store.str(m, "comment") : "");
        return o;
    }

    private static boolean meets(JsonObject course, Calendar day) {
        JsonArray schedule = course.getAsJsonArray("schedule");
        if (schedule == null) return false;
        for (JsonElement e : schedule)
            if (contains(e.getAsJsonObject().getAsJsonArray("days"), WEEKDAYS[day.get(Calendar.DAY_OF_WEEK) - 1])) return true;
        return false;
    }

    /** {courseId, attendance: [...], courseInfo} for days; courseInfo only with include=courses. */
    private static JsonObject courseAttend(Req req, JsonObject student, JsonObject c, List<Calendar> days) {
        String courseId = Store.str(c, "courseId");
        JsonArray attendance = new JsonArray();
        for (Calendar day : days) {
            JsonObject m = courseMark(req, student, c, day);
            if (m == null) continue;
            m.addProperty("courseId", courseId);
            attendance.add(m);
        }
        JsonObject o = new JsonObject();
        o.addProperty("courseId", courseId);
        o.add("attendance", attendance);
        if (req.qs("include").contains("courses")) {
            JsonObject info = new JsonObject();
            for (String k : new String[] {"courseId", "credits", "title", "department", "coreSubject", "teacherName", "classroom"})
                info.addProperty(k, Store.str(c, k));
            o.add("courseInfo", info);
        } else {
            o.add("courseInfo", JsonNull.INSTANCE);
        }
        return o;
    }

    // ---- dates ----

    /** The days of the startDate/endDate query (MM-dd-yyyy, both included); 400 when missing or malformed. */
    private static List<Calendar> days(Req req) {
        Calendar start = parse(req.q("startDate"), "startDate");
        Calendar end = parse(req.q("endDate"), "endDate");
        List<Calendar> out = new ArrayList<>();
        for (Calendar d = start; !d.after(end) && out.size() < 1000; ) {
            out.add(d);
            d = (Calendar) d.clone();
            d.add(Calendar.DATE, 1);
        }
        return out;
    }

    /** The days from attendance.firstDay through today. */
    private static List<Calendar> attendanceDays(Req req) {
        JsonObject attendance = today(req).getAsJsonObject("attendance");
        List<Calendar> out = new ArrayList<>();
        if (attendance == null) return out;
        for (int i = attendance.get("firstDay").getAsInt(); i <= 0; i++) out.add(CoursesApi.offsetDay(i));
        return out;
    }

    private static Calendar parse(String value, String name) {
        if (value == null) throw new HttpError(400, name + " is required");
        SimpleDateFormat f = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        f.setLenient(false);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(value));
            return c;
        } catch (ParseException e) {
            throw new HttpError(400, name + " must be MM-dd-yyyy");
        }
    }

    private static Date at(Calendar day, String time) {
        Calendar c = (Calendar) day.clone();
        if (time != null) {
            String[] hm = time.split(":");
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        }
        return c.getTime();
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean within(Calendar day, List<Calendar> days) {
        for (Calendar d : days)
            if (sameDay(d, day)) return true;
        return false;
    }

    private static String stamp(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(d);
    }

    private static boolean contains(JsonArray array, String value) {
        if (array != null && value != null)
            for (JsonElement e : array)
                if (value.equals(e.getAsString())) return true;
        return false;
    }
}
