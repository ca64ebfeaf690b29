// Part of the replacement of the app's HTTPS API server (stubs/server; see ApiServer).
package apiserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Routes by method and path pattern ("/api/schools/{schoolId}/terms/{termId}/initialize"). Doubled
 * and trailing slashes are ignored; literal segments win over {params} (so "/api/schools/all" beats
 * "/api/schools/{schoolId}").
 */
public class Router {
    private final List<Object[]> routes = new ArrayList<>(); // {method, segments, handler}

    public void add(String method, String pattern, Handler h) {
        routes.add(new Object[] {method.toUpperCase(), split(pattern), h});
    }

    /** The best route's handler, its path params put into params (decoded); null when none fits. */
    Handler find(String method, String rawPath, Map<String, String> params) {
        String[] path = split(rawPath);
        Object[] best = null;
        int bestScore = -1;
        for (Object[] r : routes) {
            String[] pat = (String[]) r[1];
            if (!r[0].equals(method) || pat.length != path.length) continue;
            int score = 0;
            for (int i = 0; i < pat.length && score >= 0; i++) {
                if (pat[i].equals(path[i])) score++;
                else if (!pat[i].startsWith("{")) score = -1;
            }
            if (score > bestScore) {
                best = r;
                bestScore = score;
            }
        }
        if (best == null) return null;
        String[] pat = (String[]) best[1];
        for (int i = 0; i < pat.length; i++)
            if (pat[i].startsWith("{")) params.put(pat[i].substring(1, pat[i].length() - 1), decode(path[i]));
        return (Handler) best[2];
    }

    static String[] split(String path) {
        String p = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    /** Percent-decodes s ('+' stays '+'); a value the app sent unencoded comes back as it was. */
    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
