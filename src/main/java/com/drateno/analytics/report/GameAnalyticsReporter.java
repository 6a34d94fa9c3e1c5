/*
 * Queues design and launch events as JSON in a disk store and posts them in batches to a remote
 * analytics endpoint, signing each body with an HMAC-SHA256 keyed by the secret key. init reads
 * the on/off switch and keys from OnlineConfig, opens storage, starts a new session id and, one
 * second later, posts the init payload; a successful init response then queues a launch event and
 * attempts an upload. trackEvent only appends to the cache, while uploadEvents sends the whole
 * cached array at most about once per five minutes. onResult deletes the cache when the server
 * answers with an empty JSON object, and the static storage and lastUploadTime are shared by every
 * path.
 */
package com.drateno.analytics.report;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.drateno.analytics.util.CommonUtils;
import com.drateno.analytics.util.DeviceInfo;
import com.drateno.analytics.util.FileUtils;
import com.drateno.log.DiskCache;
import com.drateno.log.Logger;
import com.drateno.config.OnlineConfig;
import com.drateno.http.HttpManager;
import com.drateno.http.HttpResponse;
import com.drateno.http.HttpResultCallback;
import com.drateno.http.ResponseHandler;
import com.drateno.network.HttpFactory;
import com.drateno.network.HttpMethod;
import com.drateno.network.request.Request;
import com.drateno.network.request.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameAnalyticsReporter implements HttpResultCallback {
    //游戏分析
    private static GameAnalyticsReporter instance = null;
    private static DiskCache storage;//本地存储器
    private static String cacheKey = "Yodo1GACache";//本地存储key
    /**
     * Five minutes, 300000 ms; uploadEvents compares against this minus 3000, so an upload is
     * allowed once 297000 ms have passed since the last successful one.
     */
    private final long reportIntervalMs = 1000 * 60 * 5;//上报间隔
    /**
     * Set only in onResult after an accepted upload, so failed sends do not start a new waiting
     * window; as a static long it starts at zero.
     */
    private static long lastUploadTime;//上次上报数据的时间戳

    /**
     * Lazy singleton: the first call creates the instance and later calls return the same one.
     */
    public static GameAnalyticsReporter getInstance() {
        if (instance == null) {
            instance = new GameAnalyticsReporter();
        }
        return instance;
    }

    /**
     * Filled with the device id the first time storage is opened, in init or setupStorage; until
     * then events carry an empty user_id.
     */
    private String userId = "";//设备id作为该值
    private Activity activity;
    /**
     * Starts at 1 and is replaced during init by the stored session_num value when one exists.
     */
    private static int sessionNum = 1;
    /**
     * Regenerated on every init call, so all events queued until the next init share it.
     */
    private UUID sessionId;//本次会话的id

    private String initUrl = "";
    private String eventsUrl = "";
    private String initPayload = "";

    private String gameKey = "";
    private String secretKey = "";

    /**
     * True only when the online switch ga_onoff is exactly "on"; the sending and caching paths
     * return early while it is false.
     */
    private boolean enabled = false;

    private GameAnalyticsReporter() {
    }

    /**
     * Builds both endpoint URLs from the game key; the sandbox flag picks the host, and init
     * passes false. The init payload embeds the numeric SDK level, so level 30 gives os_version
     * "android 30".
     */
    private void configureUrls(String gameKey, String secretKey, boolean sandbox) {
        String serverUrl = sandbox ? "https://sandbox-api.gameanalytics.com"
                : "https://api.events.example";
        String requestUrl = serverUrl + "/v2";

        initPayload = "{\"platform\": \"android\", \"sdk_version\": \"rest api v2\", \"os_version\": \"android "
                + android.os.Build.VERSION.SDK_INT + "\"}";
        initUrl = requestUrl + "/" + gameKey + "/init";
        eventsUrl = requestUrl + "/" + gameKey + "/events";
    }

    /**
     * Order matters: the switch and keys are checked first, then storage and the stored session
     * count are loaded, a new session id is drawn and URLs are built before the delayed init post.
     * An empty switch value returns before keys are read; a non-empty value other than "on" keeps
     * enabled false yet continues setup, and sendInit then returns without posting.
     */
    public void init(final Activity activity) {
        this.activity = activity;
        String ga_onOff = OnlineConfig.getInstance().getConfigValue("ga_onoff", "");
        if (TextUtils.isEmpty(ga_onOff)) {
            Logger.debug("ga_OnOff未设置，GA默认关闭");
            return;
        } else {
            if (ga_onOff.equals("on")) {
                enabled = true;
            }
        }
        gameKey = OnlineConfig.getInstance().getConfigValue("Platform_GAGameKey", "");
        secretKey = OnlineConfig.getInstance().getConfigValue("Platform_GASecretKey", "");

        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.debug("GA统计在线参数获取失败！");
            return;
        }
        if (storage == null) {
            storage = DiskCache.getInstance(activity);
            userId = DeviceInfo.getDeviceId(activity);
        }
        // When the size reported for the Yodo1Cache folder under the app cache dir exceeds 10, the
        // whole disk store is cleared before the session count is read.
        if (FileUtils.getDirectorySize(new File(activity.getCacheDir(), "Yodo1Cache")) > 10) {
            if (storage != null) {
                storage.clear();
            }
        }
        //从本地缓存中读取会话次数，若无则保持默认值
        if (storage.getString("session_num") != null) {
            sessionNum = Integer.parseInt(storage.getString("session_num"));
        }
        //每次初始化开启新的会话，会话内的事件共用同一个id
        sessionId = UUID.randomUUID();
        configureUrls(gameKey, secretKey, false);
        //延时初始化
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendInit(activity, GameAnalyticsReporter.this);
            }
        }, 1000);
    }

    /**
     * Re-checks the switch, keys, payload and URL because it runs after a delay. On success the
     * response reaches the callback first, then the launch event is queued and an upload
     * attempted; on failure only the callback runs, so no launch event is recorded for that
     * session.
     */
    private void sendInit(final Activity activity, final HttpResultCallback callback) {
        if (!enabled) {
            return;
        }
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.debug("GA统计在线参数获取失败！");
            return;
        }
        if (TextUtils.isEmpty(initPayload)) {
            Logger.debug("GA submitStr is null");
            return;
        }
        if (TextUtils.isEmpty(initUrl)) {
            Logger.debug("GA initializeUrl is null");
            return;
        }
        Logger.debug("call " + "Yodo1AnalyticsForGA上传初始化数据---- ga_appkey=" + gameKey);

        Request request = HttpFactory.createRequest(initUrl, HttpMethod.POST);
        //添加请求头
        {
            // Content-Length counts the bytes in the platform default charset, the same bytes
            // signed on the next line; Authorization carries their HMAC-SHA256 keyed by the secret
            // key.
            request.addHeader("Content-Length", String.valueOf(initPayload.getBytes().length));
            request.addHeader("Authorization", CommonUtils.hmacSha256(secretKey, initPayload.getBytes()));
        }
        request.setBody(initPayload);//放置上传的数据

        HttpManager.getInstance().send(0, request, new ResponseHandler<String>() {
            @Override
            public void onSuccess(int requestId, Response<String> originResponse) {
                HttpResponse response = HttpManager.getInstance().parseResponse(1, originResponse);
                callback.onResult(response);
                sendLaunchEvent(activity);
            }

            @Override
            public void onFailure(int requestId, Response<String> originResponse) {
                HttpResponse response = HttpManager.getInstance().parseResponse(1, originResponse);
                callback.onResult(response);
            }
        }, false);

    }

    /**
     * Opens storage and reads the device id only while storage is still null, so a call after init
     * has no effect.
     */
    public void setupStorage(Activity activity) {
        if (storage == null) {
            storage = DiskCache.getInstance(activity);
            userId = DeviceInfo.getDeviceId(activity);
        }
    }

    /**
     * Only queues the event; nothing is sent until uploadEvents runs. Non-null, non-empty values
     * of eventData are appended to the id with colons in HashMap iteration order, which is
     * unspecified, and keys are dropped: id "level" with values "w1" and 3 becomes "level:w1:3" or
     * "level:3:w1".
     */
    public void trackEvent(String eventId, HashMap<String, Object> eventData) {
        if (!enabled) {
            Logger.debug("GA close");
            return;
        }
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.debug("GA统计在线参数获取失败！");
            return;
        }

        JSONObject requestData = new JSONObject();
        try {
            requestData.put("category", "design");
            requestData.put("device", DeviceInfo.getModel());
            requestData.put("v", 2); // API version
            requestData.put("user_id", userId);
            requestData.put("client_ts", CommonUtils.currentTimeMillis());
            requestData.put("sdk_version", "rest api v2");
            requestData.put("os_version", "android " + DeviceInfo.getReleaseVersion());
            requestData.put("manufacturer", android.os.Build.MANUFACTURER);
            requestData.put("platform", "android");
            // Both session fields tie the event to the session started by the latest init.
            requestData.put("session_id", sessionId);
            requestData.put("session_num", sessionNum);
            ArrayList<Object> arrList = new ArrayList<Object>();
            for (Map.Entry<String, Object> entry : eventData.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().equals("")) {
                    arrList.add(entry.getValue());
                }
            }
            String params = joinValues(arrList);
            if (!TextUtils.isEmpty(params)) {
                eventId = eventId + ":" + params;
            }
            Logger.debug("GA，event_id==" + eventId);
            requestData.put("event_id", eventId);
            /*保存到本地*/
            cacheEvent(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins items with a colon and no trailing separator: ["a", 5] gives "a:5", one item gives
     * just that item, and an empty list gives "", which trackEvent treats as no suffix.
     */
    private String joinValues(ArrayList arrayList) {
        String str = "";
        for (int i = 0; i < arrayList.size(); i++) {
            if (i == arrayList.size() - 1) {
                str += arrayList.get(i);
            } else {
                str += arrayList.get(i) + ":";
            }
        }
        return str;
    }

    /**
     * 将开机事件采集并缓存至本地，然后尝试上报
     */
    private void sendLaunchEvent(Context context) {
        // Only reached after a successful init response. The event id has the form
        // launchtime:<ms>:<channel>, for example "launchtime:12345:ch1", and the upload attempt
        // right after caching is still subject to the five-minute throttle.
        String channel = OnlineConfig.channelCode;//取上报的渠道

        JSONObject requestData = new JSONObject();
        try {
            requestData.put("category", "design");
            requestData.put("device", DeviceInfo.getModel());
            requestData.put("v", 2); // API version
            requestData.put("user_id", userId);
            requestData.put("client_ts", CommonUtils.currentTimeMillis());
            requestData.put("sdk_version", "rest api v2");
            requestData.put("os_version", "android " + DeviceInfo.getReleaseVersion());
            requestData.put("manufacturer", android.os.Build.MANUFACTURER);
            requestData.put("platform", "android");
            requestData.put("session_id", sessionId.toString());
            requestData.put("session_num", sessionNum);
            requestData.put("event_id", "launchtime" + ":" + CommonUtils.currentTimeMillis() + ":" + channel);

            /*保存到本地*/
            cacheEvent(requestData);
            uploadEvents(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the entire cached JSON array as one body without removing it; removal happens only
     * when the callback sees an accepted response. With a last success at 0 ms, a call at 296000
     * ms returns early and a call at 297000 ms proceeds.
     */
    public void uploadEvents(HttpResultCallback callback) {
        if (!enabled) {
            Logger.debug("GA close");
            return;
        }
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.debug("GA统计在线参数获取失败！");
            return;
        }
        if (TextUtils.isEmpty(eventsUrl)) {
            Logger.debug("GA eventsUrl is null!");
            return;
        }
        long currentTimeMillis = CommonUtils.currentTimeMillis();
        if (currentTimeMillis - lastUploadTime < reportIntervalMs - 3000) {
            Logger.debug("Yodo1AnalyticsForGA   5min上报一次数据");
            return;
        }
        // storage is dereferenced directly; a non-empty eventsUrl means init got past opening
        // storage.
        String submitStr = storage.getString(cacheKey);
        if (TextUtils.isEmpty(submitStr)) {
            Logger.debug("Yodo1AnalyticsForGA  Cache is null  terminate report");
            return;
        }

        Request request = HttpFactory.createRequest(eventsUrl, HttpMethod.POST);
        //添加请求头
        {
            request.addHeader("Content-Length", String.valueOf(submitStr.getBytes().length));
            request.addHeader("Authorization", CommonUtils.hmacSha256(secretKey, submitStr.getBytes()));
        }
        request.setBody(submitStr);//放置上传的数据

        HttpManager.getInstance().send(0, request, new ResponseHandler<String>() {
            @Override
            public void onSuccess(int requestId, Response<String> originResponse) {
                HttpResponse response = HttpManager.getInstance().parseResponse(1, originResponse);
                callback.onResult(response);
            }

            @Override
            public void onFailure(int requestId, Response<String> originResponse) {
                HttpResponse response = HttpManager.getInstance().parseResponse(1, originResponse);
                callback.onResult(response);
            }
        }, false);
    }

    @Override
    public void onResult(HttpResponse response) {
        String result = response.getBody();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resultJson = new JSONObject(result);
                String parameters = resultJson.toString();
                if (parameters.equals("{}")) {
                    //上报成功
                    Logger.debug("GA eventUpload success ");
                    clearCache();
                    lastUploadTime = CommonUtils.currentTimeMillis();
                } else {
                    boolean enabledNew = resultJson.optBoolean("enabled");
                    if (enabledNew) {
                        //初始化成功，不执行上报
                        Logger.debug("GA init success ");
                    } else {
                        //其他情况
                        Logger.debug("GA failed ");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("GA failed for null ");
        }
    }

    /**
     * 本地存储
     */
    private synchronized void cacheEvent(JSONObject jsonObj) {
        // Synchronized on the instance so two calls cannot both read the old array and overwrite
        // each other's append. Each call rewrites the full array; stored text that is not a valid
        // JSON array is replaced by a new array holding only this event, discarding the old
        // content.
        if (!enabled) {
            Logger.debug("GA close");
            return;
        }
        if (storage == null) {
            // Opens storage from the saved activity when needed; userId is not filled on this
            // path.
            storage = DiskCache.getInstance(activity);
        }
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.debug("GA统计在线参数获取失败！");
            return;
        }

        String cache = storage.getString(cacheKey);
        JSONArray jsonArray;
        if (!TextUtils.isEmpty(cache)) {
            //转成jsonArray
            try {
                jsonArray = new JSONArray(cache);
            } catch (JSONException e) {
                jsonArray = new JSONArray();
            }
        } else {
            //创建新数组
            jsonArray = new JSONArray();
        }
        //单个数据添加
        jsonArray.put(jsonObj);
        //写回本地
        storage.put(cacheKey, jsonArray.toString());
        Logger.debug("GA事件数据已成功缓存至本地");
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // Removes only this key from the shared store; events cached after the upload was sent but
        // before this response are removed with it.
        storage.remove(cacheKey);
        Logger.debug("GA上报成功，删除本地缓存事件数据");
    }
}
