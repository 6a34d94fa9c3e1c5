/*
 * Stand-in for the app's servers (online config, event log, GameAnalytics, Oneway ad server):
 * one HTTP server on this machine. Each part registers its handler under its own path.
 * Test and start code only; it never ships with the app.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class StubServer {
    /** The port that src/main/assets/online_config.properties points at. */
    public static final int PORT = 18765;

    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once per JVM with every stand-in's handler, and the host redirect. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/config", new ConfigServer());
        server.createContext("/webview/", new OnewayAdServer());
        server.createContext("/log/event", new EventLogServer());
        server.createContext("/v2/", new GameAnalyticsServer());
        server.start();
        HostRedirect.install(PORT);
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    public static void answer(HttpExchange exchange, int status, String body) throws IOException {
        answer(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Base for handlers that answer 500 when their own code fails. */
    public abstract static class Handler implements HttpHandler {
        @Override
        public final void handle(HttpExchange exchange) throws IOException {
            try {
                serve(exchange);
            } catch (RuntimeException e) {
                answer(exchange, 500, String.valueOf(e));
            }
        }

        protected abstract void serve(HttpExchange exchange) throws IOException;
    }
}
