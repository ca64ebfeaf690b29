// Part of the replacement of the app's HTTPS API server (stubs/server; see ApiServer).
package apiserver;

/** Thrown by a handler: the answer is this status with the body {"message": message}. */
public class HttpError extends RuntimeException {
    public final int code;

    public HttpError(int code, String message) {
        super(message);
        this.code = code;
    }
}
