/*
 * Keeps one process-wide copy of the server-side config text for the current app key. init loads
 * the cached JSON from a private preferences file, fetchOnlineConfig refreshes it on a background
 * thread, and getConfigValue reads single keys from it. init must run first, since it supplies the
 * context the preferences lookup needs and the key the fetch uses. Reads and the cache swap share
 * the instance lock.
 */
package com.drateno.config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drateno.http2.util.IoUtils;
import com.drateno.log.Logger;
import com.drateno.log.PropertiesReader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏的在线参数（Platform_* 等），按 appKey 从在线参数服务器获取并缓存在本地
 */
public class OnlineConfig {

    /**
     * Broadcast action, limited to this app's package, sent when a fetch stores config while none
     * was held before.
     */
    public static final String ACTION_CONFIG = "cn.drateno.broadcastreceiverregister.OnlineConfig";

    /**
     * 上报统计时使用的默认渠道
     */
    public static String channelCode = "default";

    private static OnlineConfig instance;

    private Context context;
    private String appKey = "";
    private String configText;

    private OnlineConfig() {
    }

    public static synchronized OnlineConfig getInstance() {
        if (instance == null) {
            instance = new OnlineConfig();
        }
        return instance;
    }

    /**
     * 读取本地缓存的在线参数
     */
    public synchronized void init(Context context, String appKey) {
        this.context = context.getApplicationContext();
        // An empty key keeps the one set earlier, so a second init with "" reloads the cache for
        // the previous key.
        if (!TextUtils.isEmpty(appKey)) {
            this.appKey = appKey;
        }
        configText = preferences().getString(this.appKey, null);
    }

    public synchronized boolean hasConfig() {
        return !TextUtils.isEmpty(configText);
    }

    public synchronized JSONObject getJsonConfig() throws JSONException {
        return hasConfig() ? new JSONObject(configText) : null;
    }

    public String getConfigValue(String key, String defaultValue) {
        try {
            JSONObject config = getJsonConfig();
            // A key that is absent or holds JSON null falls back to defaultValue; other values
            // come back as text, so 3 reads as "3".
            if (config != null && !config.isNull(key)) {
                return config.optString(key, defaultValue);
            }
        } catch (JSONException e) {
            Logger.error("Yodo1OnlineConfig 在线参数格式错误 " + e.getMessage());
        }
        return defaultValue;
    }

    /**
     * 从服务器获取在线参数并缓存；首次获取到时发送广播
     */
    public void fetchOnlineConfig(Context context) {
        final Context appContext = context.getApplicationContext();
        // The key and server are captured before the thread starts, so a later init with another
        // key does not change this fetch.
        final String key = appKey;
        if (TextUtils.isEmpty(key)) {
            Logger.error("Yodo1OnlineConfig appKey为空，不获取在线参数");
            return;
        }
        final String server = PropertiesReader.loadProperties(appContext, "online_config.properties").getProperty("server");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With app key "a b" the query becomes ?appKey=a+b&channel=default, since
                    // URLEncoder turns spaces into plus signs.
                    String answer = request(server + "?appKey=" + URLEncoder.encode(key, "UTF-8")
                            + "&channel=" + URLEncoder.encode(channelCode, "UTF-8"));
                    // Parsing first means a malformed answer throws into the catch below and
                    // leaves the cached config untouched.
                    new JSONObject(answer);
                    boolean first;
                    synchronized (OnlineConfig.this) {
                        // first is decided under the lock together with the swap, so only a fetch
                        // that finds no config held sends the broadcast.
                        first = !hasConfig();
                        configText = answer;
                        preferences().edit().putString(key, answer).apply();
                    }
                    Logger.debug("Yodo1OnlineConfig 在线参数已获取 " + answer);
                    if (first) {
                        Intent intent = new Intent(ACTION_CONFIG);
                        intent.setPackage(appContext.getPackageName());
                        appContext.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    Logger.error("Yodo1OnlineConfig 获取在线参数失败 " + e);
                }
            }
        }).start();
    }

    private static String request(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            return new String(IoUtils.readAll(connection.getInputStream()), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("drateno_online_config", Context.MODE_PRIVATE);
    }
}
