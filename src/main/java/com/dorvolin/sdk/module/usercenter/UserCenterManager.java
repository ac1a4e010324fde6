/*
 * Sends user-center queries to the server through HttpRequestSender and turns each reply into a
 * typed response handed to a LoginCallback. Every request follows the same pattern: the raw string
 * is parsed into its response class, state 1 means success, and anything else is passed on as the
 * response's code and message. fetchUserData picks the local-info or remote-info request depending
 * on whether the device has a local cache. It maps either result to the six-argument
 * TipListener.onSuccess. A single lazily created instance serves all callers, and it holds no
 * other state, so the calls need no particular order.
 */
package com.dorvolin.sdk.module.usercenter;

import android.content.Context;

import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.callback.TipListener;
import com.dorvolin.sdk.http.HttpRequestSender;
import com.dorvolin.sdk.http.ResponseListener;
import com.dorvolin.sdk.net.api.request.AccountInfoRequest;
import com.dorvolin.sdk.net.api.request.LocalInfoRequest;
import com.dorvolin.sdk.net.api.request.RemoteInfoRequest;
import com.dorvolin.sdk.net.api.request.UserStateRequest;
import com.dorvolin.sdk.net.api.response.AccountInfoResponse;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.net.api.response.LocalInfoResponse;
import com.dorvolin.sdk.net.api.response.RemoteInfoResponse;
import com.dorvolin.sdk.net.api.response.UserStateResponse;
import com.dorvolin.sdk.util.DeviceUtil;

public class UserCenterManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UserCenterManager instance;

    private UserCenterManager() {
    }

    public static UserCenterManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, made under
        // the class lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (UserCenterManager.class) {
                if (instance == null) {
                    instance = new UserCenterManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求用户状态
     */
    public void queryUserState(Context context, final LoginCallback callback) {
        // Only the loading UI is turned off here, so error toasts keep HttpRequestSender's
        // default, unlike the other requests in this class.
        UserStateRequest request = new UserStateRequest(context);
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                // With a null callback the reply is dropped without being parsed.
                if (null != callback) {
                    UserStateResponse userStateResponse = new UserStateResponse(response);
                    // Only state 1 counts as success; for example, state 0 or 2 goes to onFailure
                    // with the server's code and message.
                    if (1 == userStateResponse.getState()) {
                        callback.onSuccess(userStateResponse);
                    } else {
                        callback.onFailure(userStateResponse.getCode(), userStateResponse.getMessage());
                    }
                }
            }
        }).withShowLoading(false).execute();
    }


    /**
     * 获取用户数据
     */
    public void fetchUserData(Context context, final TipListener tipListener) {
        // Without a local cache the remote-info request is used; with one, the local-info request
        // is used.
        if (!DeviceUtil.hasLocalCache(context)) {
            // 获取远程缓存数据
            requestRemoteInfo(context, new LoginCallback() {
                @Override
                public void onSuccess(BaseResponse response) {
                    if (null != tipListener) {
                        // The cast holds because requestRemoteInfo only ever passes a
                        // RemoteInfoResponse to onSuccess.
                        RemoteInfoResponse remoteInfoResponse = (RemoteInfoResponse) response;
                        // Tip text and click URL are always empty strings on this path.
                        tipListener.onSuccess(remoteInfoResponse.getRedPoint(), remoteInfoResponse.getGuideType(),
                                remoteInfoResponse.getJumpType(), remoteInfoResponse.getJumpId(), "", "");
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (null != tipListener) {
                        // Failures from either request reach the listener unchanged, with the
                        // server's code and message.
                        tipListener.onFail(code, msg);
                    }
                }
            });
        } else {
            // The local-info path fills all six fields, including tip text and click URL.
            requestLocalInfo(context, new LoginCallback() {
                @Override
                public void onSuccess(BaseResponse response) {
                    if (null != tipListener) {
                        LocalInfoResponse localInfoResponse = (LocalInfoResponse) response;
                        tipListener.onSuccess(localInfoResponse.getRedPoint(), localInfoResponse.getGuideType(),
                                localInfoResponse.getJumpType(), localInfoResponse.getJumpId(), localInfoResponse.getTipText(),
                                localInfoResponse.getClickUrl());
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (null != tipListener) {
                        tipListener.onFail(code, msg);
                    }
                }
            });
        }
    }


    /**
     * No loading UI and no error toast are shown; the parsed response goes to the callback under
     * the same state-1 rule as queryUserState.
     */
    private void requestRemoteInfo(Context context, final LoginCallback callback) {
        RemoteInfoRequest remoteInfoRequest = new RemoteInfoRequest(context);
        new HttpRequestSender(context, remoteInfoRequest, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (null != callback) {
                    RemoteInfoResponse remoteInfoResponse = new RemoteInfoResponse(response);
                    if (1 == remoteInfoResponse.getState()) {
                        callback.onSuccess(remoteInfoResponse);
                    } else {
                        callback.onFailure(remoteInfoResponse.getCode(), remoteInfoResponse.getMessage());
                    }
                }
            }
        }).withShowLoading(false).withShowErrorToast(false).execute();
    }

    /**
     * Same shape as requestRemoteInfo, but parses into LocalInfoResponse, which also supplies the
     * tip text and click URL.
     */
    private void requestLocalInfo(Context context, final LoginCallback callback) {
        LocalInfoRequest localInfoRequest = new LocalInfoRequest(context);
        new HttpRequestSender(context, localInfoRequest, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (null != callback) {
                    LocalInfoResponse localInfoResponse = new LocalInfoResponse(response);
                    if (1 == localInfoResponse.getState()) {
                        callback.onSuccess(localInfoResponse);
                    } else {
                        callback.onFailure(localInfoResponse.getCode(), localInfoResponse.getMessage());
                    }
                }
            }
        }).withShowLoading(false).withShowErrorToast(false).execute();
    }

    /**
     * Reports a click on the tip's click URL. Like the private requests, it shows no loading UI or
     * error toast.
     */
    public void reportTipClick(Context context, String clickUrl, final LoginCallback callback) {
        // The click URL is handed to AccountInfoRequest, and the reply is parsed as
        // AccountInfoResponse under the same state-1 rule.
        AccountInfoRequest accountInfoRequest = new AccountInfoRequest(context, clickUrl);

        new HttpRequestSender(context, accountInfoRequest, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (null != callback) {
                    AccountInfoResponse accountInfoResponse = new AccountInfoResponse(response);
                    if (1 == accountInfoResponse.getState()) {
                        callback.onSuccess(accountInfoResponse);
                    } else {
                        callback.onFailure(accountInfoResponse.getCode(), accountInfoResponse.getMessage());
                    }

                }
            }
        }).withShowLoading(false).withShowErrorToast(false).execute();
    }
}
