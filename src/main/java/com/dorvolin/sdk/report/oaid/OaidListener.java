/*
 * Handles the newer identifier SDK's answer. It records support and limit flags in
 * OaidV2Provider's static fields, then either caches and delivers the OAID or reports through
 * onFail why it is unavailable.
 */
package com.dorvolin.sdk.report.oaid;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.dorvolin.sdk.callback.IdCallback;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PrefsUtil;

public class OaidListener implements IIdentifierListener {
    private IdCallback callback;
    private Context appContext;

    public OaidListener(Context context, IdCallback callback) {
        appContext = context;
        this.callback = callback;
    }

    @Override
    public void onSupport(IdSupplier _supplier) {
        // fetchOaid clears isSupported before each SDK start. So if the flag is already true when
        // an unsupported supplier arrives, an earlier onSupport since that start already reported
        // support, and this call stops without touching the callback.
        if (_supplier.isSupported()) {
            OaidV2Provider.isSupported = true;
        } else if (OaidV2Provider.isSupported) {
            //已经获取到过一次oaid，后续不执行了
            return;
        }
        OaidV2Provider.isLimited = _supplier.isLimited();
        if (!OaidV2Provider.isSupported) {
            Logger.w("不支持获取oaid");
            if (callback != null)
                callback.onFail("不支持获取oaid");
        } else if (!OaidV2Provider.isLimited) {
            String oaid = _supplier.getOAID();
            PrefsUtil.saveOaid(appContext, oaid);
            if (callback != null) {
                callback.onSuccess(oaid);
            }
        } else {
            Logger.w("限制了应用获取补充设备标识符");
            if (callback != null)
                callback.onFail("限制了应用获取补充设备标识符");
        }
    }
}
