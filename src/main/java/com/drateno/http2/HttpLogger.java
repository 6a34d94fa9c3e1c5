/*
 * Routes HTTP messages and throwables to Logger with an "http: " prefix; throwables print via
 * toString, without a stack trace.
 */
package com.drateno.http2;

import com.drateno.log.Logger;

public final class HttpLogger {
    private HttpLogger() {
    }

    public static void debug(String message) {
        Logger.debug("http: " + message);
    }

    public static void warn(Throwable e) {
        Logger.warn("http: " + e);
    }

    public static void error(Throwable e) {
        Logger.error("http: " + e);
    }
}
