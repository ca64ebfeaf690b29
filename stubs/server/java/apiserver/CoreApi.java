// Part of the replacement of the app's HTTPS API server (stubs/server; see ApiServer).
package apiserver;

import static apiserver.Store.find;
import static apiserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Issue 3: sign-in, profile, schools and students, from data/core.json:
 * auth {clientId, redirectUri, authServer, app}; schools [{schoolId, schoolName, districtId, districtName,
 * schoolType, terms [{termId, schoolYear, schoolTerm, current}]}]; users [{userId (the login name),
 * password, firstName, lastName, email, userType, authId, students [studentId] (parent, student) or
 * schools [schoolId] (staff)}]; students [{studentId, studentOSIS, firstName, lastName, dob MM/dd/yyyy,
 * gender F|M, schoolId, termId, imageUrl ("-", or a path on this server)}].
 * <pre>
 * GET  /api/auth/login                          {state, clientId, redirectUri, authServer}; a new state
 * POST /api/v1/auth/authorize?client_id&amp;state, form username&amp;password   {code, state}; 401 bad credentials
 * POST /api/auth/exchange?code&amp;state             {authToken, app}; the code is single-use, 400 otherwise
 * GET  /api/auth/profile                        UserProfile {userId, firstName, lastName, email, userType, authId,
 *                                               schools [{userType, schoolId, schoolName, termId}], expiration}
 * GET  /api/auth/profile/students               [Student] the user's own students (parent, student)
 * GET  /api/schools                             [School] the schools the user may use (staff: theirs)
 * GET  /api/schools/{schoolId}                  School with its current term
 * GET  /api/schools/{schoolId}/terms/{termId}/initialize   School with that term (staff school picker)
 * GET  /api/schools/{schoolId}/terms/{termId}/students     [Student] of that school and term the user may see
 *                                               (the student picker after the school picker)
 * GET  /api/schools/{schoolId}/terms/{termId}/students/{studentId}/image?size   StudentImageResponse
 * GET  /images/students/{studentId}.png         the photo a student's imageUrl names (no token)
 * </pre>
 * All but the first three and the photo need the authToken header (401 when missing or no longer
 * accepted: unknown, expired, revoked, or after ApiServer.reset()). 403 for a school or student the
 * user may not see, 404 for an unknown one. The static helpers are for the other areas' handlers.
 */
public class CoreApi implements Api {
    @Override
    public void register(Router r) {
        r.add("GET", "/api/auth/login", this::login);
        r.add("POST", "/api/v1/auth/authorize", this::authorize);
        r.add("POST", "/api/auth/exchange", this::exchange);
        r.add("GET", "/api/auth/profile", this::profile);
        r.add("GET", "/api/auth/profile/students", req -> {
            JsonObject u = req.user();
            JsonArray out = new JsonArray();
            for (JsonObject st : students(req.store(), u))
                if (has(u.getAsJsonArray("students"), str(st, "studentId"))) out.add(studentJson(req, st));
            return out;
        });
        r.add("GET", "/api/schools", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : schools(req.store(), req.user())) out.add(schoolJson(s, null));
            return out;
        });
        r.add("GET", "/api/schools/{schoolId}", req -> {
            scope(req);
            return schoolJson(school(req.store(), req.p("schoolId")), null);
        });
        r.add("GET", "/api/schools/{schoolId}/terms/{termId}/initialize", req -> {
            scope(req);
            return schoolJson(school(req.store(), req.p("schoolId")), req.p("termId"));
        });
        r.add("GET", "/api/schools/{schoolId}/terms/{termId}/students", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject st : students(req.store(), scope(req)))
                if (req.p("schoolId").equals(str(st, "schoolId")) && req.p("termId").equals(str(st, "termId"))) out.add(studentJson(req, st));
            return out;
        });
        r.add("GET", "/api/schools/{schoolId}/terms/{termId}/students/{studentId}/image", req -> {
            scope(req);
            JsonObject st = student(req, req.p("studentId")), o = new JsonObject();
            String url = str(studentJson(req, st), "imageUrl");
            o.addProperty("found", url != null && url.startsWith("https://"));
            o.addProperty("requested", req.q("size"));
            o.addProperty("studentId", str(st, "studentId"));
            o.addProperty("url", url);
            return o;
        });
        r.add("GET", "/images/students/{file}", this::photo);
    }

    private Object login(Req req) {
        JsonObject auth = req.store().data("core").getAsJsonObject("auth"), o = new JsonObject();
        String state = req.store().random(), host = req.host();
        session(req, "states").addProperty(state, true);
        o.addProperty("state", state);
        o.addProperty("clientId", str(auth, "clientId"));
        o.addProperty("redirectUri", str(auth, "redirectUri"));
        // the auth server is this server under its own name, on the port the client used
        o.addProperty("authServer", str(auth, "authServer") + (host.contains(":") ? host.substring(host.indexOf(':')) : ""));
        return o;
    }

    private Object authorize(Req req) {
        String state = req.q("state");
        if (!str(req.store().data("core").getAsJsonObject("auth"), "clientId").equals(req.q("client_id")))
            throw new HttpError(400, "Unknown client");
        if (state == null || !session(req, "states").has(state)) throw new HttpError(400, "Unknown state");
        JsonObject user = null;
        for (JsonElement e : req.store().data("core").getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "userId").equalsIgnoreCase(String.valueOf(req.f("username"))) && str(u, "password").equals(req.f("password")))
                user = u;
        }
        if (user == null) throw new HttpError(401, "Invalid username or password");
        String code = req.store().random();
        JsonObject c = new JsonObject(), o = new JsonObject();
        c.addProperty("userId", str(user, "userId"));
        c.addProperty("state", state);
        session(req, "codes").add(code, c);
        o.addProperty("code", code);
        o.addProperty("state", state);
        return o;
    }

    private Object exchange(Req req) {
        JsonObject c = req.q("code") == null ? null : session(req, "codes").getAsJsonObject(req.q("code"));
        if (c == null || !str(c, "state").equals(req.q("state"))) throw new HttpError(400, "Invalid or used code");
        session(req, "codes").remove(req.q("code"));
        session(req, "states").remove(req.q("state"));
        JsonObject user = find(req.store().data("core").getAsJsonArray("users"), "userId", str(c, "userId"));
        if (user == null) throw new HttpError(400, "Invalid or used code");
        JsonObject o = new JsonObject();
        o.addProperty("authToken", req.store().issueToken(user));
        o.addProperty("app", str(req.store().data("core").getAsJsonObject("auth"), "app"));
        return o;
    }

    private Object profile(Req req) {
        JsonObject u = req.user(), o = new JsonObject();
        for (String k : new String[] {"userId", "firstName", "lastName", "email", "userType", "authId"}) o.add(k, u.get(k));
        JsonArray schools = new JsonArray();
        for (JsonObject s : schools(req.store(), u)) {
            JsonObject e = new JsonObject();
            e.addProperty("userType", str(u, "userType"));
            e.addProperty("schoolId", str(s, "schoolId"));
            e.addProperty("schoolName", str(s, "schoolName"));
            e.addProperty("termId", str(term(s, null), "termId"));
            schools.add(e);
        }
        o.add("schools", schools);
        o.addProperty("expiration", Instant.ofEpochMilli(req.store().token(req.header("authToken")).get("expires").getAsLong()).toString());
        return o;
    }

    private Object photo(Req req) throws Exception {
        JsonObject st = find(req.store().data("core").getAsJsonArray("students"), "imageUrl", req.path.replaceAll("/+", "/"));
        if (st == null) throw new HttpError(404, "No photo");
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = "F".equals(str(st, "gender")) ? 0xC2185B : 0x1565C0;
        for (int i = 0; i < 96 * 96; i++) img.setRGB(i % 96, i / 96, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Res(200, "image/png", out.toByteArray());
    }

    private static JsonObject session(Req req, String name) {
        JsonObject s = req.store().data("session");
        if (!s.has(name)) s.add(name, new JsonObject());
        return s.getAsJsonObject(name);
    }

    private static boolean has(JsonArray a, String v) {
        return a != null && v != null && a.contains(new JsonPrimitive(v));
    }

    /** The students a user may see: their own (parent, student) and those of their schools (staff). */
    public static List<JsonObject> students(Store s, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.data("core").getAsJsonArray("students")) {
            JsonObject st = e.getAsJsonObject();
            if (has(user.getAsJsonArray("students"), str(st, "studentId")) || has(user.getAsJsonArray("schools"), str(st, "schoolId")))
                out.add(st);
        }
        return out;
    }

    /** The schools a user may use: theirs (staff) or their students'. */
    public static List<JsonObject> schools(Store s, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> students = students(s, user);
        for (JsonElement e : s.data("core").getAsJsonArray("schools")) {
            String id = str(e.getAsJsonObject(), "schoolId");
            if (has(user.getAsJsonArray("schools"), id) || students.stream().anyMatch(st -> id.equals(str(st, "schoolId"))))
                out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The school of core.json with this id; 404 when unknown. */
    public static JsonObject school(Store s, String schoolId) {
        JsonObject school = find(s.data("core").getAsJsonArray("schools"), "schoolId", schoolId);
        if (school == null) throw new HttpError(404, "Unknown school " + schoolId);
        return school;
    }

    /** The school's term with this id, or its current term when termId is null; 404 when unknown. */
    public static JsonObject term(JsonObject school, String termId) {
        JsonArray terms = school.getAsJsonArray("terms");
        JsonObject t = termId != null ? find(terms, "termId", termId) : find(terms, "current", "true");
        if (t == null && termId == null && terms.size() > 0) t = terms.get(terms.size() - 1).getAsJsonObject();
        if (t == null) throw new HttpError(404, "Unknown term " + termId);
        return t;
    }

    /**
     * For routes under /api/schools/{schoolId}[/terms/{termId}]: the signed-in user, after checking
     * that they may use that school (403) and that both exist (404).
     */
    public static JsonObject scope(Req req) {
        JsonObject user = req.user(), school = school(req.store(), req.p("schoolId"));
        if (!schools(req.store(), user).contains(school)) throw new HttpError(403, "No access to school " + req.p("schoolId"));
        if (req.p("termId") != null) term(school, req.p("termId"));
        return user;
    }

    /** The student with this id if the signed-in user may see them; 401/403/404 otherwise. */
    public static JsonObject student(Req req, String studentId) {
        JsonObject user = req.user(), st = find(req.store().data("core").getAsJsonArray("students"), "studentId", studentId);
        if (st == null) throw new HttpError(404, "Unknown student " + studentId);
        if (!students(req.store(), user).contains(st)) throw new HttpError(403, "No access to student " + studentId);
        return st;
    }

    /** A student as the app's Student model reads it (fullName added, a path imageUrl made absolute). */
    public static JsonObject studentJson(Req req, JsonObject st) {
        JsonObject o = st.deepCopy();
        o.addProperty("fullName", str(st, "firstName") + " " + str(st, "lastName"));
        String url = str(st, "imageUrl");
        if (url != null && url.startsWith("/")) o.addProperty("imageUrl", "https://" + req.host() + url);
        return o;
    }

    /** A school as the app's School model reads it, with the given term (null: current). */
    public static JsonObject schoolJson(JsonObject school, String termId) {
        JsonObject t = term(school, termId), o = new JsonObject();
        for (String k : new String[] {"schoolId", "schoolName", "districtId", "districtName", "schoolType"}) o.add(k, school.get(k));
        for (String k : new String[] {"termId", "schoolYear", "schoolTerm"}) o.add(k, t.get(k));
        return o;
    }
}
