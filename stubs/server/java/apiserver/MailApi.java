// Part of the replacement of the app's HTTPS API server (stubs/server; see ApiServer).
package apiserver;

import static apiserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * School mail (issue 7), from data/mail.json: pageSize, and per school (schools.{schoolId}) the people
 * who can be written to [{email, userName, description}] (description "Student", "Parent", or a staff
 * title), studentParents and studentTeachers {studentEmail: [email]}, groups [{title, groupType,
 * groupMembers [{groupId, groupTitle, members [email]}]}] and emails [{emailId, emailThreadId, from,
 * to [email], subject, html, plainText (optional, else made from html), dateCreated (ISO), massMessage,
 * readBy [email], deletedBy [email]}]. The signed-in user is a person of the school by their email.
 * A user's mailboxes, read by their email: Inbox holds the threads with an email to them, Sent those
 * with an email from them, Trash those with an email of theirs they deleted (deleted ones leave Inbox
 * and Sent). All paths are under /api/schools/{schoolId}/terms/{termId}:
 * <pre>
 * GET  /emailThreads/inbox|outbox|trash?page           {emailThreads [EmailThread], pageData}, newest first
 * GET  /emailThreads/{threadId}?includeDeleted         [EmailMessage] of the thread that are the user's, oldest first
 * GET  /emailThreads/{threadId}/emails/{emailId}       EmailMessage
 * PUT  /emailThreads/{threadId}?isDeleted              the user's emails of the thread (un)deleted
 * PUT  /emailThreads/{threadId}/emails/{emailId}?isRead&amp;isDeleted
 * POST /emailThreads?messageData&amp;sendToAllParents&amp;sendToAllStudents&amp;sendToAllStaff   a new thread
 * POST /emailThreads/{threadId}?messageData            a reply in that thread
 * GET  /emailThreads/recipients/parents|students|staff?search   [Recipient]
 * GET  /emailThreads/recipients/groupTypes             [Group]
 * GET  /emailThreads/recipients/groupTypes/{groupType}/groups/{groupId}   [Recipient] of the group
 * POST /emailThreads/recipients/parents|teachers?studentEmails=["email"]  [Recipient] of those students
 * </pre>
 * 401 without a valid token, 403 for another school or a mass message from a non-staff user, 404 for
 * a thread or email that is not the user's, 400 for a send without messageData, recipients or subject,
 * or with a recipient who is not a person of the school.
 */
public class MailApi implements Api {
    private static final String BASE = "/api/schools/{schoolId}/terms/{termId}/emailThreads";

    @Override
    public void register(Router r) {
        for (String box : new String[] {"inbox", "outbox", "trash"}) r.add("GET", BASE + "/" + box, req -> mailbox(req, box));
        r.add("GET", BASE + "/{threadId}", this::thread);
        r.add("GET", BASE + "/{threadId}/emails/{emailId}", req -> message(req, email(req), me(req)));
        r.add("PUT", BASE + "/{threadId}", this::updateThread);
        r.add("PUT", BASE + "/{threadId}/emails/{emailId}", this::updateEmail);
        r.add("POST", BASE, req -> send(req, null));
        r.add("POST", BASE + "/{threadId}", req -> send(req, req.p("threadId")));
        for (String kind : new String[] {"parents", "students", "staff"}) r.add("GET", BASE + "/recipients/" + kind, req -> search(req, kind));
        r.add("GET", BASE + "/recipients/groupTypes", this::groups);
        r.add("GET", BASE + "/recipients/groupTypes/{groupType}/groups/{groupId}", this::groupMembers);
        r.add("POST", BASE + "/recipients/parents", req -> related(req, "studentParents"));
        r.add("POST", BASE + "/recipients/teachers", req -> related(req, "studentTeachers"));
    }

    // ---- mailboxes and threads

    private Object mailbox(Req req, String box) {
        String me = me(req);
        Map<String, List<JsonObject>> threads = new LinkedHashMap<>();
        for (JsonObject e : emails(req)) {
            if (inBox(e, me, box)) threads.computeIfAbsent(str(e, "emailThreadId"), k -> new ArrayList<>()).add(e);
        }
        List<List<JsonObject>> list = new ArrayList<>(threads.values());
        list.forEach(t -> t.sort(Comparator.comparing(e -> str(e, "dateCreated"))));
        list.sort(Comparator.comparing((List<JsonObject> t) -> str(t.get(t.size() - 1), "dateCreated")).reversed());

        int size = req.store().data("mail").get("pageSize").getAsInt();
        int page = req.q("page") == null ? 1 : Integer.parseInt(req.q("page"));
        int pageCount = (list.size() + size - 1) / size;
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(list.size(), page * size); i++) {
            List<JsonObject> t = list.get(i);
            JsonObject last = t.get(t.size() - 1), o = new JsonObject();
            o.addProperty("emailThreadId", last.get("emailThreadId").getAsInt());
            o.addProperty("subject", str(threadEmails(req, str(last, "emailThreadId")).get(0), "subject"));
            o.addProperty("abstract", abbreviate(plain(last)));
            o.addProperty("abstractFrom", str(person(req, str(last, "from")), "userName"));
            o.addProperty("abstractTo", names(req, last.getAsJsonArray("to")));
            o.addProperty("abstractDate", str(last, "dateCreated"));
            o.add("fromUser", person(req, str(last, "from")));
            o.addProperty("isRead", t.stream().allMatch(e -> isRead(e, me)));
            o.addProperty("isMassMessage", t.stream().anyMatch(e -> e.get("massMessage").getAsBoolean()));
            out.add(o);
        }
        JsonObject pageData = new JsonObject(), o = new JsonObject();
        pageData.addProperty("pageCount", pageCount);
        pageData.addProperty("currentPage", page);
        pageData.addProperty("pageSize", size);
        o.add("emailThreads", out);
        o.add("pageData", pageData);
        return o;
    }

    private static boolean inBox(JsonObject e, String me, String box) {
        boolean deleted = has(e.getAsJsonArray("deletedBy"), me);
        switch (box) {
            case "inbox": return !deleted && has(e.getAsJsonArray("to"), me);
            case "outbox": return !deleted && me.equalsIgnoreCase(str(e, "from"));
            default: return deleted;
        }
    }

    private Object thread(Req req) {
        String me = me(req);
        boolean withDeleted = "true".equals(req.q("includeDeleted"));
        JsonArray out = new JsonArray();
        for (JsonObject e : mine(req, me)) {
            if (withDeleted || !has(e.getAsJsonArray("deletedBy"), me)) out.add(message(req, e, me));
        }
        return out;
    }

    private Object updateThread(Req req) {
        String me = me(req);
        for (JsonObject e : mine(req, me)) mark(e, "deletedBy", me, req.q("isDeleted"));
        return new JsonObject();
    }

    private Object updateEmail(Req req) {
        String me = me(req);
        JsonObject e = email(req);
        mark(e, "readBy", me, req.q("isRead"));
        mark(e, "deletedBy", me, req.q("isDeleted"));
        return message(req, e, me);
    }

    /** The user's emails of the path's thread, oldest first; 404 when there are none. */
    private static List<JsonObject> mine(Req req, String me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : threadEmails(req, req.p("threadId"))) if (isMine(e, me)) out.add(e);
        if (out.isEmpty()) throw new HttpError(404, "Unknown thread " + req.p("threadId"));
        return out;
    }

    /** The path's email when it is one of the user's in the path's thread; 404 otherwise. */
    private static JsonObject email(Req req) {
        String me = me(req);
        for (JsonObject e : threadEmails(req, req.p("threadId")))
            if (str(e, "emailId").equals(req.p("emailId")) && isMine(e, me)) return e;
        throw new HttpError(404, "Unknown email " + req.p("emailId"));
    }

    private static List<JsonObject> threadEmails(Req req, String threadId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : emails(req)) if (str(e, "emailThreadId").equals(threadId)) out.add(e);
        out.sort(Comparator.comparing(e -> str(e, "dateCreated")));
        return out;
    }

    private static boolean isMine(JsonObject e, String me) {
        return me.equalsIgnoreCase(str(e, "from")) || has(e.getAsJsonArray("to"), me);
    }

    private static boolean isRead(JsonObject e, String me) {
        return me.equalsIgnoreCase(str(e, "from")) || has(e.getAsJsonArray("readBy"), me);
    }

    /** Adds me to (value "true") or removes me from (value "false") the email's list; null leaves it. */
    private static void mark(JsonObject e, String list, String me, String value) {
        if (value == null) return;
        JsonArray a = e.getAsJsonArray(list);
        a.remove(new JsonPrimitive(me));
        if (Boolean.parseBoolean(value)) a.add(me);
    }

    /** An email as the app's EmailMessage reads it, flags as the user sees them. */
    private static JsonObject message(Req req, JsonObject e, String me) {
        JsonObject o = new JsonObject(), body = new JsonObject();
        o.addProperty("emailId", e.get("emailId").getAsInt());
        o.addProperty("emailThreadId", e.get("emailThreadId").getAsInt());
        o.addProperty("subject", str(e, "subject"));
        body.addProperty("plainText", plain(e));
        body.addProperty("html", str(e, "html"));
        o.add("body", body);
        o.add("source", person(req, str(e, "from")));
        JsonArray to = new JsonArray();
        for (JsonElement r : e.getAsJsonArray("to")) to.add(person(req, r.getAsString()));
        o.add("recipients", to);
        o.addProperty("dateCreated", str(e, "dateCreated"));
        o.addProperty("isRead", isRead(e, me));
        o.addProperty("isDeleted", has(e.getAsJsonArray("deletedBy"), me));
        o.addProperty("isMassMessage", e.get("massMessage").getAsBoolean());
        return o;
    }

    // ---- sending

    private Object send(Req req, String threadId) {
        String me = me(req);
        if (req.q("messageData") == null) throw new HttpError(400, "messageData is required");
        JsonObject data;
        try {
            data = JsonParser.parseString(req.q("messageData")).getAsJsonObject();
        } catch (RuntimeException ex) {
            throw new HttpError(400, "messageData is not a JSON object");
        }
        String subject = str(data, "subject");
        if (subject == null || subject.isBlank()) throw new HttpError(400, "A subject is required");
        JsonObject body = data.has("body") && data.get("body").isJsonObject() ? data.getAsJsonObject("body") : new JsonObject();

        JsonArray to = new JsonArray();
        boolean mass = false;
        String[][] groups = {{"sendToAllParents", "parent"}, {"sendToAllStudents", "student"}, {"sendToAllStaff", "staff"}};
        for (String[] g : groups) {
            if (!"true".equals(req.q(g[0]))) continue;
            mass = true;
            if (!"staff".equals(kind(person(req, me)))) throw new HttpError(403, "Only staff may send mass messages");
            for (JsonObject p : people(req)) if (g[1].equals(kind(p)) && !me.equalsIgnoreCase(str(p, "email"))) addOnce(to, str(p, "email"));
        }
        if (!mass && data.has("recipients") && data.get("recipients").isJsonArray()) {
            for (JsonElement r : data.getAsJsonArray("recipients")) {
                String email = str(r.getAsJsonObject(), "email");
                JsonObject p = Store.find(school(req).getAsJsonArray("people"), "email", email);
                if (p == null) throw new HttpError(400, "Unknown recipient " + email);
                addOnce(to, str(p, "email"));
            }
        }
        if (to.size() == 0) throw new HttpError(400, "A message needs at least one recipient");

        int thread;
        if (threadId != null) {
            mine(req, me);
            thread = Integer.parseInt(threadId);
        } else {
            thread = 0;
            for (Map.Entry<String, JsonElement> s : req.store().data("mail").getAsJsonObject("schools").entrySet())
                for (JsonElement e : s.getValue().getAsJsonObject().getAsJsonArray("emails"))
                    thread = Math.max(thread, e.getAsJsonObject().get("emailThreadId").getAsInt());
            thread++;
        }
        int id = 0;
        for (JsonObject e : emails(req)) id = Math.max(id, e.get("emailId").getAsInt());

        JsonObject e = new JsonObject();
        e.addProperty("emailId", id + 1);
        e.addProperty("emailThreadId", thread);
        e.addProperty("from", me);
        e.add("to", to);
        e.addProperty("subject", subject);
        e.addProperty("html", str(body, "html") != null ? str(body, "html") : "");
        if (str(body, "plainText") != null) e.addProperty("plainText", str(body, "plainText"));
        e.addProperty("dateCreated", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        e.addProperty("massMessage", mass);
        e.add("readBy", new JsonArray());
        e.add("deletedBy", new JsonArray());
        school(req).getAsJsonArray("emails").add(e);
        return message(req, e, me);
    }

    // ---- recipients and groups

    private Object search(Req req, String kind) {
        String me = me(req), q = req.q("search") == null ? "" : req.q("search").toLowerCase();
        String wanted = kind.equals("parents") ? "parent" : kind.equals("students") ? "student" : "staff";
        JsonArray out = new JsonArray();
        for (JsonObject p : people(req)) {
            if (!wanted.equals(kind(p)) || me.equalsIgnoreCase(str(p, "email"))) continue;
            if (str(p, "userName").toLowerCase().contains(q) || str(p, "email").toLowerCase().contains(q)) out.add(p);
        }
        return out;
    }

    private Object groups(Req req) {
        me(req);
        JsonArray out = new JsonArray();
        for (JsonElement g : school(req).getAsJsonArray("groups")) {
            JsonObject group = g.getAsJsonObject().deepCopy();
            for (JsonElement m : group.getAsJsonArray("groupMembers")) m.getAsJsonObject().remove("members");
            out.add(group);
        }
        return out;
    }

    private Object groupMembers(Req req) {
        me(req);
        for (JsonElement g : school(req).getAsJsonArray("groups")) {
            if (!req.p("groupType").equals(str(g.getAsJsonObject(), "groupType"))) continue;
            JsonObject member = Store.find(g.getAsJsonObject().getAsJsonArray("groupMembers"), "groupId", req.p("groupId"));
            if (member == null) break;
            JsonArray out = new JsonArray();
            for (JsonElement m : member.getAsJsonArray("members")) out.add(person(req, m.getAsString()));
            return out;
        }
        throw new HttpError(404, "Unknown group " + req.p("groupType") + "/" + req.p("groupId"));
    }

    /** The parents or teachers (relation) of the students named in studentEmails, each once. */
    private Object related(Req req, String relation) {
        me(req);
        JsonArray students;
        try {
            students = JsonParser.parseString(String.valueOf(req.q("studentEmails"))).getAsJsonArray();
        } catch (RuntimeException ex) {
            throw new HttpError(400, "studentEmails must be a JSON array of emails");
        }
        JsonObject map = school(req).getAsJsonObject(relation);
        JsonArray emails = new JsonArray(), out = new JsonArray();
        for (JsonElement s : students) {
            JsonArray of = map.getAsJsonArray(s.getAsString());
            if (of != null) for (JsonElement e : of) addOnce(emails, e.getAsString());
        }
        for (JsonElement e : emails) out.add(person(req, e.getAsString()));
        return out;
    }

    // ---- helpers

    /** The signed-in user's email, after checking the school and term of the path. */
    private static String me(Req req) {
        return str(CoreApi.scope(req), "email");
    }

    private static JsonObject school(Req req) {
        JsonObject s = req.store().data("mail").getAsJsonObject("schools").getAsJsonObject(req.p("schoolId"));
        if (s == null) throw new HttpError(404, "No mail for school " + req.p("schoolId"));
        return s;
    }

    private static List<JsonObject> emails(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : school(req).getAsJsonArray("emails")) out.add(e.getAsJsonObject());
        return out;
    }

    private static List<JsonObject> people(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement p : school(req).getAsJsonArray("people")) out.add(p.getAsJsonObject());
        return out;
    }

    /** A person of the school as the app's Recipient/Source reads it (an unknown address stands for itself). */
    private static JsonObject person(Req req, String email) {
        JsonObject p = Store.find(school(req).getAsJsonArray("people"), "email", email);
        if (p != null) return p.deepCopy();
        JsonObject o = new JsonObject();
        o.addProperty("userName", email);
        o.addProperty("description", "Staff");
        o.addProperty("email", email);
        return o;
    }

    /** "student", "parent" or "staff", from the description as the app's Recipient.getUserType reads it. */
    private static String kind(JsonObject p) {
        String d = String.valueOf(str(p, "description")).toLowerCase();
        return d.equals("student") ? "student" : d.contains("parent") ? "parent" : "staff";
    }

    private static String names(Req req, JsonArray emails) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : emails) out.add(str(person(req, e.getAsString()), "userName"));
        return String.join(", ", out);
    }

    private static String plain(JsonObject e) {
        if (str(e, "plainText") != null) return str(e, "plainText");
        return String.valueOf(str(e, "html")).replaceAll("<br\\s*/?>|</p>", "\n").replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").trim();
    }

    private static String abbreviate(String text) {
        String t = text.replaceAll("\\s+", " ").trim();
        return t.length() <= 100 ? t : t.substring(0, 97) + "...";
    }

    private static boolean has(JsonArray a, String email) {
        if (a != null && email != null) for (JsonElement e : a) if (email.equalsIgnoreCase(e.getAsString())) return true;
        return false;
    }

    private static void addOnce(JsonArray a, String email) {
        if (!has(a, email)) a.add(email);
    }
}
