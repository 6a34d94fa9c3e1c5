/*
 * Runs one HttpURLConnection exchange for a Request. execute configures the connection from the
 * request, writes any permitted body, and reads the status and headers. It then returns an
 * HttpResponse holding either a body stream or the caught exception. The connection stays in a
 * field for close.
 */
package com.drateno.http2;

import com.drateno.network.request.Request;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * One exchange over {@link HttpURLConnection}: sends the request, hands back the answer's headers
 * (names in lower case, the status under "ResponseCode") and body stream. Closing disconnects.
 */
public class HttpConnection implements Closeable {
    private final Request<?> request;
    private final int connectTimeout;
    private final int readTimeout;
    private HttpURLConnection connection;

    public HttpConnection(Request<?> request, int connectTimeout, int readTimeout) {
        this.request = request;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public HttpResponse execute() {
        HttpHeaders headers = new HttpHeaders();
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(request.getMethod().name());
            // Caching is off, so the exchange is not answered from a response cache.
            connection.setUseCaches(false);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                // the length is the body's own, set below
                if (!"Content-Length".equalsIgnoreCase(header.getKey())) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = request.getBody();
            if (body != null && request.getMethod().allowsBody()) {
                // The request's content type applies only when the caller's headers hold no
                // "Content-Type" entry of their own.
                if (request.getContentType() != null && !request.getHeaders().containsKey("Content-Type")) {
                    connection.setRequestProperty("Content-Type", request.getContentType());
                }
                // buffered, not streamed: the JDK's connection cannot hand back a 401 for a streamed body
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            // getResponseCode performs the exchange if it has not happened yet, so status and
            // headers are read only after the body is sent.
            int code = connection.getResponseCode();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key, which is skipped here;
                // the code is stored separately below.
                if (field.getKey() != null) {
                    headers.set(field.getKey().toLowerCase(), field.getValue());
                }
            }
            headers.set("ResponseCode", Collections.singletonList(String.valueOf(code)));
            // Status 400 and above read from the error stream, which can be null when there is no
            // body; an empty stream is used then.
            InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (stream == null) {
                stream = new ByteArrayInputStream(new byte[0]);
            } else if ("gzip".equalsIgnoreCase(headers.getContentEncoding())) {
                stream = new GZIPInputStream(stream);
            }
            return new HttpResponse(this, headers, stream, null);
        } catch (Exception e) {
            HttpLogger.warn(e);
            return new HttpResponse(this, headers, null, e);
        }
    }

    @Override
    public void close() {
        // Before execute, or if openConnection failed, there is nothing to disconnect.
        if (connection != null) {
            connection.disconnect();
        }
    }
}
