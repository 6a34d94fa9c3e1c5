/*
 * Stand-in for the Oneway ad server: GET /webview/2.1.3/release/config.json answers the web app's
 * URL and SHA-256, GET /webview/2.1.3/release/index.html the web app (stubs/data/oneway/webapp.html).
 * The apps' placements (stubs/data/oneway/apps.json) are read by the web app's stand-in, OnewayWebApp.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicInteger;

public class OnewayAdServer extends StubServer.Handler {
    static final String BASE = "/webview/2.1.3/release/";

    /** Served in place of the web app when set (the config keeps the real one's hash). */
    public static volatile String webAppOverride;
    /** How many times the web app was downloaded. */
    public static final AtomicInteger webAppDownloads = new AtomicInteger();

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ((BASE + "config.json").equals(path)) {
            try {
                JSONObject config = new JSONObject()
                        .put("url", "https://ads.oneway.mobi" + BASE + "index.html")
                        .put("hash", sha256(resource("/oneway/webapp.html")))
                        .put("version", "2.1.3");
                StubServer.answer(exchange, 200, config.toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        } else if ((BASE + "index.html").equals(path)) {
            webAppDownloads.incrementAndGet();
            String override = webAppOverride;
            StubServer.answer(exchange, 200, override != null ? override.getBytes("UTF-8") : resource("/oneway/webapp.html"));
        } else {
            StubServer.answer(exchange, 404, "");
        }
    }

    static byte[] resource(String name) throws IOException {
        try (InputStream in = OnewayAdServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private static String sha256(byte[] bytes) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
