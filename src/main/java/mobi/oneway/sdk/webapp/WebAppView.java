package mobi.oneway.sdk.webapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import mobi.oneway.sdk.d.h;

/**
 * The web view the web app runs in, with the native bridge under the JavaScript name "onewayNative".
 */
public class WebAppView extends WebView {

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebAppView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        addJavascriptInterface(new h(), "onewayNative");
    }

    /** Must run on the main thread. */
    public void invokeJavascript(String script) {
        evaluateJavascript(script, null);
    }
}
