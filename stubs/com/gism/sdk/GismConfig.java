package com.gism.sdk;

import android.app.Application;

// Stand-in for UC Gism attribution settings (not served): the app and channel GismSDK logs with each event.
public class GismConfig {
    private String appId;
    private String appName;
    private String channel;

    public static GismConfig newBuilder(Application application) {
        return new GismConfig();
    }

    public GismConfig appID(String appId) {
        this.appId = appId;
        return this;
    }

    public GismConfig appName(String appName) {
        this.appName = appName;
        return this;
    }

    public GismConfig appChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public GismConfig build() {
        return this;
    }

    @Override
    public String toString() {
        return appId + "/" + appName + " channel=" + channel;
    }
}
