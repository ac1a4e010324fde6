package com.bytedance.hume.readapk;

import android.content.Context;

// Stand-in for Toutiao's HumeSDK sub-package channel reader (not served): no channel here.
public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
