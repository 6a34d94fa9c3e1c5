/*
 * Application-level hooks for this plugin; both attaching the base context and creating the
 * application do nothing.
 */
package com.dalnora.game.ad.plugin.drateno;

import android.content.Context;

import com.dalnora.game.plugin.sdk.proxy.IApplicationProxy;

public class ApplicationProxy implements IApplicationProxy {
    @Override
    public void applicationAttachBaseContext(Context baseContext, Object o) {

    }

    @Override
    public void onApplicationCreate(Context baseContext, Object o) {

    }
}
