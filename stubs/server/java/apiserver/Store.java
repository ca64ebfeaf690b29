// Part of the replacement of the app's HTTPS API server (stubs/server; see ApiServer).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The server's data: one JsonObject per area, loaded from data/<area>.json and changed in memory,
 * plus the issued tokens. An area without a file starts as an empty object (e.g. "session" keeps
 * the sign-in states and codes). Requests run one at a time under this object's lock.
 */
public class Store {
    /** How long a token is accepted. */
    public static final long TOKEN_MILLIS = 12 * 3600_000L;
    private final File dir;
    private final Map<String, JsonObject> areas = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 90000;

    Store(File dir) {
        this.dir = dir;
    }

    /** Reloads every data file and forgets all tokens and sessions (like a restart). */
    public synchronized void load() {
        areas.clear();
        tokens.clear();
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IllegalStateException("apiserver: no data folder " + dir.getAbsolutePath());
        for (File f : files) {
            try {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                areas.put(f.getName().replaceAll("\\.json$", ""), JsonParser.parseString(text).getAsJsonObject());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The live data of an area (mutable). */
    public synchronized JsonObject data(String area) {
        return areas.computeIfAbsent(area, k -> new JsonObject());
    }

    /** A new random token (also used for states and codes). */
    public synchronized String random() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** A new id, unique in this run, for records the app creates. */
    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** Issues an authToken for a user of core.json (by its userId). */
    public synchronized String issueToken(JsonObject user) {
        String t = random();
        JsonObject o = new JsonObject();
        o.addProperty("userId", user.get("userId").getAsString());
        o.addProperty("expires", System.currentTimeMillis() + TOKEN_MILLIS);
        tokens.put(t, o);
        return t;
    }

    /** The accepted token's record {userId, expires}, or null (unknown, revoked or expired). */
    public synchronized JsonObject token(String token) {
        JsonObject o = tokens.get(token);
        if (o != null && o.get("expires").getAsLong() < System.currentTimeMillis()) tokens.remove(token);
        return tokens.get(token);
    }

    /** The user of an accepted token, or null. */
    public synchronized JsonObject user(String token) {
        JsonObject o = token(token);
        return o == null ? null : find(data("core").getAsJsonArray("users"), "userId", o.get("userId").getAsString());
    }

    /** Stops accepting all tokens of a user (null: every token). */
    public synchronized void revokeTokens(String userId) {
        tokens.values().removeIf(o -> userId == null || o.get("userId").getAsString().equals(userId));
    }

    /** The first object in array whose key holds value (as a string), or null. */
    public static JsonObject find(JsonArray array, String key, String value) {
        if (array != null && value != null)
            for (JsonElement e : array)
                if (e.isJsonObject() && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    /** All objects in array whose key holds value. */
    public static JsonArray all(JsonArray array, String key, String value) {
        JsonArray out = new JsonArray();
        if (array != null)
            for (JsonElement e : array)
                if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), key))) out.add(e);
        return out;
    }

    /** o[key] as a string, or null when missing or JSON null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
