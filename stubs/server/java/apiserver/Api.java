package apiserver;

/** One area of the API: adds its routes. Listed in ApiServer.APIS. */
public interface Api {
    void register(Router r);
}
