/*
 * Replacement of the app's HTTPS school API (issue 3): HTTP/1.1 over the JDK's TLS server socket, with
 * Gson, answering from stubs/server/data/<area>.json. The certificate (password PASSWORD) was made with:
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
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server. Tests call {@link #startShared()} (or {@link #store()}, {@link #reset()}); the README's
 * "server alone" command runs {@link #main}. System properties: apiserver.port (443),
 * apiserver.host (127.0.0.1), apiserver.dir (stubs/server: server.p12 and data/).
 * <p>HTTP/1.1 over a TLS server socket, one request per connection. (Not com.sun.net.httpserver: it
 * rejects request lines with characters java.net.URI refuses, such as the '{' of the JSON the app
 * puts unencoded into some query values.)
 * <p>One server socket runs per JVM, kept in System.getProperties(). Robolectric loads these classes
 * once per sandbox class loader: each loader has its own ApiServer and Store, and the loader that
 * last calls startShared/store/reset serves the requests (its Consumer&lt;Socket&gt; replaces the last).
 */
public final class ApiServer {
    public static final String PASSWORD = "apiserver";
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** One line per area. */
    static final Api[] APIS = {
        new CoreApi(),
        new CoursesApi(),
        new TodayApi(),
        new ReportsApi(),
        new RegistrationApi(),
        new AppApi(),
        new MailApi(),
    };
    private static final String KEY = "apiserver.running", OWNER = "apiserver.owner";
    private static ApiServer instance; // this class loader's
    private final Store store;
    private final Router router = new Router();
    private final Consumer<Socket> serve = this::serve;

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
            p.put(OWNER, instance.serve);
            if (p.get(KEY) == null) p.put(KEY, create());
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

    @SuppressWarnings("unchecked")
    private static ServerSocket create() {
        String host = System.getProperty("apiserver.host", "127.0.0.1");
        int port = Integer.getInteger("apiserver.port", 443);
        try (InputStream in = new FileInputStream(new File(dir(), "server.p12"))) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, PASSWORD.toCharArray());
            initJdkTls();
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            ServerSocket ss = ssl.getServerSocketFactory().createServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(host, port), 50);
            daemon("apiserver-accept", () -> {
                while (true) {
                    try {
                        Socket s = ss.accept();
                        Consumer<Socket> h = (Consumer<Socket>) System.getProperties().get(OWNER);
                        daemon("apiserver", () -> h.accept(s));
                    } catch (IOException e) {
                        System.out.println("apiserver: " + e);
                    }
                }
            });
            System.out.println("apiserver: https://" + host + ":" + port + " data " + new File(dir(), "data").getAbsolutePath());
            return ss;
        } catch (Exception e) {
            throw new IllegalStateException("apiserver: cannot start on " + host + ":" + port, e);
        }
    }

    /**
     * Robolectric puts Conscrypt first among the security providers, and the JDK's TLS server sets up
     * its named groups (once per JVM) from the first "EC" AlgorithmParameters, which fails with
     * Conscrypt's; so that set-up runs here with the JDK's own providers.
     */
    private static void initJdkTls() throws ClassNotFoundException {
        List<Provider> moved = new ArrayList<>();
        for (Provider p : Security.getProviders()) {
            if (p.getName().startsWith("Conscrypt")) {
                moved.add(p);
                Security.removeProvider(p.getName());
            }
        }
        try {
            Class.forName("sun.security.ssl.SignatureScheme", true, null);
        } finally {
            for (int i = 0; i < moved.size(); i++) Security.insertProviderAt(moved.get(i), i + 1);
        }
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /** Reads one request from the connection, answers it and closes it. */
    private void serve(Socket s) {
        try (s) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] line = readLine(in).split(" ");
            if (line.length < 2) return;
            Map<String, List<String>> headers = new HashMap<>();
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                int c = h.indexOf(':');
                if (c > 0) headers.computeIfAbsent(h.substring(0, c).trim().toLowerCase(), k -> new ArrayList<>()).add(h.substring(c + 1).trim());
            }
            OutputStream out = s.getOutputStream();
            if ("100-continue".equalsIgnoreCase(first(headers, "expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes());
            byte[] body;
            if ("chunked".equalsIgnoreCase(first(headers, "transfer-encoding"))) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) b.write(in.readNBytes(n));
                while (!readLine(in).isEmpty()) { } // trailers
                body = b.toByteArray();
            } else {
                String len = first(headers, "content-length");
                body = in.readNBytes(len == null ? 0 : Integer.parseInt(len));
            }
            Map<String, String> params = new HashMap<>();
            Req req = new Req(line[0], line[1], headers, body, params, store);
            Res res = answer(req, params);
            System.out.println("apiserver: " + req.method + " " + req.path + " " + res.status);
            byte[] b = res.body == null ? new byte[0] : res.body;
            out.write(("HTTP/1.1 " + res.status + " " + (res.status < 300 ? "OK" : "Error") + "\r\n"
                    + (res.type != null ? "Content-Type: " + res.type + "\r\n" : "")
                    + "Content-Length: " + b.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(b);
            out.flush();
        } catch (Exception e) {
            System.out.println("apiserver: " + e);
        }
    }

    private Res answer(Req req, Map<String, String> params) {
        try {
            Handler h = router.find(req.method, req.path, params);
            if (h == null) throw new HttpError(404, "No route for " + req.method + " " + req.path);
            Object r;
            synchronized (store) {
                r = h.handle(req);
            }
            return r == null ? new Res(204, null, null) : r instanceof Res ? (Res) r : Res.json(200, r);
        } catch (HttpError e) {
            return Res.json(e.code, message(e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            return Res.json(500, message(e.toString()));
        }
    }

    private static String first(Map<String, List<String>> headers, String name) {
        List<String> v = headers.get(name);
        return v == null ? null : v.get(0);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new IOException("connection closed");
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private static JsonObject message(String m) {
        JsonObject o = new JsonObject();
        o.addProperty("message", m);
        return o;
    }
}
