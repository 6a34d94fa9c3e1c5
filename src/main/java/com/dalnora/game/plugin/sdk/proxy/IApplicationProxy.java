/*
 * Application-level hooks for base-context attachment and creation, each with an extra Object
 * argument.
 */
package com.dalnora.game.plugin.sdk.proxy;

import android.content.Context;

public interface IApplicationProxy {
    void applicationAttachBaseContext(Context baseContext, Object object);

    void onApplicationCreate(Context baseContext, Object object);
}
