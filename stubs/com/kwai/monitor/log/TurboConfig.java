/*
 * Each builder returns its one config from every build(), so setters called after build() still
 * change that returned config.
 */
package com.kwai.monitor.log;

import android.content.Context;

// Stand-in for the Kuaishou attribution SDK's settings (not served): what TurboAgent logs with each event.
public class TurboConfig {
    String appId;
    String appName;
    String channel;
    OAIDProxy oaidProxy;
    boolean debug;

    public static class TurboConfigBuilder {
        private final TurboConfig config = new TurboConfig();

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(OAIDProxy proxy) {
            config.oaidProxy = proxy;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}
