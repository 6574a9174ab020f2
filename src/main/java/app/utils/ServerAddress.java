package app.utils;

import java.util.regex.Matcher;

/**
 * The one setting for the server addresses the app names: when the system property pis.server is
 * set (e.g. "http://127.0.0.1:8089"), their scheme and host are replaced by it; otherwise the URL
 * is returned unchanged.
 */
public class ServerAddress {

    public static String url(String url) {
        String server = System.getProperty("pis.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^http://(203\\.0\\.113\\.10|203\\.0\\.113\\.58|api\\.poster-host\\.example|api\\.example|cdn\\.example)(?=/|$)",
                Matcher.quoteReplacement(server));
    }
}
