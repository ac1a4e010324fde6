/*
 * Requests the "checkUpdate" action; it adds no fields to SessionConfig's common parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

/**
 * 检查APK更新
 */
public class SecurityRequest extends SessionConfig {

    public SecurityRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return BASE_URL + "checkUpdate";
    }
}
