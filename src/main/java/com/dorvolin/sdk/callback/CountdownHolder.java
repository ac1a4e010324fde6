package com.dorvolin.sdk.callback;

import com.dorvolin.sdk.core.listener.SdkListener;

/**
 * Static slots shared by the whole process; each assignment replaces whatever was stored before.
 */
public class CountdownHolder {
    public static SdkListener listener;
    public static ExtendedListener timer;
}
