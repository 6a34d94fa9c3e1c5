/*
 * JVM-level redirect for the tests and the start: http and https requests to the hosts that the
 * code names (the event log, GameAnalytics, the Oneway ad server) go to the stand-in server on
 * 127.0.0.1 as plain http, path and query kept, and the URLs asked for are kept in urls. Other
 * hosts go out unchanged.
 */
package stubs;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HostRedirect {
    public static final Set<String> HOSTS = new HashSet<String>(Arrays.asList(
            "events.example", "api.events.example", "ads.oneway.mobi"));
    /** The URLs, as the code made them, of the requests sent to the stand-in. */
    public static final List<String> urls = new CopyOnWriteArrayList<String>();

    private static boolean installed;

    private HostRedirect() {
    }

    public static synchronized void install(final int port) throws MalformedURLException {
        if (installed) {
            return;
        }
        // URLs made before the factory keep the JVM's own handlers; new URLs made against them reuse those.
        final URL http = new URL("http://127.0.0.1/");
        final URL https = new URL("https://127.0.0.1/");
        URL.setURLStreamHandlerFactory(protocol -> {
            if (!"http".equals(protocol) && !"https".equals(protocol)) {
                return null;
            }
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (HOSTS.contains(u.getHost())) {
                        urls.add(u.toString());
                        return new URL(http, "http://127.0.0.1:" + port + u.getFile()).openConnection();
                    }
                    return new URL("https".equals(protocol) ? https : http, u.toString()).openConnection();
                }
            };
        });
        installed = true;
    }
}
