package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

// Stand-in for Aliyun push's Xiaomi channel register (not served): there is no Xiaomi push service here.
public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegister", "no Xiaomi push service here, not registered");
    }
}
