/*
 * Stand-in for the Oneway ad web app. A web view runs no script under Robolectric, so this shadow
 * of WebView plays the page's part in Java (installed for every test by robolectric.properties):
 * when a page holding the web app is loaded it tells the native bridge "WebApp.ready", maps the
 * app's placements (stubs/data/oneway/apps.json) and tells "WebApp.initialized"; it answers the
 * native calls that reach window.onewayWebApp: "webview.initAd" loads an ad for each placement
 * (state READY and "Ad.ready", or NO_FILL when fill is off), "webview.show" plays show, finish
 * and close, then loads the next ad. All of it runs on one thread of its own, as a page's script does.
 */
package stubs;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Implements(WebView.class)
public class OnewayWebApp extends ShadowWebView {
    private static final String INVOCATION = "window.onewayWebApp.handleInvocation(";
    private static final String CALLBACK = "window.onewayWebApp.handleCallback(";

    /** Whether the ad server has an ad for the placements. */
    public static volatile boolean fill = true;

    private final ExecutorService script = Executors.newSingleThreadExecutor();
    private final Map<String, String> states = new HashMap<String, String>();

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, final String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        script.execute(() -> start(data));
    }

    @Implementation
    @Override
    protected void loadUrl(final String url) {
        super.loadUrl(url);
        script.execute(() -> {
            // The page is fetched with java.net.URL, so HostRedirect applies, and its text is only
            // searched for the bridge name; unlike a real WebView, nothing is rendered and no
            // script in the page runs.
            try (InputStream in = new URL(url).openStream()) {
                start(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                System.err.println("OnewayWebApp: page load failed: " + e);
            }
        });
    }

    @Implementation
    @Override
    protected void evaluateJavascript(final String js, ValueCallback<String> callback) {
        super.evaluateJavascript(js, callback);
        script.execute(() -> {
            try {
                run(js);
            } catch (Exception e) {
                System.err.println("OnewayWebApp: script failed: " + e);
            }
        });
    }

    @Implementation
    @Override
    protected void destroy() {
        super.destroy();
        script.shutdownNow();
    }

    private void start(String page) {
        if (page != null && page.contains("window.onewayWebApp")) {
            callNative("WebApp", "ready", new JSONArray(), "ready");
        }
    }

    private void run(String js) throws Exception {
        // Only scripts that start with one of the two handler calls above are understood, and
        // anything else is dropped, where a real WebView would run any script it is given.
        String body = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        if (js.startsWith(CALLBACK)) {
            JSONArray answer = new JSONArray("[" + body + "]");
            if ("ready".equals(answer.getString(0)) && "OK".equals(answer.getString(1))) {
                initialize(answer.getJSONArray(2).getJSONObject(0));
            }
        } else if (js.startsWith(INVOCATION)) {
            JSONArray call = new JSONArray(body);
            String method = call.getString(0) + "." + call.getString(1);
            JSONArray params = call.getJSONArray(2);
            String callbackId = call.isNull(3) ? null : call.getString(3);
            if ("webview.initAd".equals(method)) {
                answer(callbackId, "OK");
                JSONArray placements = params.getJSONArray(1);
                for (int i = 0; i < placements.length(); i++) {
                    loadAd(placements.getString(i));
                }
            } else if ("webview.show".equals(method)) {
                String placementId = params.getString(0);
                if (!"READY".equals(states.get(placementId))) {
                    answer(callbackId, "ERROR");
                    return;
                }
                answer(callbackId, "OK");
                callNative("Ad", "show", new JSONArray().put(placementId), null);
                callNative("Ad", "finish", new JSONArray().put(placementId).put("COMPLETED"), null);
                callNative("Ad", "close", new JSONArray().put(placementId).put("COMPLETED"), null);
                loadAd(placementId);
            }
        }
    }

    private void initialize(JSONObject params) throws Exception {
        JSONObject apps = new JSONObject(new String(OnewayAdServer.resource("/oneway/apps.json"), StandardCharsets.UTF_8));
        JSONObject placements = apps.optJSONObject(params.getString("appId"));
        if (placements != null) {
            for (java.util.Iterator<String> it = placements.keys(); it.hasNext(); ) {
                String type = it.next();
                callNative("Placement", "mapPlacement", new JSONArray().put(Integer.parseInt(type)).put(placements.getString(type)), null);
            }
        }
        callNative("WebApp", "initialized", new JSONArray(), null);
    }

    private void loadAd(String placementId) {
        String state = fill ? "READY" : "NO_FILL";
        states.put(placementId, state);
        callNative("Placement", "setPlacementState", new JSONArray().put(placementId).put(state), null);
        if (fill) {
            callNative("Ad", "ready", new JSONArray().put(placementId), null);
        }
    }

    private void answer(String callbackId, String status) throws Exception {
        bridge().getClass().getMethod("handleCallback", String.class, String.class, String.class)
                .invoke(bridge(), callbackId, status, "[]");
    }

    private void callNative(String className, String method, JSONArray params, String callbackId) {
        try {
            JSONArray call = new JSONArray().put(className).put(method).put(params)
                    .put(callbackId == null ? JSONObject.NULL : callbackId);
            // The interface is called by reflection whatever annotations its methods carry, while
            // a real WebView exposes only @JavascriptInterface methods to a page from API 17 on.
            bridge().getClass().getMethod("handleInvocation", String.class).invoke(bridge(), call.toString());
        } catch (ReflectiveOperationException e) {
            System.err.println("OnewayWebApp: native call failed: " + e);
        }
    }

    private Object bridge() {
        return getJavascriptInterface("onewayNative");
    }
}
