// Part of the replacement of the app's HTTPS API server (stubs/server; see ApiServer).
package apiserver;

/** One area of the API: adds its routes. Listed in ApiServer.APIS. */
public interface Api {
    void register(Router r);
}
