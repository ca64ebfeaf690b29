// Part of the replacement of the app's HTTPS API server (stubs/server; see ApiServer).
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One request: path params, query values, form fields, headers, body and the signed-in user. */
public class Req {
    public final String method;
    /** The raw path as sent (without the query). */
    public final String path;
    private final String query;
    private final Map<String, List<String>> headers;
    private final byte[] bytes;
    private final Map<String, String> params;
    private final Store store;

    Req(String method, String target, Map<String, List<String>> headers, byte[] bytes, Map<String, String> params, Store store) {
        int q = target.indexOf('?');
        this.method = method;
        this.path = q < 0 ? target : target.substring(0, q);
        this.query = q < 0 ? null : target.substring(q + 1);
        this.headers = headers;
        this.bytes = bytes;
        this.params = params;
        this.store = store;
    }

    public Store store() {
        return store;
    }

    /** A path param of the route pattern, e.g. p("schoolId"). */
    public String p(String name) {
        return params.get(name);
    }

    /** The first query value of name (percent-decoded; '+' stays '+'), or null. */
    public String q(String name) {
        List<String> v = qs(name);
        return v.isEmpty() ? null : v.get(0);
    }

    /** All query values of name, in order. */
    public List<String> qs(String name) {
        List<String> out = new ArrayList<>();
        if (query == null) return out;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = Router.decode(eq < 0 ? pair : pair.substring(0, eq));
            if (k.equals(name)) out.add(eq < 0 ? "" : Router.decode(pair.substring(eq + 1)));
        }
        return out;
    }

    /** The first field of name in a form body (application/x-www-form-urlencoded; decoded as q does), or null. */
    public String f(String name) {
        for (String pair : body().split("&")) {
            int eq = pair.indexOf('=');
            if (Router.decode(eq < 0 ? pair : pair.substring(0, eq)).equals(name)) return eq < 0 ? "" : Router.decode(pair.substring(eq + 1));
        }
        return null;
    }

    /** The first value of a header (name case-insensitive), or null. */
    public String header(String name) {
        List<String> v = headers.get(name.toLowerCase());
        return v == null ? null : v.get(0);
    }

    /** The Host header the client used (host[:port]), for absolute URLs in answers. */
    public String host() {
        String h = header("Host");
        return h != null ? h : "api.example";
    }

    public String body() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public byte[] bytes() {
        return bytes;
    }

    /** The body parsed as JSON (JsonNull when empty); 400 when it is not JSON. */
    public JsonElement json() {
        try {
            return body().isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(body());
        } catch (RuntimeException e) {
            throw new HttpError(400, "Body is not JSON");
        }
    }

    /** The signed-in user (core.json users[]) of the authToken header; 401 when missing or not accepted. */
    public JsonObject user() {
        String token = header("authToken");
        JsonObject u = token == null || token.isEmpty() ? null : store.user(token);
        if (u == null) throw new HttpError(401, token == null || token.isEmpty() ? "Missing authToken" : "Session expired, please sign in again");
        return u;
    }
}
