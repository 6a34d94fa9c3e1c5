/*
 * Interface that hands a finished request's HttpResponse back to the caller.
 */
package com.drateno.http;

public interface HttpResultCallback {
    void onResult(HttpResponse response);
}
