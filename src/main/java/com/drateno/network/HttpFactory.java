/*
 * Keeps one process-wide configuration and builds request queues and text requests from it.
 * initialize must run before getConfig, newRequestQueue or any text request is used, or getConfig
 * throws IllegalStateException. Text requests decode their body with the charset named in the
 * Content-Type header, and fall back to UTF-8.
 */
package com.drateno.network;

import com.drateno.http2.HttpHeaders;
import com.drateno.network.request.Request;
import com.drateno.network.request.RequestQueue;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class HttpFactory {
    /**
     * Set by initialize and read through getConfig. Calling initialize again replaces it, but
     * queues already built keep the config they were given.
     */
    private static HttpConfigBuilder.Config config;

    private HttpFactory() {
    }

    public static void initialize(HttpConfigBuilder.Config config) {
        HttpFactory.config = config;
    }

    public static HttpConfigBuilder.Config getConfig() {
        if (config == null) {
            throw new IllegalStateException("HttpFactory.initialize was not called");
        }
        return config;
    }

    /** A queue with threadCount worker threads, already started. */
    public static RequestQueue newRequestQueue(int threadCount) {
        // getConfig throws here if initialize was never called, so no threads are started in that
        // case.
        RequestQueue queue = new RequestQueue(getConfig(), threadCount);
        queue.start();
        return queue;
    }

    /** A request whose answer is the body as text. */
    public static Request<String> createRequest(String url, HttpMethod method) {
        return new Request<String>(url, method) {
            @Override
            protected String parse(HttpHeaders headers, byte[] body) {
                return new String(body, charsetOf(headers.getContentType()));
            }
        };
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            // Splits the header into parameters, so "text/html; charset=ISO-8859-1" gives the
            // parts "text/html" and "charset=ISO-8859-1".
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        // substring(8) drops the eight-letter "charset=" prefix and any quotes are
                        // removed, so charset="UTF-16" yields UTF-16. The prefix test is made on
                        // lower case, so "Charset=" also matches.
                        return Charset.forName(part.substring(8).replace("\"", ""));
                    } catch (RuntimeException e) {
                        // An unknown or illegal charset name ends the search and the body is
                        // decoded as UTF-8 below.
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
