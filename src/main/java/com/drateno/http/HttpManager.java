/*
 * Wraps the network library for the SDK. init configures HttpFactory once and creates the request
 * queue, and send enqueues requests on the main thread with a callback that forwards to a
 * ResponseHandler. parseResponse turns a raw string reply into an HttpResponse, and cancel drops
 * tagged requests and stops the queue. init must run before send or cancel, because requestQueue
 * is only created there.
 */
package com.drateno.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.drateno.network.HttpConfigBuilder;
import com.drateno.network.HttpFactory;
import com.drateno.network.HttpInterceptor;
import com.drateno.network.request.Request;
import com.drateno.network.request.RequestQueue;
import com.drateno.network.request.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {

    private RequestQueue requestQueue;

    /**
     * Every request sent through this manager is tagged with this one object, so a single
     * cancelByTag in cancel reaches all of them.
     */
    private Object lock = new Object();
    /**
     * Kept from the first init and handed to every DelegatingCallback that send creates.
     */
    private static Context appContext;
    private boolean initialized = false;

    private static HttpManager instance = null;

    public HttpManager() {
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }

        return instance;
    }

    /**
     * Later calls do nothing, so a different context passed afterwards is ignored; both the
     * connect and read timeouts are set to 30000.
     */
    public void init(Context context) {
        if (!initialized) {
            appContext = context;
            Log.d("drateno-games-sdk", "Yodo1HttpManageInit");
            HttpFactory.initialize(HttpConfigBuilder.newBuilder(appContext)
                        .setConnectTimeout(30000)
                        .setReadTimeout(30000)
                        .setInterceptor(new HttpInterceptor())
                        .build());
            requestQueue = HttpFactory.newRequestQueue(1);
            initialized = true;
        }
    }

    public <T> void send(final int requestId, final Request<T> request, final ResponseHandler<T> handler, boolean isShowDialog) {
        // The request is added from the main looper's queue, so send returns before the request is
        // actually queued.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                request.setTag(lock);
                requestQueue.add(requestId, request, new DelegatingCallback<>(appContext, request, handler));
            }
        });
	}

    public HttpResponse parseResponse(int requestId,
                                      Response<String> response) {
        String source = response.getResult();
        JSONObject json = null;
        boolean isSuccess = false;
        // The default code for a null or empty body, and also for text that is not valid JSON.
        int errorCode = 10102;
        String errorMsg = null;
        if (!TextUtils.isEmpty(source)) {
            try {
                JSONObject tempJson = new JSONObject(source);
                // optInt gives 0 when error_code is missing, so {"data":1} counts as success with
                // code 0, while {"error_code":3,"error_msg":"x"} gives a failure with code 3 and
                // message "x".
                errorCode = tempJson.optInt("error_code");
                if (errorCode != 0) {
                    errorCode = tempJson.getInt("error_code");
                    errorMsg = tempJson.optString("error_msg");
                } else {
                    json = new JSONObject(source);
                    errorCode = 0;
                    isSuccess = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                isSuccess = false;
                errorCode = 10102;
            }
        }

        HttpResponse httpResponse = new HttpResponse(requestId, isSuccess, errorCode);
        // The raw text is kept for success and failure alike, but json is attached only on
        // success.
        httpResponse.setBody(source);
        httpResponse.setErrorMsg(errorMsg);
        if (isSuccess) {
            httpResponse.setJson(json);
        }

        return httpResponse;
    }

    public void cancel() {
        requestQueue.cancelByTag(lock);
        requestQueue.stop();
    }
}
