/*
 * Reports a request's typed Response by request id, as success or failure.
 */
package com.drateno.http;

import com.drateno.network.request.Response;

public interface ResponseHandler<T> {
    void onSuccess(int requestId, Response<T> response);

    void onFailure(int requestId, Response<T> response);
}
