/*
 * Stand-in for the online config server: GET /config?appKey=KEY answers the config kept for that
 * appKey in stubs/data/online_config.json, or 404 for an unknown appKey.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class ConfigServer extends StubServer.Handler {
    /** Replaces the data file's configs, for tests that need other ones; null goes back to the file. */
    public static volatile JSONObject configs;

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        String appKey = "";
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("appKey=")) {
                    appKey = URLDecoder.decode(pair.substring(7), "UTF-8");
                }
            }
        }
        JSONObject all = configs != null ? configs : load();
        JSONObject config = all.optJSONObject(appKey);
        if (config == null) {
            StubServer.answer(exchange, 404, "");
        } else {
            StubServer.answer(exchange, 200, config.toString());
        }
    }

    private static JSONObject load() throws IOException {
        try (InputStream in = ConfigServer.class.getResourceAsStream("/online_config.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }
}
