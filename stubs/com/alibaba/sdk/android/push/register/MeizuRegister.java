package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

// Stand-in for Aliyun push's Meizu channel register (not served): there is no Meizu push service here.
public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MeizuRegister", "no Meizu push service here, not registered");
    }
}
