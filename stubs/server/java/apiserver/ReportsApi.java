// Part of the replacement of the app's HTTPS API server (stubs/server; see ApiServer).
package apiserver;

import static apiserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Report card, transcripts and GPA calls (issue 6), from data/reports.json (see its "_about") and
 * the report card marks of data/courses.json.
 * <pre>
 * GET /api/schools/{schoolId}/terms                 [term] the school's terms
 * under /api/schools/{schoolId}/terms/{termId}/students/{studentId}:
 * GET /courses/reportcards                          ReportcardResponse: every marking period of the
 *                                                   term begun by today, each with the courses that
 *                                                   have a mark in it (each course's own report card,
 *                                                   GET /courses/{courseId}/reportcards, merged)
 * GET /transcripts                                  [Transcript] the student's transcript courses up to
 *                                                   the term's school year; passing and credits earned
 *                                                   counted from the mark (no creditsEarned for a
 *                                                   course stored without credits)
 * GET /api/2/schools/{schoolId}/terms/{termId}/students/{studentId}/externalGPA/published
 *                                                   {data: {unweightedGPA, unweightedGrade,
 *                                                   externalUtcUpdatedPreformatted}} computed from the
 *                                                   numeric transcript marks; 404 when no GPA was
 *                                                   published for the student in that term
 * </pre>
 * All need the authToken; 403 for a school or student the user may not see, 404 for one not in the
 * path's school.
 */
public class ReportsApi implements Api {
    private static final String STUDENT = "/api/schools/{schoolId}/terms/{termId}/students/{studentId}";
    private Router router;

    @Override
    public void register(Router r) {
        router = r;
        r.add("GET", "/api/schools/{schoolId}/terms", req -> {
            CoreApi.scope(req);
            return CoreApi.school(req.store(), req.p("schoolId")).getAsJsonArray("terms").deepCopy();
        });
        r.add("GET", STUDENT + "/courses/reportcards", this::reportCards);
        r.add("GET", STUDENT + "/transcripts", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : transcripts(req, CoursesApi.student(req))) out.add(transcript(t));
            return out;
        });
        r.add("GET", "/api/2/schools/{schoolId}/terms/{termId}/students/{studentId}/externalGPA/published", this::gpa);
    }

    private Object reportCards(Req req) throws Exception {
        JsonObject st = CoursesApi.student(req);
        JsonObject term = CoreApi.term(CoreApi.school(req.store(), req.p("schoolId")), req.p("termId"));
        Map<Integer, JsonArray> mps = new LinkedHashMap<>();
        for (JsonElement e : CoursesApi.table(req, "markingPeriods"))
            if (e.getAsJsonObject().get("firstDay").getAsInt() <= 0) mps.put(e.getAsJsonObject().get("markingPeriod").getAsInt(), new JsonArray());
        for (JsonElement e : CoursesApi.table(req, "courses")) {
            JsonObject c = e.getAsJsonObject();
            if (!req.p("schoolId").equals(str(c, "schoolId")) || !req.p("termId").equals(str(c, "termId"))
                    || !c.getAsJsonArray("students").toString().contains("\"" + str(st, "studentId") + "\""))
                continue;
            JsonObject card = courseReportCard(req, str(c, "courseId"));
            for (JsonElement m : card.getAsJsonArray("markingPeriods")) {
                JsonArray list = mps.get(m.getAsJsonObject().get("markingPeriod").getAsInt());
                if (list != null) list.addAll(m.getAsJsonObject().getAsJsonArray("courses"));
            }
        }
        JsonArray markingPeriods = new JsonArray();
        for (Map.Entry<Integer, JsonArray> mp : mps.entrySet()) {
            JsonObject m = new JsonObject();
            m.addProperty("markingPeriod", mp.getKey());
            m.add("courses", mp.getValue());
            markingPeriods.add(m);
        }
        JsonObject o = new JsonObject();
        o.addProperty("schoolYear", str(term, "schoolYear"));
        o.addProperty("term", str(term, "schoolTerm"));
        o.add("markingPeriods", markingPeriods);
        return o;
    }

    /** The answer of this server's course report card call for the path's student and courseId. */
    private JsonObject courseReportCard(Req req, String courseId) throws Exception {
        String path = "/api/schools/" + req.p("schoolId") + "/terms/" + req.p("termId") + "/students/" + req.p("studentId")
                + "/courses/" + courseId + "/reportcards";
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("authtoken", List.of(req.header("authToken")));
        headers.put("host", List.of(req.host()));
        Map<String, String> params = new HashMap<>();
        Handler h = router.find("GET", path, params);
        if (h == null) throw new HttpError(500, "No course report card call");
        return (JsonObject) h.handle(new Req("GET", path, headers, new byte[0], params, req.store()));
    }

    private Object gpa(Req req) {
        JsonObject st = CoursesApi.student(req);
        JsonObject published = null;
        for (JsonElement e : data(req, "gpaPublished")) {
            JsonObject p = e.getAsJsonObject();
            if (str(st, "studentId").equals(str(p, "studentId")) && req.p("termId").equals(str(p, "termId"))) published = p;
        }
        double marks = 0, points = 0;
        int n = 0;
        for (JsonObject t : transcripts(req, st)) {
            Double mark = number(str(t, "mark"));
            if (mark == null) continue;
            marks += mark;
            points += mark >= 90 ? 4 : mark >= 80 ? 3 : mark >= 70 ? 2 : mark >= 65 ? 1 : 0;
            n++;
        }
        if (published == null || n == 0) throw new HttpError(404, "No published GPA for this student in this term");
        JsonObject data = new JsonObject();
        data.addProperty("unweightedGPA", Math.round(points / n * 100) / 100.0);
        data.addProperty("unweightedGrade", Math.round(marks / n * 100) / 100.0);
        data.addProperty("externalUtcUpdatedPreformatted", str(published, "updated"));
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    // ---- data ----

    private static JsonArray data(Req req, String name) {
        JsonArray a = req.store().data("reports").getAsJsonArray(name);
        return a != null ? a : new JsonArray();
    }

    /** The student's stored transcript courses of school years up to the path term's. */
    private static List<JsonObject> transcripts(Req req, JsonObject st) {
        String year = str(CoreApi.term(CoreApi.school(req.store(), req.p("schoolId")), req.p("termId")), "schoolYear");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data(req, "transcripts")) {
            JsonObject t = e.getAsJsonObject();
            if (str(st, "studentId").equals(str(t, "studentId")) && str(t, "schoolYear").compareTo(year) <= 0) out.add(t);
        }
        return out;
    }

    /** A stored transcript course as the app's Transcript reads it. */
    private static JsonObject transcript(JsonObject t) {
        String mark = str(t, "mark");
        Double n = number(mark);
        boolean passing = n != null ? n >= 65 : "P".equals(mark);
        JsonObject o = new JsonObject();
        for (String k : new String[] {"schoolYear", "term", "department", "course", "title", "mark"}) o.addProperty(k, str(t, k));
        if (t.has("credits")) o.addProperty("creditsEarned", passing ? t.get("credits").getAsDouble() : 0.0);
        o.addProperty("passing", passing);
        o.addProperty("passFailEquivalent", passing ? "P" : "F");
        return o;
    }

    private static Double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }
}
