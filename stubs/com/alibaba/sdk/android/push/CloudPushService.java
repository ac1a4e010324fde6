package com.alibaba.sdk.android.push;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

// Stand-in for Aliyun mobile push (not served): registering with an app key gives a device id made
// here, kept for the process; nothing is pushed.
public class CloudPushService {
    private String deviceId;

    public void register(Context context, String appKey, String appSecret, CommonCallback callback) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onFailed("-1", "no app key or secret");
            return;
        }
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }
}
