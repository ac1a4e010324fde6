package com.dorvolin.sdk.callback;

/**
 * Delivers the user-centre data shown on the float ball (red point state, guide, tip), or a
 * failure.
 */
public interface TipListener {
    void onSuccess(int state, int guideType, String jumpType, String jumpId, String tipText, String clickUrl);

    void onFail(int code, String msg);
}
