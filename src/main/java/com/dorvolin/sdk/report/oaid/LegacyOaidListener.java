/*
 * Receives the legacy identifier SDK's answer. Only when a supplier is present and reports support
 * does it store the OAID in preferences and pass it to the caller's callback; any other answer
 * leaves the callback uncalled.
 */
package com.dorvolin.sdk.report.oaid;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.dorvolin.sdk.callback.IdCallback;
import com.dorvolin.sdk.util.PrefsUtil;

public class LegacyOaidListener implements IIdentifierListener {
    private IdCallback callback;
    private Context appContext;

    public LegacyOaidListener(Context context, IdCallback callback) {
        appContext = context;
        this.callback = callback;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        if (_supplier != null && isSupport) {
            String oaid = _supplier.getOAID();
            // The value is stored before the callback runs, so a later fetchOaid finds it cached
            // and answers without starting the SDK.
            PrefsUtil.saveOaid(appContext, oaid);
            if (callback != null) {
                callback.onSuccess(oaid);
            }
        }
    }
}
