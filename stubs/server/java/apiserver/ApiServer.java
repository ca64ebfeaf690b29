/*
 * Replacement of the app's HTTPS school API (issue 3): JDK HttpsServer + Gson, answering from
 * stubs/server/data/<area>.json. The certificate (password PASSWORD) was made with:
 *
 *   keytool -genkeypair -alias api -keyalg RSA -keysize 2048 -validity 36500 -dname CN=api.example \
 *     -ext SAN=dns:api.example,dns:staging-api.example,dns:dev-api.example,dns:auth.api.example,ip:127.0.0.1 \
 *     -storetype PKCS12 -keystore server.p12 -storepass apiserver
 *   keytool -exportcert -alias api -keystore server.p12 -storepass apiserver -rfc -file api.crt
 *   keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE \
 *     -importcert -noprompt -alias api -file api.crt -storetype PKCS12 -keystore truststore.p12 -storepass apiserver
 *
 * (truststore.p12 is readable without a password). The app reaches it with
 *   -Djdk.net.hosts.file=stubs/server/hosts -Djavax.net.ssl.trustStore=stubs/server/truststore.p12
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server. Tests call {@link #startShared()} (or {@link #store()}, {@link #reset()}); the README's
 * "server alone" command runs {@link #main}. System properties: apiserver.port (443),
 * apiserver.host (127.0.0.1), apiserver.dir (stubs/server: server.p12 and data/).
 * <p>One HttpsServer runs per JVM, kept in System.getProperties(). Robolectric loads these classes
 * once per sandbox class loader: each loader has its own ApiServer and Store, and the loader that
 * last calls startShared/store/reset serves the requests (its handler replaces the running one).
 */
public final class ApiServer {
    public static final String PASSWORD = "apiserver";
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** One line per area. */
    static final Api[] APIS = {
        new CoreApi(),
    };
    private static final String KEY = "apiserver.running", OWNER = "apiserver.owner";
    private static ApiServer instance; // this class loader's
    private final Store store;
    private final Router router = new Router();

    private ApiServer() {
        store = new Store(new File(dir(), "data"));
        store.load();
        for (Api api : APIS) api.register(router);
    }

    private static String dir() {
        return System.getProperty("apiserver.dir", "stubs/server");
    }

    /** Starts the JVM's server once (later calls reuse it) and makes this loader's store the one served. */
    public static synchronized ApiServer startShared() {
        if (instance == null) instance = new ApiServer();
        Properties p = System.getProperties();
        synchronized (p) {
            HttpServer s = (HttpServer) p.get(KEY);
            if (s == null) {
                s = create();
                p.put(KEY, s);
            }
            if (p.get(OWNER) != instance) {
                if (p.get(OWNER) != null) s.removeContext("/");
                s.createContext("/", instance::serve);
                p.put(OWNER, instance);
            }
        }
        return instance;
    }

    /** The live store (starts the server if needed). */
    public static Store store() {
        return startShared().store;
    }

    /** Reloads all data files and forgets tokens and sessions. */
    public static void reset() {
        store().load();
    }

    public static void main(String[] args) throws Exception {
        startShared();
        Thread.currentThread().join();
    }

    private static HttpsServer create() {
        String host = System.getProperty("apiserver.host", "127.0.0.1");
        int port = Integer.getInteger("apiserver.port", 443);
        try (InputStream in = new FileInputStream(new File(dir(), "server.p12"))) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(host, port), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "apiserver");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            System.out.println("apiserver: https://" + host + ":" + port + " data " + new File(dir(), "data").getAbsolutePath());
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("apiserver: cannot start on " + host + ":" + port, e);
        }
    }

    private void serve(HttpExchange ex) {
        Res res;
        Map<String, String> params = new HashMap<>();
        Req req = new Req(ex, params, store);
        try {
            Handler h = router.find(req.method, req.path, params);
            if (h == null) throw new HttpError(404, "No route for " + req.method + " " + req.path);
            Object r;
            synchronized (store) {
                r = h.handle(req);
            }
            res = r == null ? new Res(204, null, null) : r instanceof Res ? (Res) r : Res.json(200, r);
        } catch (HttpError e) {
            res = Res.json(e.code, message(e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.json(500, message(e.toString()));
        }
        System.out.println("apiserver: " + req.method + " " + req.path + " " + res.status);
        try {
            if (res.type != null) ex.getResponseHeaders().set("Content-Type", res.type);
            boolean empty = res.body == null || res.body.length == 0;
            ex.sendResponseHeaders(res.status, empty ? -1 : res.body.length);
            if (!empty) ex.getResponseBody().write(res.body);
        } catch (Exception e) {
            System.out.println("apiserver: " + e);
        } finally {
            ex.close();
        }
    }

    private static JsonObject message(String m) {
        JsonObject o = new JsonObject();
        o.addProperty("message", m);
        return o;
    }
}
