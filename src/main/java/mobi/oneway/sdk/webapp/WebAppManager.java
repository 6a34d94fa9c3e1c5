/*
 * Owns the single running web app. create builds the view on the main thread, loads the cached
 * HTML or the configured URL, and then blocks until the web app calls initialized or the timeout
 * passes. ready and initialized are entry points the web app calls; invoke and invokeWithCallback
 * turn a native call into a JSON array passed to handleInvocation, and handleCallback matches
 * answers to pending callbacks by id. All JavaScript runs on the main thread through evaluate,
 * which only logs once reset has dropped the view.
 */
package mobi.oneway.sdk.webapp;

import android.os.ConditionVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import mobi.oneway.sdk.common.util.FileUtils;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.TaskExecutor;
import mobi.oneway.sdk.runtime.AppContext;
import mobi.oneway.sdk.runtime.CacheConfig;
import mobi.oneway.sdk.runtime.PlacementRegistry;
import mobi.oneway.sdk.runtime.SdkConfig;
import mobi.oneway.sdk.utils.SdkUtils;

/**
 * Runs the web app: loads it into a {@link WebAppView}, calls into it
 * (window.onewayWebApp.handleInvocation([class, method, [params], callbackId])) and takes its answers
 * (handleCallback) and its calls (WebApp.ready, WebApp.initialized) through the bridge.
 */
public class WebAppManager {
    /**
     * Set by create before loading starts, so that ready and initialized, called by the web app,
     * can find it; reset sets it to null.
     */
    private static volatile WebAppManager instance;

    private final SdkConfig config;
    private final ConditionVariable initCondition = new ConditionVariable();
    /**
     * Pending calls by id, each holding the target (null for static callbacks) and the Method to
     * call; an entry is removed when its answer arrives, and an entry that never gets an answer
     * stays here.
     */
    private final Map<String, Object[]> callbacks = new HashMap<String, Object[]>();
    /**
     * Incremented under the callbacks lock, so ids run 1, 2, 3 and are unique within one manager.
     */
    private int nextCallbackId;
    private volatile WebAppView webAppView;
    private boolean webAppLoaded;
    private boolean webAppInitialized;

    private WebAppManager(SdkConfig config) {
        this.config = config;
    }

    public static WebAppManager getInstance() {
        return instance;
    }

    /**
     * Loads the web app (the cached copy, else from its URL) and waits until it tells that it is
     * initialized; then the sdk counts as inited and the placements asked for so far are inited.
     */
    public static boolean create(final SdkConfig config) throws IOException {
        String path = CacheConfig.getWebAppPath();
        File file = path == null ? null : new File(path);
        // The cached copy is read on the calling thread; when it exists, it is loaded with the
        // config URL as base URL, so relative links resolve as if the page had been loaded from
        // there.
        final String html = FileUtils.exists(file) ? FileUtils.readText(file) : null;
        final WebAppManager manager = new WebAppManager(config);
        instance = manager;
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WebAppView view = new WebAppView(AppContext.getContext());
                manager.setWebAppView(view);
                if (html != null) {
                    view.loadDataWithBaseURL(config.getWebViewUrl(), html, "text/html", "UTF-8", null);
                } else {
                    view.loadUrl(config.getWebViewUrl());
                }
            }
        });
        // Waits up to CacheConfig.getTimeout() for initialized to open the condition; on timeout
        // it returns false and instance stays set, so a late initialized still opens the condition
        // after this call has given up.
        if (!manager.initCondition.block(CacheConfig.getTimeout())) {
            return false;
        }
        CacheConfig.setInitialized(true);
        // Reached only after a successful wait, so the placements are inited only once the web app
        // has reported itself initialized.
        PlacementRegistry.initAllPlacements();
        return true;
    }

    /** Drops the web app and its view. */
    public static void reset() {
        // instance is cleared first, so calls arriving after reset see no web app; the view is
        // destroyed on the main thread, where WebView methods must run.
        WebAppManager manager = instance;
        instance = null;
        if (manager != null && manager.webAppView != null) {
            final WebAppView view = manager.webAppView;
            manager.webAppView = null;
            TaskExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.destroy();
                }
            });
        }
    }

    /** Web app: loaded; answers what it needs to start. */
    public static JSONObject ready() throws JSONException {
        WebAppManager manager = instance;
        if (manager == null) {
            throw new IllegalStateException("no web app");
        }
        manager.setWebAppLoaded(true);
        JSONObject params = new JSONObject();
        params.put("appId", AppContext.getAppId());
        params.put("packageName", AppContext.getPackageName());
        params.put("sdkVersion", AppContext.getSdkVersion());
        params.put("webViewVersion", manager.config.getWebViewVersion());
        params.put("debuggable", AppContext.isDebuggable());
        // getDeviceInfo is cached, so a second ready answers the same device object until
        // SdkUtils.reset.
        params.put("device", SdkUtils.getDeviceInfo());
        return params;
    }

    /** Web app: initialized, its placements mapped. */
    public static void initialized() {
        WebAppManager manager = instance;
        if (manager == null) {
            throw new IllegalStateException("no web app");
        }
        manager.setWebAppInitialized(true);
        // Opening the condition releases the thread blocked in create; opening it again has no
        // further effect.
        manager.initCondition.open();
    }

    public void invoke(String className, String methodName, Object... params) {
        send(className, methodName, params, null);
    }

    /** Calls the web app; its answer calls callback(ResultCode) on target. */
    public void invokeWithCallback(String className, String methodName, Object target, Method callback,
                                   Object... params) {
        String id;
        synchronized (callbacks) {
            // The entry is registered before sending, so an answer that arrives quickly still
            // finds it.
            id = String.valueOf(++nextCallbackId);
            callbacks.put(id, new Object[]{target, callback});
        }
        send(className, methodName, params, id);
    }

    public void invokeWithStaticCallback(String className, String methodName, Method callback, Object... params) {
        invokeWithCallback(className, methodName, null, callback, params);
    }

    /** The web app's answer to one of our calls. */
    public void handleCallback(String callbackId, String status, String result) {
        Object[] callback;
        synchronized (callbacks) {
            callback = callbacks.remove(callbackId);
        }
        if (callback == null) {
            Logger.debug("web app answered an unknown call " + callbackId);
            return;
        }
        // Any status other than the exact text OK, including null, counts as ERROR; for example,
        // "ok" gives ERROR.
        ResultCode code = ResultCode.OK.name().equals(status) ? ResultCode.OK : ResultCode.ERROR;
        if (code != ResultCode.OK) {
            Logger.error("web app call failed: " + result);
        }
        // The callback gets the ResultCode as its single argument; an exception inside it, or a
        // Method that does not take that argument, is only logged.
        try {
            ((Method) callback[1]).invoke(callback[0], code);
        } catch (Exception e) {
            Logger.debug("web app callback failed", e);
        }
    }

    /** Our answer to one of the web app's calls. */
    public void sendCallback(String callbackId, String status, Object result) {
        // Id and status are quoted as JSON strings and the result is wrapped in a one-element
        // array, so a null result reaches JavaScript as [null].
        evaluate("window.onewayWebApp.handleCallback(" + JSONObject.quote(callbackId) + ","
                + JSONObject.quote(status) + "," + new JSONArray().put(result == null ? JSONObject.NULL : result) + ");");
    }

    private void send(String className, String methodName, Object[] params, String callbackId) {
        JSONArray args = new JSONArray();
        for (Object param : params) {
            args.put(param == null ? JSONObject.NULL : param);
        }
        // The call is [className, methodName, [params...], callbackId or null]; for example,
        // invoke("cache", "downloadFinished", "ad.mp4", true) sends
        // ["cache","downloadFinished",["ad.mp4",true],null].
        JSONArray call = new JSONArray().put(className).put(methodName).put(args)
                .put(callbackId == null ? JSONObject.NULL : callbackId);
        evaluate("window.onewayWebApp.handleInvocation(" + call + ");");
    }

    private void evaluate(final String script) {
        // The field is read once into a local, so the posted task uses this view even if the field
        // changes before it runs.
        final WebAppView view = webAppView;
        if (view == null) {
            Logger.error("no web app view to call: " + script);
            return;
        }
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                view.invokeJavascript(script);
            }
        });
    }

    public void setWebAppLoaded(boolean loaded) {
        webAppLoaded = loaded;
    }

    public void setWebAppInitialized(boolean initialized) {
        webAppInitialized = initialized;
    }

    public WebAppView getWebAppView() {
        return webAppView;
    }

    public void setWebAppView(WebAppView view) {
        webAppView = view;
    }
}
