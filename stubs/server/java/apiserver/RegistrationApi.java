// Part of the replacement of the app's HTTPS API server (stubs/server; see ApiServer).
package apiserver;

import static apiserver.Store.find;
import static apiserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Issue 8: registration of parents and students, activation, password reset and adding a student,
 * from data/registration.json: linkBase (where the e-mailed links point); pending [{email, userType
 * (Parent|Student), schoolId, studentId, prefix, firstName, lastName, authId, confirmationToken}] (a
 * registration waiting for its activation code); resets [{userId, passwordResetToken}]. Accounts, the
 * students and the parent-student links are core.json's users and students (CoreApi signs them in).
 * No mail is sent: each activation or reset message is printed with its code and link.
 * <pre>
 * GET  /api/schools/all                                      [School] every school, current term (no token)
 * GET  /api/schools/{schoolId}/register/parent/preverify?studentId&amp;studentDateOfBirth   {status, message}
 * POST /api/schools/{schoolId}/register/parent?email&amp;studentId&amp;studentDateOfBirth&amp;parentRegistrationCode&amp;firstName&amp;lastName&amp;prefix
 *                                                            RegisterResponse; a pending registration and its code
 * POST /api/schools/{schoolId}/register/student?email&amp;studentId&amp;studentDateOfBirth   RegisterResponse (the same)
 * POST /api/users/register/activate, form password&amp;passwordConfirmation&amp;confirmationToken   {status}; the account
 * POST /api/users/register/reactivate, form password&amp;passwordConfirmation&amp;passwordResetToken {status}; the new password
 * POST /api/schools/{schoolId}/register/parent/student?studentId&amp;studentDateOfBirth   (authToken, a parent)
 *                                                            RegisterResponse; the student linked to the parent
 * POST /password_resets?email                                 the forgot-password page's form: a reset code (204)
 * </pre>
 * Refusals are 400 {message} (no such student, birth date, used e-mail, wrong code, passwords that differ),
 * 404 an unknown school, 401/403 for adding a student without a parent's token.
 */
public class RegistrationApi implements Api {
    @Override
    public void register(Router r) {
        r.add("GET", "/api/schools/all", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement s : core(req).getAsJsonArray("schools")) out.add(CoreApi.schoolJson(s.getAsJsonObject(), null));
            return out;
        });
        r.add("GET", "/api/schools/{schoolId}/register/parent/preverify", req -> {
            JsonObject st = student(req), o = new JsonObject();
            o.addProperty("status", "verified");
            o.addProperty("message", "Student " + str(st, "firstName") + " " + str(st, "lastName") + " found");
            return o;
        });
        r.add("POST", "/api/schools/{schoolId}/register/parent", req -> {
            JsonObject st = student(req), p = pending(req, "Parent", st);
            for (String k : new String[] {"prefix", "firstName", "lastName"}) p.addProperty(k, req.q(k));
            return registered(req, p);
        });
        r.add("POST", "/api/schools/{schoolId}/register/student", req -> {
            JsonObject st = student(req);
            if (find(core(req).getAsJsonArray("users"), "userId", str(st, "studentId")) != null)
                throw new HttpError(400, "This student already has an account.");
            JsonObject p = pending(req, "Student", st);
            p.addProperty("firstName", str(st, "firstName"));
            p.addProperty("lastName", str(st, "lastName"));
            return registered(req, p);
        });
        r.add("POST", "/api/users/register/activate", req -> {
            JsonObject p = find(data(req).getAsJsonArray("pending"), "confirmationToken", req.f("confirmationToken"));
            if (p == null) throw new HttpError(400, "The activation code is not valid.");
            password(req);
            boolean student = "Student".equals(str(p, "userType"));
            String userId = student ? str(p, "studentId") : str(p, "email");
            if (used(req, str(p, "email")) || find(core(req).getAsJsonArray("users"), "userId", userId) != null)
                throw new HttpError(400, "An account with this e-mail address already exists.");
            JsonObject u = new JsonObject();
            u.addProperty("userId", userId);
            u.addProperty("password", req.f("password"));
            for (String k : new String[] {"firstName", "lastName", "email", "userType"}) u.addProperty(k, str(p, k));
            u.addProperty("authId", Long.parseLong(str(p, "authId")));
            JsonArray students = new JsonArray();
            students.add(str(p, "studentId"));
            u.add("students", students);
            core(req).getAsJsonArray("users").add(u);
            data(req).getAsJsonArray("pending").remove(p);
            return status("activated");
        });
        r.add("POST", "/api/users/register/reactivate", req -> {
            JsonObject reset = find(data(req).getAsJsonArray("resets"), "passwordResetToken", req.f("passwordResetToken"));
            if (reset == null) throw new HttpError(400, "The password reset code is not valid.");
            password(req);
            JsonObject u = find(core(req).getAsJsonArray("users"), "userId", str(reset, "userId"));
            u.addProperty("password", req.f("password"));
            data(req).getAsJsonArray("resets").remove(reset);
            req.store().revokeTokens(str(u, "userId"));
            return status("password changed");
        });
        r.add("POST", "/api/schools/{schoolId}/register/parent/student", req -> {
            JsonObject u = req.user();
            if (!"Parent".equals(str(u, "userType"))) throw new HttpError(403, "Only a parent account can add a student.");
            JsonObject st = student(req);
            JsonArray students = u.getAsJsonArray("students");
            if (students.contains(new JsonPrimitive(str(st, "studentId"))))
                throw new HttpError(400, "This student is already on your account.");
            students.add(str(st, "studentId"));
            JsonObject o = new JsonObject();
            o.addProperty("authId", str(u, "authId"));
            o.addProperty("authUserName", str(u, "userId"));
            return o;
        });
        r.add("POST", "/password_resets", req -> {
            String email = req.q("email");
            JsonObject u = null;
            for (JsonElement e : core(req).getAsJsonArray("users"))
                if (email != null && (email.equalsIgnoreCase(str(e.getAsJsonObject(), "email")) || email.equalsIgnoreCase(str(e.getAsJsonObject(), "userId"))))
                    u = e.getAsJsonObject();
            if (u == null) throw new HttpError(400, "No account uses this e-mail address.");
            JsonObject reset = new JsonObject();
            reset.addProperty("userId", str(u, "userId"));
            reset.addProperty("passwordResetToken", code(req));
            data(req).getAsJsonArray("resets").add(reset);
            mail(req, str(u, "email"), "password reset", str(reset, "passwordResetToken"), "password_resets");
            return null;
        });
    }

    private static JsonObject core(Req req) {
        return req.store().data("core");
    }

    private static JsonObject data(Req req) {
        return req.store().data("registration");
    }

    /** The student of the request's schoolId, studentId and studentDateOfBirth (MM/dd/yyyy). */
    private static JsonObject student(Req req) {
        CoreApi.school(req.store(), req.p("schoolId"));
        JsonObject st = find(core(req).getAsJsonArray("students"), "studentId", req.q("studentId"));
        if (st == null || !req.p("schoolId").equals(str(st, "schoolId")) || !str(st, "dob").equals(req.q("studentDateOfBirth")))
            throw new HttpError(400, "The student ID and birth date do not match our records.");
        return st;
    }

    /** Whether an account already uses this e-mail address (as its e-mail or login name). */
    private static boolean used(Req req, String email) {
        for (JsonElement e : core(req).getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (email.equalsIgnoreCase(str(u, "email")) || email.equalsIgnoreCase(str(u, "userId"))) return true;
        }
        return false;
    }

    /** A new pending registration for the request's e-mail (replacing an earlier one of that e-mail). */
    private static JsonObject pending(Req req, String userType, JsonObject student) {
        String email = req.q("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new HttpError(400, "Please enter a valid e-mail address.");
        if (used(req, email)) throw new HttpError(400, "An account with this e-mail address already exists.");
        JsonArray all = data(req).getAsJsonArray("pending");
        for (JsonElement e : all.deepCopy())
            if (email.equalsIgnoreCase(str(e.getAsJsonObject(), "email"))) all.remove(e);
        JsonObject p = new JsonObject();
        p.addProperty("email", email);
        p.addProperty("userType", userType);
        p.addProperty("schoolId", str(student, "schoolId"));
        p.addProperty("studentId", str(student, "studentId"));
        p.addProperty("authId", req.store().newId());
        p.addProperty("confirmationToken", code(req));
        all.add(p);
        return p;
    }

    /** The answer to a registration, after "mailing" its activation code. */
    private static JsonObject registered(Req req, JsonObject p) {
        String code = str(p, "confirmationToken");
        mail(req, str(p, "email"), "activation", code, "confirmations");
        JsonObject o = new JsonObject();
        o.addProperty("authId", str(p, "authId"));
        o.addProperty("authUserName", "Student".equals(str(p, "userType")) ? str(p, "studentId") : str(p, "email"));
        o.addProperty("confirmationUrl", link(req, "confirmations", code));
        o.addProperty("confirmationToken", code);
        return o;
    }

    /** 400 unless the form's password and passwordConfirmation are given and the same. */
    private static void password(Req req) {
        String pw = req.f("password");
        if (pw == null || pw.isEmpty()) throw new HttpError(400, "Please enter a password.");
        if (!pw.equals(req.f("passwordConfirmation"))) throw new HttpError(400, "Passwords do not match.");
    }

    /** A short code a person can type. */
    private static String code(Req req) {
        return (req.store().random() + req.store().random()).substring(0, 8).toUpperCase();
    }

    private static String link(Req req, String type, String code) {
        return str(data(req), "linkBase") + "/" + type + "/" + code;
    }

    private static void mail(Req req, String to, String what, String code, String type) {
        System.out.println("apiserver: mail to " + to + ": " + what + " code " + code + ", link " + link(req, type, code));
    }

    private static JsonObject status(String s) {
        JsonObject o = new JsonObject();
        o.addProperty("status", s);
        return o;
    }
}
