package com.dorvolin.sdk.core.callback;

/**
 * Older form of UserInfoListener: delivers only the underage flag, or a failure message.
 */
public interface LegacyListener {
    public void onSuccess(int underage);
    public void onFail(String msg);
}
