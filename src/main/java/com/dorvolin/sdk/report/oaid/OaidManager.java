/*
 * Lazily picks one OAID provider and forwards the two OaidProvider calls to it. getInstance builds
 * OaidV2Provider when the asset text read under a fixed name is non-empty, and OaidLegacyProvider
 * otherwise. Double-checked locking on the volatile field ensures only one provider is built even
 * when threads race.
 */
package com.dorvolin.sdk.report.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.base.activity.ActivityLifecycleTracker;
import com.dorvolin.sdk.callback.IdCallback;
import com.dorvolin.sdk.util.AppConfig;
import com.dorvolin.sdk.util.Logger;

public class OaidManager implements OaidProvider {

    private static volatile OaidProvider instance;

    private OaidManager() {
    }

    public static OaidProvider getInstance() {
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    try {
                        String certName = AppConfig.readAssetText(ActivityLifecycleTracker.getApplication(), "sswlOaid1026");
                        if (!TextUtils.isEmpty(certName)) {
                            instance = new OaidV2Provider();
                            Logger.w("运行oaid 1.0.26");
                        }else {
                            instance = new OaidLegacyProvider();
                            Logger.w("运行oaid 1.0.13");
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public void initOnApplication(Context context) {
        instance.initOnApplication(context);
    }

    @Override
    public boolean fetchOaid(Context context, IdCallback callback) {
        return instance.fetchOaid(context,callback);
    }
}
