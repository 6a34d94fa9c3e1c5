/*
 * Carries the outcome of one HTTP request: the response headers, the body stream, any exception
 * raised, and the connection to release on close.
 */
package com.drateno.http2;

import com.drateno.http2.util.IoUtils;

import java.io.Closeable;
import java.io.InputStream;

public class HttpResponse implements Closeable {
    private HttpHeaders headers;
    private InputStream stream;
    private Exception exception;
    private HttpConnection connection;

    public HttpResponse(HttpConnection connection, HttpHeaders headers, InputStream stream, Exception e) {
        this.connection = connection;
        this.headers = headers;
        this.stream = stream;
        this.exception = e;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public InputStream getStream() {
        return stream;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public void close() {
        // Callers must close the response once done with the stream, since this is also what
        // releases the connection.
        IoUtils.closeQuietly(stream);
        IoUtils.closeQuietly(connection);
    }
}
