package com.mobile.auth.gatewayauth;

// Stand-in for Aliyun one-click sign-in's result listener (not served): each answer is TokenRet JSON.
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
