// Part of the replacement of the app's HTTPS API server (stubs/server; see ApiServer).
package apiserver;

import static apiserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.Instant;

/**
 * Push registrations, push subscriptions and support messages (issue 9), from data/app.json:
 * devices [{userId, UUID, deviceToken, deviceType, deviceOS, pushUserId, registered}] (a user's
 * devices registered for push, one per UUID); subscriptions [{userId, UUID, attendance, grades,
 * emailThreads, messenger}] (per user and device); support [{id, userId, subject, message, data,
 * received}] (the messages sent to support). {email} is the signed-in user's e-mail (403 otherwise).
 * <pre>
 * GET    /api/users/{email}/notifications/subscriptions?UUID[&amp;deviceToken]
 *        {isDeviceRegistered, subscriptions {attendance, grades, emailThreads, messenger} | null}
 * PUT    /api/users/{email}/notifications/subscriptions?UUID&amp;subscriptions={json}[&amp;deviceToken]
 *        stores the device's subscriptions; the same answer as GET
 * POST   /api/users/{email}/notifications   body {deviceToken, UUID, DeviceType, userId, deviceOS}
 *        registers the device (again); {isRegistered, message}
 * DELETE /api/users/{email}/notifications   body {deviceToken}: drops the user's devices with that
 *        token; {isRegistered, message}; 404 when none has it
 * POST   /api/support?subject&amp;message&amp;data={json}   stores a support message; {id, message}
 * </pre>
 * All need the authToken header (401). 400 for a missing UUID, token or message.
 */
public class AppApi implements Api {
    private static final String USER = "/api/users/{email}/notifications";
    private static final String[] KINDS = {"attendance", "grades", "emailThreads", "messenger"};

    @Override
    public void register(Router r) {
        r.add("GET", USER + "/subscriptions", req -> subscriptionState(req, self(req), uuid(req)));
        r.add("PUT", USER + "/subscriptions", this::subscribe);
        r.add("POST", USER, this::registerDevice);
        r.add("DELETE", USER, this::deregisterDevice);
        r.add("POST", "/api/support", this::support);
    }

    private Object subscribe(Req req) {
        JsonObject user = self(req);
        String uuid = uuid(req);
        JsonObject wanted;
        try {
            wanted = JsonParser.parseString(String.valueOf(req.q("subscriptions"))).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new HttpError(400, "subscriptions must be a JSON object");
        }
        JsonObject sub = subscription(req, user, uuid);
        if (sub == null) {
            sub = new JsonObject();
            sub.addProperty("userId", str(user, "userId"));
            sub.addProperty("UUID", uuid);
            data(req).getAsJsonArray("subscriptions").add(sub);
        }
        for (String kind : KINDS) {
            JsonElement v = wanted.get(kind);
            sub.addProperty(kind, v != null && v.isJsonPrimitive() && v.getAsBoolean());
        }
        return subscriptionState(req, user, uuid);
    }

    private Object registerDevice(Req req) {
        JsonObject user = self(req);
        JsonObject body = req.json().isJsonObject() ? req.json().getAsJsonObject() : new JsonObject();
        String uuid = str(body, "UUID"), token = str(body, "deviceToken"), pushUserId = str(body, "userId");
        if (uuid == null || uuid.isEmpty() || token == null || token.isEmpty())
            throw new HttpError(400, "UUID and deviceToken are required");
        if (!str(user, "userId").equals(pushUserId) && !has(user.getAsJsonArray("students"), pushUserId))
            throw new HttpError(403, "userId " + pushUserId + " is not this user or one of their students");
        JsonObject device = device(req, user, uuid);
        if (device == null) {
            device = new JsonObject();
            device.addProperty("userId", str(user, "userId"));
            device.addProperty("UUID", uuid);
            data(req).getAsJsonArray("devices").add(device);
        }
        device.addProperty("deviceToken", token);
        device.addProperty("deviceType", str(body, "DeviceType"));
        device.addProperty("deviceOS", str(body, "deviceOS"));
        device.addProperty("pushUserId", pushUserId);
        device.addProperty("registered", Instant.now().toString());
        return status(true, "Device registered for push notifications");
    }

    private Object deregisterDevice(Req req) {
        JsonObject user = self(req);
        String token = req.json().isJsonObject() ? str(req.json().getAsJsonObject(), "deviceToken") : null;
        if (token == null || token.isEmpty()) throw new HttpError(400, "deviceToken is required");
        JsonArray devices = data(req).getAsJsonArray("devices");
        int before = devices.size();
        for (int i = devices.size() - 1; i >= 0; i--) {
            JsonObject d = devices.get(i).getAsJsonObject();
            if (str(user, "userId").equals(str(d, "userId")) && token.equals(str(d, "deviceToken"))) devices.remove(i);
        }
        if (devices.size() == before) throw new HttpError(404, "No device of this user has that token");
        return status(false, "Device removed from push notifications");
    }

    private Object support(Req req) {
        JsonObject user = req.user();
        String message = req.q("message");
        if (message == null || message.trim().isEmpty()) throw new HttpError(400, "A message is required");
        JsonObject m = new JsonObject();
        m.addProperty("id", req.store().newId());
        m.addProperty("userId", str(user, "userId"));
        m.addProperty("subject", req.q("subject"));
        m.addProperty("message", message);
        try {
            m.add("data", req.q("data") == null ? null : JsonParser.parseString(req.q("data")));
        } catch (RuntimeException e) {
            m.addProperty("data", req.q("data"));
        }
        m.addProperty("received", Instant.now().toString());
        data(req).getAsJsonArray("support").add(m);
        JsonObject o = new JsonObject();
        o.addProperty("id", str(m, "id"));
        o.addProperty("message", "Thank you, your message was sent to support");
        return o;
    }

    // ---- helpers ----

    /** {isDeviceRegistered, subscriptions} of the user's device (its token too, when one is given). */
    private static JsonObject subscriptionState(Req req, JsonObject user, String uuid) {
        JsonObject device = device(req, user, uuid), sub = subscription(req, user, uuid), o = new JsonObject();
        String token = req.q("deviceToken");
        o.addProperty("isDeviceRegistered", device != null && (token == null || token.equals(str(device, "deviceToken"))));
        JsonObject subs = null;
        if (sub != null) {
            subs = new JsonObject();
            for (String kind : KINDS) subs.addProperty(kind, sub.has(kind) && sub.get(kind).getAsBoolean());
        }
        o.add("subscriptions", subs);
        return o;
    }

    private static JsonObject status(boolean registered, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("isRegistered", registered);
        o.addProperty("message", message);
        return o;
    }

    /** The signed-in user, who must be the one of {email}. */
    private static JsonObject self(Req req) {
        JsonObject user = req.user();
        if (!String.valueOf(str(user, "email")).equalsIgnoreCase(req.p("email")))
            throw new HttpError(403, "No access to the notifications of " + req.p("email"));
        return user;
    }

    private static String uuid(Req req) {
        String uuid = req.q("UUID");
        if (uuid == null || uuid.isEmpty()) throw new HttpError(400, "UUID is required");
        return uuid;
    }

    private static JsonObject device(Req req, JsonObject user, String uuid) {
        return find(data(req).getAsJsonArray("devices"), user, uuid);
    }

    private static JsonObject subscription(Req req, JsonObject user, String uuid) {
        return find(data(req).getAsJsonArray("subscriptions"), user, uuid);
    }

    private static JsonObject find(JsonArray rows, JsonObject user, String uuid) {
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            if (str(user, "userId").equals(str(o, "userId")) && uuid.equals(str(o, "UUID"))) return o;
        }
        return null;
    }

    private static boolean has(JsonArray a, String v) {
        if (a != null && v != null)
            for (JsonElement e : a)
                if (v.equals(e.getAsString())) return true;
        return false;
    }

    private static JsonObject data(Req req) {
        JsonObject d = req.store().data("app");
        for (String k : new String[] {"devices", "subscriptions", "support"})
            if (!d.has(k)) d.add(k, new JsonArray());
        return d;
    }
}
