/*
 * Lists the two supported HTTP verbs. Only POST reports that it may carry a request body.
 */
package com.drateno.network;

public enum HttpMethod {
    GET, POST;

    public boolean allowsBody() {
        return this == POST;
    }
}
