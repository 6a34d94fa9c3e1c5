package com.drateno.network.request;

public class Response<T> {
    private final int responseCode;
    private final T result;
    private final Exception exception;

    public Response(int responseCode, T result, Exception exception) {
        this.responseCode = responseCode;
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

    public boolean isSucceed() {
        return exception == null && responseCode >= 200 && responseCode < 400;
    }
}
