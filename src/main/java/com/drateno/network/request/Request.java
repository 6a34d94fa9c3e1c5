/*
 * Describes one HTTP request: its URL, method, ordered headers, an optional body with its content
 * type, a grouping tag and a cancel flag. Subclasses supply parse, which RequestQueue calls on its
 * worker thread with the answer's headers and bytes to build the typed result. The body is held as
 * bytes, so each setBody call replaces both the earlier body and its content type.
 */
package com.drateno.network.request;

import com.drateno.http2.HttpHeaders;
import com.drateno.http2.util.IoUtils;
import com.drateno.network.HttpMethod;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request; {@link #parse} turns the answer's body into the result type.
 */
public abstract class Request<T> {
    private final String url;
    private final HttpMethod method;
    /**
     * Keeps insertion order. Adding a header name again replaces its value instead of sending the
     * header twice.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private byte[] body;
    private String contentType;
    private Object tag;
    /**
     * volatile because cancel is called from other threads while the worker and main-thread posts
     * read it.
     */
    private volatile boolean canceled;

    protected Request(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setBody(String body) {
        // The text is encoded as UTF-8 and is always labelled as JSON, whatever it contains.
        this.body = body.getBytes(StandardCharsets.UTF_8);
        this.contentType = "application/json; charset=utf-8";
    }

    /** Reads the stream now; the bytes are sent as they are, with the given content type. */
    public void setBody(InputStream stream, String contentType) {
        try {
            // The whole stream is read into memory now. On a read failure the error becomes an
            // IllegalArgumentException, and the old body and content type stay as they were. The
            // stream is closed in either case.
            this.body = IoUtils.readAll(stream);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        } finally {
            IoUtils.closeQuietly(stream);
        }
        this.contentType = contentType;
    }

    public byte[] getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Runs on a queue worker thread. Anything it throws becomes a failed Response that keeps the
     * real status code.
     */
    protected abstract T parse(HttpHeaders headers, byte[] body);
}
