package com.drateno.network.request;

import com.drateno.http2.HttpHeaders;

public class Response<T> {
    private final int responseCode;
    private final HttpHeaders headers;
    private final T result;
    private final Exception exception;

    public Response(int responseCode, HttpHeaders headers, T result, Exception exception) {
        this.responseCode = responseCode;
        this.headers = headers;
        this.result = result;
        this.exception = exception;
    }

    /** The parsed body, or null when no answer arrived. */
    public T getResult() {
        return result;
    }

    /** The HTTP status, 0 when no answer arrived. */
    public int responseCode() {
        return responseCode;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public Exception getException() {
        return exception;
    }

    public boolean isSucceed() {
        return exception == null && responseCode >= 200 && responseCode < 400;
    }
}
