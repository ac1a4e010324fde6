/*
 * Holds three HTTP lookups behind a lazily created singleton. Each builds its request and sends it
 * without a loading dialog or an error toast. The JSON reply is then parsed into the matching
 * response type and routed to the caller's LoginCallback. A state of exactly 1 goes to onSuccess;
 * any other state goes to onFail with the response's code and message. The methods share no state
 * and can be called in any order.
 */
package com.dorvolin.sdk.module.verify;

import android.content.Context;

import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.net.api.request.AgeLimitRequest;
import com.dorvolin.sdk.net.api.request.RealNameStatusRequest;
import com.dorvolin.sdk.net.api.request.VerifyResultRequest;
import com.dorvolin.sdk.net.api.response.AgeLimitResponse;
import com.dorvolin.sdk.net.api.response.RealNameStatusResponse;
import com.dorvolin.sdk.net.api.response.VerifyResultResponse;
import com.dorvolin.sdk.http.HttpRequestSender;
import com.dorvolin.sdk.http.ResponseListener;

/**
 * 描述：实名认证能力管理类
 */
public class VerifyManager {

    private VerifyManager() {
    }

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile VerifyManager instance;

    public static VerifyManager getInstance() {
        if (instance == null) {
            synchronized (VerifyManager.class) {
                if (instance == null) {
                    instance = new VerifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * 查询直播间信息
     */
    public void fetchLiveInfo(Context context, String roomId, final LoginCallback callback) {
        // Looks up the live room by its id.
        VerifyResultRequest verifyResultRequest = new VerifyResultRequest(context, roomId);
        new HttpRequestSender(context, verifyResultRequest, new ResponseListener() {
            @Override
            public void onResponse(String json) {
                // With a null callback the request is still sent, but the reply is never parsed.
                if (callback != null) {
                    VerifyResultResponse response = new VerifyResultResponse(json);
                    // Only state 1 counts as success; a reply with state 0 or 2 goes to onFail
                    // with the server's code and message.
                    if (1 == response.getState()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onFail(response.getCode(), response.getMessage());
                    }
                }
            }
        }).withShowErrorToast(false).withShowLoading(false).execute();
    }

    /**
     * Fetches the live-room pre-notice, with the same silent request and state-1
     * success rule.
     */
    public void fetchLiveNotice(Context context, final LoginCallback callback) {
        // Takes nothing but the context, so any identifying data must come from the request class
        // itself.
        RealNameStatusRequest realNameStatusRequest = new RealNameStatusRequest(context);
        new HttpRequestSender(context, realNameStatusRequest, new ResponseListener() {
            @Override
            public void onResponse(String json) {
                if (callback != null) {
                    RealNameStatusResponse response = new RealNameStatusResponse(json);
                    if (1 == response.getState()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onFail(response.getCode(), response.getMessage());
                    }
                }
            }
        }).withShowErrorToast(false).withShowLoading(false).execute();
    }

    /**
     * Sends the live-stream heartbeat for the given stream key, with the same silent request and
     * state-1 success rule.
     */
    public void sendLiveHeartbeat(Context context, String streamKey, final LoginCallback callback) {
        // The streamKey is handed to the request unchecked, so a null or empty key is sent as is.
        AgeLimitRequest request = new AgeLimitRequest(context, streamKey);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String json) {
                if (callback != null) {
                    // Parsed only when a callback exists, and routed by the same state check as
                    // the other two methods.
                    AgeLimitResponse response = new AgeLimitResponse(json);
                    if (1 == response.getState()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onFail(response.getCode(), response.getMessage());
                    }
                }
            }
        }).withShowErrorToast(false).withShowLoading(false).execute();
    }
}
