/*
 * Fetches a JSON config from a fixed address and keeps the web app's URL, expected hash and
 * version from it; the getters answer null until loadConfig has succeeded.
 */
package mobi.oneway.sdk.runtime;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import mobi.oneway.sdk.common.net.TextReader;

/**
 * The ad server's config of the web app: where to load it from and its SHA-256.
 */
public class SdkConfig {
    private static final String CONFIG_URL = "https://ads.oneway.mobi/webview/2.1.3/release/config.json";

    private String webViewUrl;
    private String webViewHash;
    private String webViewVersion;

    public String getConfigUrl() {
        return CONFIG_URL;
    }

    public void loadConfig() throws IOException, JSONException {
        // A missing "url" throws JSONException; an absent or JSON-null "hash" gives null, and an
        // absent "version" falls back to null.
        JSONObject json = new JSONObject(new TextReader(getConfigUrl()).readText());
        webViewUrl = json.getString("url");
        webViewHash = json.isNull("hash") ? null : json.getString("hash");
        webViewVersion = json.optString("version", null);
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public String getWebViewHash() {
        return webViewHash;
    }

    public String getWebViewVersion() {
        return webViewVersion;
    }
}
