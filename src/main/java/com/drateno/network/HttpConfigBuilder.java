/*
 * Fluent builder for HTTP settings. build copies the current values into an immutable Config, so
 * later setter calls do not affect Configs already built.
 */
package com.drateno.network;

import android.content.Context;

public class HttpConfigBuilder {
    private final Context context;
    /**
     * Both timeouts default to 10000 ms, ten seconds, when the setters are not called.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private HttpInterceptor interceptor;

    private HttpConfigBuilder(Context context) {
        // Only the application context is kept, so holding a builder or Config does not keep an
        // Activity alive.
        this.context = context.getApplicationContext();
    }

    public static HttpConfigBuilder newBuilder(Context context) {
        return new HttpConfigBuilder(context);
    }

    public HttpConfigBuilder setConnectTimeout(int millis) {
        connectTimeout = millis;
        return this;
    }

    public HttpConfigBuilder setReadTimeout(int millis) {
        readTimeout = millis;
        return this;
    }

    public HttpConfigBuilder setInterceptor(HttpInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public Config build() {
        return new Config(this);
    }

    public static final class Config {
        public final Context context;
        public final int connectTimeout;
        public final int readTimeout;
        public final HttpInterceptor interceptor;

        private Config(HttpConfigBuilder builder) {
            context = builder.context;
            connectTimeout = builder.connectTimeout;
            readTimeout = builder.readTimeout;
            // A null interceptor is replaced by a fresh HttpInterceptor, so Config.interceptor is
            // never null.
            interceptor = builder.interceptor != null ? builder.interceptor : new HttpInterceptor();
        }
    }
}
