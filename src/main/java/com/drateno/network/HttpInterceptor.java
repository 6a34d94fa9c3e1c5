package com.drateno.network;

import com.drateno.http2.HttpLogger;
import com.drateno.network.request.Request;
import com.drateno.network.request.Response;

/**
 * Sees every request before it is sent and every answer after it arrives; this one logs them.
 */
public class HttpInterceptor {

    public void onRequest(Request<?> request) {
        HttpLogger.debug(request.getMethod() + " " + request.getUrl());
    }

    public void onResponse(Request<?> request, Response<?> response) {
        HttpLogger.debug(request.getUrl() + " -> " + response.responseCode() + " " + response.getResult());
    }
}
