/*
 * Queues launch and custom events as JSON objects in a disk-backed array and uploads the whole
 * array, gzip-compressed with an MD5 sign, to a fixed events URL. init must run first: it stores
 * the activity and app key, opens storage and reads the SDK and app version strings; without the
 * activity cacheEvent drops events, and without the app key uploadEvents returns. startSession
 * stamps the time that trackLaunch reports as the launch timestamp, and trackLaunch caches the
 * launch record and tries an upload. Uploads are throttled to one attempt per 297000 ms, and
 * onResult clears the cache when the server reports error_code 0.
 */
package com.drateno.analytics.report;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.drateno.analytics.util.CommonUtils;
import com.drateno.analytics.util.DeviceInfo;
import com.drateno.analytics.util.FileUtils;
import com.drateno.analytics.util.NetworkUtils;
import com.drateno.analytics.util.PermissionUtils;
import com.drateno.common.util.AppInfo;
import com.drateno.log.DiskCache;
import com.drateno.log.Logger;
import com.drateno.common.util.MetaDataReader;
import com.drateno.log.PropertiesReader;
import com.drateno.log.Md5Utils;
import com.drateno.config.OnlineConfig;
import com.drateno.http.HttpManager;
import com.drateno.http.HttpResponse;
import com.drateno.http.HttpResultCallback;
import com.drateno.http.ResponseHandler;
import com.drateno.network.HttpFactory;
import com.drateno.network.HttpMethod;
import com.drateno.network.request.Request;
import com.drateno.network.request.Response;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1AnalyticsReporter implements HttpResultCallback {

    private static Yodo1AnalyticsReporter instance = null;
    private static DiskCache storage;//本地存储器
    private static String cacheKey = "Yodo1AnCache";//本地存储key
    /**
     * Set by startSession and sent as the launch timestamp; stays 0 if trackLaunch runs before any
     * startSession.
     */
    private static long sessionStartTime;
    /**
     * Stamped at each upload attempt that passes the throttle, before the cache is read, so an
     * empty cache or a failed send still starts a new window.
     */
    private static long lastUploadTime;//上次上报数据的时间戳
    /**
     * Defaults used until init replaces them with the app version name and the properties value.
     */
    private static String clientVersion = "8.1.0";
    private static String sdkVersion = "1.1.1";

    public static Yodo1AnalyticsReporter getInstance() {
        if (instance == null) {
            instance = new Yodo1AnalyticsReporter();
        }
        return instance;
    }

    private Yodo1AnalyticsReporter() {
    }

    private Activity activity;
    private String deviceId = "";

    private String appKey = "";

    /**
     * sdkVersion falls back to "1.0.0" when version.properties has no versionname. If the size
     * reported for the Yodo1Cache folder exceeds 10, the whole disk store is cleared.
     */
    public void init(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;

        if (storage == null) {
            storage = DiskCache.getInstance(activity);
            deviceId = DeviceInfo.getDeviceId(activity);
        }
        sdkVersion = PropertiesReader.getInstance().getProperty(activity, "version.properties", "versionname");
        if(TextUtils.isEmpty(sdkVersion)){
            sdkVersion = "1.0.0";
        }
        Logger.info("Acme 当前SDK版本号为 ： " + sdkVersion);
        clientVersion = AppInfo.getVersionName(activity);
        if (FileUtils.getDirectorySize(new File(activity.getCacheDir(), "Yodo1Cache")) > 10) {
            if (storage != null) {
                storage.clear();
            }
        }
    }

    /**
     * Opens storage only if it is still null and records the session start time; it does not
     * create a session id.
     */
    public void startSession(Activity activity) {
        if (storage == null) {
            storage = DiskCache.getInstance(activity);
            deviceId = DeviceInfo.getDeviceId(activity);
        }
        sessionStartTime = CommonUtils.currentTimeMillis();
    }

    /**
     * Channel code comes from the activity's ChannelCode meta-data, falling back to
     * OnlineConfig.channelCode when the activity is null or the value is empty. Entries with null
     * values are skipped, the others are kept under their keys, and the record is wrapped as
     * {"event": {...}} and only cached, not sent.
     */
    public void trackEvent(String eventId, HashMap<String, Object> eventData) {
        String channelCode = "";
        if (activity != null) {
            channelCode = MetaDataReader.read(activity, "ChannelCode");
        }

        if (TextUtils.isEmpty(channelCode)) {
            channelCode = OnlineConfig.channelCode;
        }

        JSONObject dataJson = new JSONObject();
        JSONObject eventDataJson = new JSONObject();
        JSONObject json = new JSONObject();

        try {
            for (Map.Entry<String, Object> entry : eventData.entrySet()) {
                if (entry.getValue() != null){
                    eventDataJson.put(entry.getKey(), entry.getValue());
                }
            }

            dataJson.put("sessionid", SessionManager.sessionId);
            dataJson.put("timestamp", CommonUtils.currentTimeMillis());
            dataJson.put("device_id", deviceId);
            dataJson.put("eventid", eventId);
            dataJson.put("event_data", eventDataJson);
            dataJson.put("channel", channelCode);
            dataJson.put("client_version", clientVersion);

            json.put("event", dataJson);

            /*保存到本地*/
            cacheEvent(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The mc, imsi, imei and tab fields are added only when READ_PHONE_STATE is granted. The
     * terminal object links the previous session id and its duration, with an empty or null
     * duration sent as "0". After caching, an upload is attempted with this instance as callback,
     * subject to the throttle.
     */
    public void trackLaunch(Context context,String sessionId, String previousSessionId, String duration) {
        JSONObject jsonObject = new JSONObject();

        String channelCode = "";
        if (activity != null) {
            channelCode = MetaDataReader.read(activity, "ChannelCode");
        }

        if (TextUtils.isEmpty(channelCode)) {
            channelCode = OnlineConfig.channelCode;
        }

        JSONObject launch = new JSONObject();
        try {

            launch.put("sessionid", sessionId);
            launch.put("timestamp", sessionStartTime);
            launch.put("os", "android");
            launch.put("device_id", deviceId);
            launch.put("channel", channelCode);
            launch.put("client_version", clientVersion);
            launch.put("network", NetworkUtils.getNetworkType(context));
            launch.put("os_version", DeviceInfo.getReleaseVersion());
            launch.put("phone_version", DeviceInfo.getModel());
            launch.put("device_name", DeviceInfo.getBrand());
            launch.put("bundle_id", DeviceInfo.getAppPackageName(context));
            if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                launch.put("mc", DeviceInfo.getMacAddress(context));
                launch.put("imsi", NetworkUtils.getImsi(context));
                launch.put("imei", NetworkUtils.getImei(context));
                launch.put("tab", (NetworkUtils.isSimAvailable(context) ? "1" : "0"));
            }
            JSONObject terminal = new JSONObject();
            terminal.put("sessionid", previousSessionId);
            terminal.put("duration", TextUtils.isEmpty(duration)?"0":duration);
            launch.put("terminal", terminal);

            jsonObject.put("launch", launch);

            /*保存到本地*/
            cacheEvent(jsonObject);

            uploadEvents(this);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts calls for the debug log only.
     */
    int callCount = 0;
    public void uploadEvents(final HttpResultCallback callback) {
        Logger.debug("Yodo1AnalyticsForDrateno   Update 调用次数  " + (callCount++));
        if (TextUtils.isEmpty(appKey)){
            Logger.debug("Yodo1AnalyticsForDrateno   appKey为空   中止上报");
            return;
        }

        Logger.debug("当前时间 ： " + CommonUtils.currentTimeMillis());
        Logger.debug("上一次上传时间： " + lastUploadTime);

        long currentTimeMillis = CommonUtils.currentTimeMillis();
        // 297000 ms: with the last attempt at 0, a call at 296000 returns early and a call at
        // 297000 proceeds.
        if (currentTimeMillis - lastUploadTime < (1000 * 60 * 5 - 3000)) {
            Logger.debug("Yodo1AnalyticsForDrateno   5min上报一次数据");
            return;
        }

        lastUploadTime = CommonUtils.currentTimeMillis();

        // storage is dereferenced directly, so init or startSession must have opened it first.
        String cache = storage.getString(cacheKey);
        if (TextUtils.isEmpty(cache)){
            Logger.debug("Yodo1AnalyticsForDrateno   上报数据为空   中止上报");
            return;
        }

        JSONArray dataArray = null;
        String timestamp = ""+CommonUtils.currentTimeMillis();
        // The sign is the MD5 of appKey, the timestamp string and the literal suffix concatenated;
        // the same timestamp string goes into the body.
        String sign = Md5Utils.md5(appKey+timestamp+"logupload");
        JSONObject jsonObject = new JSONObject();
        try {
            // If the cache text is not a valid JSON array this throws before any field is put, so
            // the body goes out as {}.
            dataArray = new JSONArray(cache);
            jsonObject.put("game_appkey", appKey);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("data", dataArray);
            jsonObject.put("sdk_version",sdkVersion);
            jsonObject.put("sign",sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String submitStr = jsonObject.toString();
        Logger.debug("Yodo1AnalyticsForDrateno   Update submitStr  " + submitStr);
        //gzip压缩后上传
        Request request = HttpFactory.createRequest("https://events.example/log/event", HttpMethod.POST);
        byte[] postBytes = null;
        try {
            // The compressed bytes carry the gzip Content-Encoding header and their own length,
            // and the stream body is typed application/json.
            postBytes = CommonUtils.gzipCompress(submitStr);
            request.addHeader("Content-Length", String.valueOf(postBytes.length));
            request.addHeader("Content-Encoding", "gzip");
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayInputStream baInputStream = new ByteArrayInputStream(postBytes);
        request.setBody(baInputStream, "application/json");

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
        },false);
    }

    @Override
    public void onResult(HttpResponse response) {
        String result = response.getBody();
        Logger.debug("acme游戏事件 上报结果： " + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resultJson = new JSONObject(result);
                int error_code = resultJson.optInt("error_code");
                if (error_code == 0) {
                    Logger.debug("acme游戏事件 上报成功 ");
                    clearCache();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Logger.debug("acme游戏事件 上报失败  返回数据为空 ");
        }
    }

    /**
     * 本地存储
     */
    private synchronized void cacheEvent(JSONObject jsonObj) {
        // Events are dropped with a log line until init has stored an activity. Each call reads,
        // appends to and rewrites the full array under the instance lock; unparseable stored text
        // is replaced by a new array holding only this event.
        if (activity == null) {
            Logger.debug("mainActivity为空 ");
            return;
        }
        if (storage == null) {
            storage = DiskCache.getInstance(activity);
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
        Logger.debug("acme事件数据已成功缓存至本地");
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // Removes only this key from the shared store; events cached after the upload was sent but
        // before this response are removed with it.
        storage.remove(cacheKey);
        Logger.debug("上报成功，删除本地缓存事件数据");
    }

}
