package com.alibaba.sdk.android.push.huawei;

import android.app.Application;
import android.util.Log;

// Stand-in for Aliyun push's Huawei channel register (not served): there is no Huawei push service here.
public class HuaWeiRegister {
    public static void register(Application application) {
        Log.i("HuaWeiRegister", "no Huawei push service here, not registered");
    }
}
