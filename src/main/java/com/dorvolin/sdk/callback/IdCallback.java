package com.dorvolin.sdk.callback;

/**
 * Delivers a device identifier (the OAID), or why it could not be read. It may be called on a
 * worker thread.
 */
public interface IdCallback {
    void onSuccess(String id);

    void onFail(String msg);
}
