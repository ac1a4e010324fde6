package com.dorvolin.sdk.http;

/**
 * Receives the raw JSON reply of one request on the main thread.
 */
public interface ResponseListener {
    void onResponse(String json);
}
