/*
 * Stand-in for the event log (https://events.example/log/event): takes the gzip JSON upload, checks
 * its sign (MD5 of game_appkey + timestamp + "logupload"), keeps the events and answers
 * {"error_code":0}, or {"error_code":10001} for a bad sign.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class EventLogServer extends StubServer.Handler {
    /** Every event of every accepted upload, in arrival order. */
    public static final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** Uploads seen, accepted or not. */
    public static volatile int uploads;
    /** For tests: when not 0, the server is failing and answers this error_code. */
    public static volatile int failWith;
    /** For tests: when true, the connection is dropped without an answer. */
    public static volatile boolean silent;

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        uploads++;
        if (silent) {
            exchange.close();
            return;
        }
        byte[] body = StubServer.readBody(exchange);
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                body = in.readAllBytes();
            }
        }
        try {
            JSONObject upload = new JSONObject(new String(body, StandardCharsets.UTF_8));
            String expected = md5(upload.getString("game_appkey") + upload.getString("timestamp") + "logupload");
            if (!expected.equals(upload.optString("sign"))) {
                StubServer.answer(exchange, 200, "{\"error_code\":10001,\"error_msg\":\"sign error\"}");
                return;
            }
            if (failWith != 0) {
                StubServer.answer(exchange, 200, "{\"error_code\":" + failWith + ",\"error_msg\":\"server error\"}");
                return;
            }
            JSONArray data = upload.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                events.add(data.getJSONObject(i));
            }
            StubServer.answer(exchange, 200, "{\"error_code\":0}");
        } catch (JSONException e) {
            StubServer.answer(exchange, 400, "{\"error_code\":10002,\"error_msg\":\"bad json\"}");
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
