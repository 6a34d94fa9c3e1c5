/*
 * Carries the outcome of one reply as built by HttpManager.parseResponse: the request id, the
 * success flag, the error code and message, the raw body, and the parsed JSON, which is set only
 * for successful replies.
 */
package com.drateno.http;

import android.text.TextUtils;

import org.json.JSONObject;

public class HttpResponse {
    private int requestId;
    private boolean success;
    private JSONObject json;
    private String body;
    private int errorCode;
    private String errorMsg;

    public HttpResponse(int requestId, boolean success, int errorCode) {
        this.requestId = requestId;
        this.success = success;
        this.errorCode = errorCode;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public String getBody() {
        // An empty body is reported as null, so callers need only a single null check.
        if(TextUtils.isEmpty(body)){
            return null;
        }
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
