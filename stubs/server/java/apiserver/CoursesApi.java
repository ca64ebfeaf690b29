// Part of the replacement of the app's HTTPS API server (stubs/server; see ApiServer).
package apiserver;

import static apiserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Courses, course details, report cards, assignments and assessments (issue 5), from
 * data/courses.json (see its "_about"). Attendance marks come from data/today.json.
 * <pre>
 * under /api/schools/{schoolId}/terms/{termId}/students/{studentId}:
 * GET /courses/progress                      [CourseProgress] each course with its current average
 * GET /courses/{courseId}                    CourseInfoResponse
 * GET /courses/{courseId}/progress?markingPeriod   [CourseProgress] the course, averages of that period
 * GET /courses/{courseId}/attendance/totals?groupBy=month   MonthlyAttendResponse
 * GET /courses/{courseId}/reportcards        ReportcardResponse
 * GET /courses/{courseId}/assignments        [Assignment]
 * GET /courses/{courseId}/assignments/{assignmentId}   Assignment
 * GET /courses/{courseId}/assignments/{assignmentId}/files/{fileId}   FileUrl {url}
 * GET /regentshistory                        [AssessmentResponse]
 * </pre>
 * All need the authToken; 403 for a student the user may not see, 404 for one not in the path's
 * school or a course not theirs in that term.
 */
public class CoursesApi implements Api {
    private static final String STUDENT = "/api/schools/{schoolId}/terms/{termId}/students/{studentId}";
    private static final String COURSE = STUDENT + "/courses/{courseId}";

    @Override
    public void register(Router r) {
        r.add("GET", STUDENT + "/courses/progress", req -> {
            JsonObject st = student(req);
            JsonArray out = new JsonArray();
            for (JsonObject c : courses(req, st)) out.add(progress(req, st, c, currentMp(req)));
            return out;
        });
        r.add("GET", COURSE, req -> info(course(req, student(req))));
        r.add("GET", COURSE + "/progress", req -> {
            JsonObject st = student(req);
            JsonArray out = new JsonArray();
            out.add(progress(req, st, course(req, st), req.q("markingPeriod") != null ? number(req.q("markingPeriod")) : currentMp(req)));
            return out;
        });
        r.add("GET", COURSE + "/attendance/totals", this::attendanceTotals);
        r.add("GET", COURSE + "/reportcards", this::reportCards);
        r.add("GET", COURSE + "/assignments", req -> {
            JsonObject st = student(req), c = course(req, st);
            JsonArray out = new JsonArray();
            for (JsonObject a : assignments(req, c)) out.add(assignment(req, st, c, a));
            return out;
        });
        r.add("GET", COURSE + "/assignments/{assignmentId}", req -> {
            JsonObject st = student(req), c = course(req, st);
            return assignment(req, st, c, findAssignment(req, c));
        });
        r.add("GET", COURSE + "/assignments/{assignmentId}/files/{fileId}", req -> {
            JsonObject st = student(req), c = course(req, st), a = findAssignment(req, c);
            for (Map.Entry<String, JsonElement> kind : a.getAsJsonObject("files").entrySet())
                for (JsonElement f : kind.getValue().getAsJsonArray())
                    if (req.p("fileId").equals(str(f.getAsJsonObject(), "fileId"))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("url", "https://" + req.host() + str(f.getAsJsonObject(), "location"));
                        return o;
                    }
            throw new HttpError(404, "No such file");
        });
        r.add("GET", STUDENT + "/regentshistory", req -> {
            JsonObject st = student(req);
            JsonArray out = new JsonArray();
            for (JsonElement e : table(req, "assessments")) {
                JsonObject a = e.getAsJsonObject();
                if (!str(st, "studentId").equals(str(a, "studentId"))) continue;
                JsonObject o = new JsonObject();
                o.add("passing", passing(str(a, "grade")));
                for (String k : new String[] {"grade", "title", "course", "schoolId", "schoolTerm", "schoolYear"}) o.addProperty(k, str(a, k));
                out.add(o);
            }
            return out;
        });
    }

    // ---- handlers ----

    /** Per month of the attendance period: how often each mark was given in this course. */
    private Object attendanceTotals(Req req) {
        JsonObject st = student(req), c = course(req, st);
        if (!"month".equals(req.q("groupBy"))) throw new HttpError(400, "groupBy must be month");
        Map<String, int[]> months = new LinkedHashMap<>();
        int[] overall = new int[5];
        JsonObject att = req.store().data("today").getAsJsonObject("attendance");
        if (att != null)
            for (int d = att.get("firstDay").getAsInt(); d <= 0; d++) {
                String mark = courseMark(req, st, c, offsetDay(d));
                if (mark == null) continue;
                String month = new SimpleDateFormat("MMMM yyyy", Locale.US).format(offsetDay(d).getTime());
                count(months.computeIfAbsent(month, k -> new int[5]), mark);
                count(overall, mark);
            }
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, int[]> m : months.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("title", m.getKey());
            g.add("totals", totals(m.getValue()));
            groups.add(g);
        }
        JsonObject o = new JsonObject();
        o.addProperty("groupType", "month");
        o.add("groupData", groups);
        o.add("overall", totals(overall));
        return o;
    }

    /** The course's stored report card marks per marking period, with absences counted from attendance. */
    private Object reportCards(Req req) {
        JsonObject st = student(req), c = course(req, st);
        JsonObject term = CoreApi.term(CoreApi.school(req.store(), req.p("schoolId")), req.p("termId"));
        JsonArray mps = new JsonArray();
        for (JsonObject mp : markingPeriods(req)) {
            JsonObject rc = reportCard(req, st, c, mp.get("markingPeriod").getAsInt());
            if (rc == null) continue;
            JsonObject course = new JsonObject();
            course.addProperty("courseId", str(c, "courseId"));
            course.addProperty("title", str(c, "title"));
            course.addProperty("mark", str(rc, "mark"));
            course.addProperty("absent", String.valueOf(absences(req, st, c, mp)));
            course.addProperty("conduct", str(rc, "conduct"));
            course.addProperty("exam", str(rc, "exam"));
            course.add("passing", passing(str(rc, "mark")));
            JsonArray schedule = c.getAsJsonArray("schedule");
            course.addProperty("period", schedule == null || schedule.size() == 0 ? null : str(schedule.get(0).getAsJsonObject(), "period"));
            course.addProperty("teacher", str(c, "teacherName"));
            course.add("comments", rc.has("comments") ? rc.get("comments").deepCopy() : new JsonArray());
            JsonArray courses = new JsonArray();
            courses.add(course);
            JsonObject m = new JsonObject();
            m.addProperty("markingPeriod", mp.get("markingPeriod").getAsInt());
            m.add("courses", courses);
            mps.add(m);
        }
        JsonObject o = new JsonObject();
        o.addProperty("schoolYear", str(term, "schoolYear"));
        o.addProperty("term", str(term, "schoolTerm"));
        o.add("markingPeriods", mps);
        return o;
    }

    // ---- models ----

    private static JsonObject info(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"courseId", "title", "department", "coreSubject", "classroom", "teacherName"}) o.addProperty(k, str(c, k));
        o.addProperty("creditsPossible", str(c, "credits"));
        for (String k : new String[] {"permissions", "users", "notificationSettings"}) o.add(k, c.has(k) ? c.get(k).deepCopy() : new JsonArray());
        return o;
    }

    /** A course with its average and grading categories in marking period mp. */
    private static JsonObject progress(Req req, JsonObject st, JsonObject c, int mp) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"courseId", "title", "department", "teacherName"}) o.addProperty(k, str(c, k));
        JsonArray categories = new JsonArray();
        double weighted = 0, worths = 0;
        for (JsonElement e : c.getAsJsonArray("gradingCategories")) {
            JsonObject cat = e.getAsJsonObject();
            double earned = 0, possible = 0;
            for (JsonObject a : assignments(req, c)) {
                JsonObject g = grade(req, a, str(st, "studentId"));
                if (g == null || !str(cat, "category").equals(str(a, "category")) || number(str(a, "markingPeriod")) != mp) continue;
                double w = a.has("weight") ? a.get("weight").getAsDouble() : 1;
                earned += w * (g.get("pointsEarned").getAsDouble() + (g.has("curve") ? g.get("curve").getAsDouble() : 0));
                if (!a.has("isExtraCredit") || !a.get("isExtraCredit").getAsBoolean()) possible += w * a.get("pointsPossible").getAsDouble();
            }
            JsonObject oc = new JsonObject();
            oc.addProperty("category", str(cat, "category"));
            oc.addProperty("worth", cat.get("worth").getAsDouble());
            if (possible > 0) {
                double avg = earned * 100 / possible;
                weighted += cat.get("worth").getAsDouble() * avg;
                worths += cat.get("worth").getAsDouble();
                oc.addProperty("average", round(avg));
                oc.addProperty("averageType", averageType(avg));
                oc.addProperty("displayAverage", display(avg));
            }
            categories.add(oc);
        }
        if (worths > 0) {
            double avg = weighted / worths;
            JsonObject a = new JsonObject();
            a.addProperty("average", round(avg));
            a.addProperty("averageType", averageType(avg));
            a.addProperty("current", mp == currentMp(req));
            a.addProperty("displayAverage", display(avg));
            a.addProperty("markingPeriod", mp);
            o.add("average", a);
        } else {
            o.add("average", JsonNull.INSTANCE);
        }
        JsonObject last = null;
        int lastMp = 0;
        for (JsonObject m : markingPeriods(req)) {
            JsonObject rc = reportCard(req, st, c, m.get("markingPeriod").getAsInt());
            if (rc != null) {
                lastMp = m.get("markingPeriod").getAsInt();
                last = new JsonObject();
                last.addProperty("absences", absences(req, st, c, m));
                last.addProperty("markingPeriod", lastMp);
                JsonElement passing = passing(str(rc, "mark"));
                last.addProperty("gradeType", passing.isJsonNull() ? null : averageType(Double.parseDouble(str(rc, "mark"))));
                last.addProperty("average", str(rc, "mark"));
            }
        }
        o.add("reportCard", last != null ? last : JsonNull.INSTANCE);
        JsonArray mps = new JsonArray();
        for (JsonObject m : markingPeriods(req))
            if (m.get("firstDay").getAsInt() <= 0) {
                JsonObject om = new JsonObject();
                om.addProperty("markingPeriod", m.get("markingPeriod").getAsInt());
                om.addProperty("current", m.get("markingPeriod").getAsInt() == currentMp(req));
                mps.add(om);
            }
        o.add("markingPeriods", mps);
        o.add("gradingCategories", categories);
        return o;
    }

    /** An assignment as the app's Assignment model reads it, with this student's grade. */
    private static JsonObject assignment(Req req, JsonObject st, JsonObject c, JsonObject a) {
        JsonObject g = grade(req, a, str(st, "studentId")), o = new JsonObject();
        String assigned = stamp(at(a.get("assigned").getAsInt(), "07:00"));
        o.add("color", JsonNull.INSTANCE);
        o.addProperty("lastEditDate", assigned);
        o.addProperty("courseDepartment", str(c, "department"));
        o.addProperty("courseName", str(c, "title"));
        for (String k : new String[] {"description", "assignmentId", "title", "category", "lastEditBy", "courseId", "markingPeriod"}) o.addProperty(k, str(a, k));
        o.addProperty("courseCategory", str(a, "category"));
        o.addProperty("weight", a.has("weight") ? a.get("weight").getAsDouble() : 1);
        o.addProperty("pointsPossible", a.get("pointsPossible").getAsDouble());
        o.add("extraCreditWorth", a.has("extraCreditWorth") ? a.get("extraCreditWorth") : JsonNull.INSTANCE);
        o.addProperty("dueDate", stamp(at(a.get("due").getAsInt(), str(a, "dueTime"))));
        o.addProperty("viewDate", assigned);
        if (g != null) {
            double earned = g.get("pointsEarned").getAsDouble(), possible = a.get("pointsPossible").getAsDouble();
            JsonObject grade = new JsonObject();
            grade.addProperty("curve", g.has("curve") ? g.get("curve").getAsDouble() : 0);
            grade.addProperty("comment", str(g, "comment"));
            grade.addProperty("gradeOutput", fmt(earned) + "/" + fmt(possible));
            grade.addProperty("gradeType", averageType(earned * 100 / possible));
            grade.addProperty("pointsEarned", earned);
            o.add("grade", grade);
        } else {
            o.add("grade", JsonNull.INSTANCE);
        }
        o.addProperty("isDeleted", 0);
        o.addProperty("isExtraCredit", String.valueOf(a.has("isExtraCredit") && a.get("isExtraCredit").getAsBoolean()));
        o.addProperty("isGraded", g != null);
        String base = "/api/schools/" + req.p("schoolId") + "/terms/" + req.p("termId") + "/students/" + str(st, "studentId")
                + "/courses/" + str(c, "courseId") + "/assignments/" + str(a, "assignmentId") + "/files/";
        JsonObject files = new JsonObject();
        for (String kind : new String[] {"required", "supplemental", "studentUploads"}) {
            JsonArray list = new JsonArray();
            JsonObject stored = a.getAsJsonObject("files");
            if (stored != null && stored.has(kind))
                for (JsonElement e : stored.getAsJsonArray(kind)) {
                    JsonObject f = e.getAsJsonObject(), of = new JsonObject();
                    boolean uploads = kind.equals("studentUploads");
                    if (uploads) {
                        of.addProperty("assignmentFileSubmissionId", str(f, "fileId"));
                        of.addProperty("assignmentFileId", f.get("fileId").getAsInt());
                        of.addProperty("isRequired", f.get("isRequired").getAsBoolean() ? 1 : 0);
                        of.addProperty("submissionStatus", "Submitted");
                    } else {
                        of.addProperty("assignmentFileId", str(f, "fileId"));
                        of.addProperty("isRequired", f.get("isRequired").getAsBoolean());
                    }
                    for (String k : new String[] {"title", "location", "fileExtension", "mimeType"}) of.addProperty(k, str(f, k));
                    of.addProperty("fileId", f.get("fileId").getAsInt());
                    of.addProperty("url", base + str(f, "fileId"));
                    list.add(of);
                }
            files.add(kind, list);
        }
        o.add("files", files);
        return o;
    }

    // ---- data ----

    static JsonArray table(Req req, String name) {
        JsonArray a = req.store().data("courses").getAsJsonArray(name);
        return a != null ? a : new JsonArray();
    }

    /** The path's student, if the user may see them and they are in the path's school and term. */
    static JsonObject student(Req req) {
        CoreApi.scope(req);
        JsonObject st = CoreApi.student(req, req.p("studentId"));
        if (!req.p("schoolId").equals(str(st, "schoolId"))) throw new HttpError(404, "No such student in this school");
        return st;
    }

    /** The student's courses in the path's school and term. */
    static List<JsonObject> courses(Req req, JsonObject st) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(req, "courses")) {
            JsonObject c = e.getAsJsonObject();
            if (req.p("schoolId").equals(str(c, "schoolId")) && req.p("termId").equals(str(c, "termId"))
                    && c.getAsJsonArray("students").toString().contains("\"" + str(st, "studentId") + "\""))
                out.add(c);
        }
        return out;
    }

    private static JsonObject course(Req req, JsonObject st) {
        for (JsonObject c : courses(req, st))
            if (req.p("courseId").equals(str(c, "courseId"))) return c;
        throw new HttpError(404, "No such course for this student");
    }

    private static List<JsonObject> assignments(Req req, JsonObject c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(req, "assignments"))
            if (str(c, "courseId").equals(str(e.getAsJsonObject(), "courseId"))) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject findAssignment(Req req, JsonObject c) {
        for (JsonObject a : assignments(req, c))
            if (req.p("assignmentId").equals(str(a, "assignmentId"))) return a;
        throw new HttpError(404, "No such assignment");
    }

    private static JsonObject grade(Req req, JsonObject a, String studentId) {
        for (JsonElement e : table(req, "grades")) {
            JsonObject g = e.getAsJsonObject();
            if (str(a, "assignmentId").equals(str(g, "assignmentId")) && studentId.equals(str(g, "studentId"))) return g;
        }
        return null;
    }

    private static JsonObject reportCard(Req req, JsonObject st, JsonObject c, int mp) {
        for (JsonElement e : table(req, "reportCards")) {
            JsonObject rc = e.getAsJsonObject();
            if (str(st, "studentId").equals(str(rc, "studentId")) && str(c, "courseId").equals(str(rc, "courseId"))
                    && rc.get("markingPeriod").getAsInt() == mp)
                return rc;
        }
        return null;
    }

    private static List<JsonObject> markingPeriods(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(req, "markingPeriods")) out.add(e.getAsJsonObject());
        return out;
    }

    private static int currentMp(Req req) {
        JsonElement mp = req.store().data("courses").get("currentMarkingPeriod");
        return mp != null ? mp.getAsInt() : 1;
    }

    // ---- attendance (today.json) ----

    /** Absences in this course during a marking period (up to today). */
    private static int absences(Req req, JsonObject st, JsonObject c, JsonObject mp) {
        int n = 0;
        for (int d = mp.get("firstDay").getAsInt(); d <= Math.min(0, mp.get("lastDay").getAsInt()); d++)
            if ("A".equals(courseMark(req, st, c, offsetDay(d)))) n++;
        return n;
    }

    /** The course's mark on day (TodayApi's attendance rules), or null when none was taken. */
    private static String courseMark(Req req, JsonObject st, JsonObject c, Calendar day) {
        return str(TodayApi.courseMark(req, st, c, day), "mark");
    }

    private static void count(int[] t, String mark) {
        int i = "PALE".indexOf(mark);
        if (i >= 0) t[i]++;
        t[4]++;
    }

    private static JsonObject totals(int[] t) {
        JsonObject o = new JsonObject();
        o.addProperty("P", t[0]);
        o.addProperty("A", t[1]);
        o.addProperty("L", t[2]);
        o.addProperty("E", t[3]);
        o.addProperty("total", t[4]);
        return o;
    }

    // ---- values ----

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new HttpError(400, "Not a number: " + s);
        }
    }

    /** true when a numeric mark is at least 65, false below, null when the mark is not a number. */
    private static JsonElement passing(String mark) {
        try {
            return new com.google.gson.JsonPrimitive(Double.parseDouble(mark) >= 65);
        } catch (NumberFormatException | NullPointerException e) {
            return JsonNull.INSTANCE;
        }
    }

    static String averageType(double avg) {
        return avg >= 90 ? "Honors" : avg >= 75 ? "Passing" : avg >= 65 ? "Borderline" : "Failing";
    }

    private static double round(double d) {
        return Math.round(d * 10) / 10.0;
    }

    private static String display(double d) {
        return String.format(Locale.US, "%.1f", d);
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** Midnight of today plus offset days. */
    static Calendar offsetDay(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, offset);
        return c;
    }

    private static Calendar at(int offset, String time) {
        Calendar c = offsetDay(offset);
        if (time != null) {
            String[] hm = time.split(":");
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        }
        return c;
    }

    private static String stamp(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(c.getTime());
    }
}
