package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

// Stand-in for Aliyun push's OPPO channel register (not served): there is no OPPO push service here.
public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
        Log.i("OppoRegister", "no OPPO push service here, not registered");
    }
}
