package com.mobile.auth.gatewayauth;

// Stand-in for Aliyun one-click sign-in's prefetch listener (not served).
public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
