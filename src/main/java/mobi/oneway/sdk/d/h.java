/*
 * Takes JavaScript calls as a JSON array [class, method, params, callbackId]. It looks up
 * "class.method" in a fixed table of allowed targets and invokes the matching public static method
 * by reflection with converted arguments. When a callback id is given, it sends a status and
 * result back through WebAppManager. handleCallback passes the web app's answers to native calls
 * to the same manager. An error during invocation is answered with status ERROR and the
 * exception's text instead of being thrown back into the WebView.
 */
package mobi.oneway.sdk.d;

import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.data.DataRegistry;
import mobi.oneway.sdk.data.DataStore;
import mobi.oneway.sdk.runtime.PlacementRegistry;
import mobi.oneway.sdk.utils.download.Downloader;
import mobi.oneway.sdk.webapp.AdEvents;
import mobi.oneway.sdk.webapp.WebAppManager;

/**
 * The web app's bridge (JavaScript name "onewayNative"). The name is fixed: the runtime check looks
 * it up. handleInvocation takes [class, method, [params], callbackId] and calls one of the native
 * methods below, answering with the result; handleCallback takes the web app's answer to a call.
 */
public class h {
    /**
     * Maps "Class.method" to the class whose static method of that name is called. Any name not
     * listed fails with NoSuchMethodException.
     */
    private static final Map<String, Class<?>> EXPOSED = new HashMap<String, Class<?>>();

    static {
        EXPOSED.put("WebApp.ready", WebAppManager.class);
        EXPOSED.put("WebApp.initialized", WebAppManager.class);
        EXPOSED.put("Placement.mapPlacement", PlacementRegistry.class);
        EXPOSED.put("Placement.setPlacementState", PlacementRegistry.class);
        EXPOSED.put("Ad.ready", AdEvents.class);
        EXPOSED.put("Ad.show", AdEvents.class);
        EXPOSED.put("Ad.click", AdEvents.class);
        EXPOSED.put("Ad.finish", AdEvents.class);
        EXPOSED.put("Ad.close", AdEvents.class);
        EXPOSED.put("Session.set", DataStore.class);
        EXPOSED.put("Session.get", DataStore.class);
        EXPOSED.put("Storage.set", DataRegistry.class);
        EXPOSED.put("Storage.get", DataRegistry.class);
        EXPOSED.put("Cache.download", Downloader.class);
    }

    /**
     * WebView calls this on its own bridge thread, so the invoked static methods run off the main
     * thread.
     */
    @JavascriptInterface
    public void handleInvocation(String data) {
        String callbackId;
        String name;
        JSONArray params;
        try {
            JSONArray call = new JSONArray(data);
            // For ["Ad","show",["p1"],"cb7"] the key is "Ad.show". A missing first or second
            // element throws JSONException and the call is dropped.
            name = call.getString(0) + "." + call.getString(1);
            // A missing or non-array third element becomes null and is treated as no parameters.
            params = call.optJSONArray(2);
            // A missing or null fourth element means no answer is sent.
            callbackId = call.isNull(3) ? null : call.getString(3);
        } catch (JSONException e) {
            // The callback id is not known yet, so a malformed call gets no reply.
            Logger.error("bad call from web app: " + data);
            return;
        }
        String status = "OK";
        Object result;
        try {
            result = invoke(name, params == null ? new JSONArray() : params);
        } catch (InvocationTargetException e) {
            Logger.debug("web app call " + name + " failed", e.getCause());
            status = "ERROR";
            result = String.valueOf(e.getCause());
        } catch (Exception e) {
            Logger.debug("web app call " + name + " failed", e);
            status = "ERROR";
            result = String.valueOf(e);
        }
        WebAppManager manager = WebAppManager.getInstance();
        // A void method gives a null result, still sent with status OK. Without a manager instance
        // the answer is dropped.
        if (callbackId != null && manager != null) {
            manager.sendCallback(callbackId, status, result);
        }
    }

    @JavascriptInterface
    public void handleCallback(String callbackId, String status, String result) {
        WebAppManager manager = WebAppManager.getInstance();
        if (manager != null) {
            manager.handleCallback(callbackId, status, result);
        }
    }

    private static Object invoke(String name, JSONArray params) throws Exception {
        Class<?> target = EXPOSED.get(name);
        if (target == null) {
            throw new NoSuchMethodException(name);
        }
        // The method name is everything after the first dot, so "Placement.setPlacementState"
        // calls setPlacementState on PlacementRegistry.
        String methodName = name.substring(name.indexOf('.') + 1);
        for (Method method : target.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // Only public static methods whose name and parameter count match are tried. With
            // overloads of equal count, the first one getMethods returns is invoked, and its types
            // are not checked beforehand.
            if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
                    && types.length == params.length()) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = convert(params.get(i), types[i]);
                }
                return method.invoke(null, args);
            }
        }
        // Reached when the name is listed but no static method has that name and parameter count.
        throw new NoSuchMethodException(name + " with " + params.length() + " params");
    }

    private static Object convert(Object value, Class<?> type) {
        // JSON null becomes Java null. Passed to an int parameter, it makes invoke fail with
        // IllegalArgumentException.
        if (value == JSONObject.NULL) {
            return null;
        }
        if ((type == Integer.class || type == int.class) && value instanceof Number) {
            // Any JSON number fits an int or Integer parameter, and fractions are truncated, so
            // 2.9 becomes 2.
            return ((Number) value).intValue();
        }
        if (type == String.class) {
            // Any value becomes text for a String parameter: 5 gives "5" and a JSON object gives
            // its JSON text.
            return String.valueOf(value);
        }
        // Other parameters get the raw JSON value, such as a Boolean, JSONObject or JSONArray, and
        // invoke accepts it only if it fits the parameter type.
        return value;
    }
}
