package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

// Stand-in for Aliyun push's vivo channel register (not served): there is no vivo push service here.
public class VivoRegister {
    public static void register(Context context) {
        Log.i("VivoRegister", "no vivo push service here, not registered");
    }
}
