// Part of the replacement of the app's HTTPS API server (stubs/server; see ApiServer).
package apiserver;

import java.nio.charset.StandardCharsets;

/** An answer other than 200 JSON: status, content type and bytes (type and body may be null). */
public class Res {
    public static final String JSON = "application/json; charset=utf-8";
    public final int status;
    public final String type;
    public final byte[] body;

    public Res(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    /** A JSON answer with this status (a String body is sent as is). */
    public static Res json(int status, Object body) {
        String s = body instanceof String ? (String) body : ApiServer.GSON.toJson(body);
        return new Res(status, JSON, s.getBytes(StandardCharsets.UTF_8));
    }
}
