/*
 * Stand-in for GameAnalytics (https://api.events.example/v2/<game key>/init and /events): checks that
 * the Authorization header is the Base64 HMAC-SHA256 of the body under the game's secret key (the
 * Platform_GAGameKey/Platform_GASecretKey pairs of the online configs), answers 401 when it is not,
 * init with {"enabled":true} and events with {}, keeping the events.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GameAnalyticsServer extends StubServer.Handler {
    /** Events of every accepted /events upload. */
    public static final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** Accepted inits. */
    public static volatile int inits;

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/"); // "", "v2", key, action
        byte[] body = StubServer.readBody(exchange);
        String secret = parts.length == 4 ? secretOf(parts[2]) : null;
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (secret == null || auth == null || !auth.equals(hmac(secret, body))) {
            StubServer.answer(exchange, 401, "Unauthorized");
            return;
        }
        try {
            if ("init".equals(parts[3])) {
                // Init only has to parse as a JSON object and events as an array of objects; their
                // fields are never checked, unlike GameAnalytics, which rejects events with
                // missing or bad fields.
                new JSONObject(new String(body, StandardCharsets.UTF_8));
                inits++;
                StubServer.answer(exchange, 200, "{\"enabled\":true,\"server_ts\":"
                        + System.currentTimeMillis() / 1000 + "}");
            } else if ("events".equals(parts[3])) {
                JSONArray array = new JSONArray(new String(body, StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    events.add(array.getJSONObject(i));
                }
                StubServer.answer(exchange, 200, "{}");
            } else {
                StubServer.answer(exchange, 404, "");
            }
        } catch (JSONException e) {
            StubServer.answer(exchange, 400, "bad json");
        }
    }

    private static String secretOf(String gameKey) throws IOException {
        JSONObject all = ConfigServer.configs;
        if (all == null) {
            try (InputStream in = GameAnalyticsServer.class.getResourceAsStream("/online_config.json")) {
                all = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        for (Iterator<String> keys = all.keys(); keys.hasNext(); ) {
            JSONObject config = all.optJSONObject(keys.next());
            if (config != null && gameKey.equals(config.optString("Platform_GAGameKey"))) {
                return config.optString("Platform_GASecretKey", null);
            }
        }
        return null;
    }

    private static String hmac(String secret, byte[] body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(body));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
