// Part of the replacement of the app's HTTPS API server (stubs/server; see ApiServer).
package apiserver;

/**
 * Answers one route. The result is written as JSON: a JsonElement as is, a String as is, a Res as it
 * says, null as 204, anything else through ApiServer.GSON. Throw HttpError for an error answer.
 */
public interface Handler {
    Object handle(Req req) throws Exception;
}
