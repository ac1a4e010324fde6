package com.mobile.auth.gatewayauth.ui;

import android.view.View;

// Stand-in for the custom-view hook of Aliyun one-click sign-in's auth page (not served).
public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
