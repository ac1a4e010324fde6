/*
 * Declares the two steps an OAID provider offers: one-time setup at application start, then
 * fetches that report through the callback.
 */
package com.dorvolin.sdk.report.oaid;

import android.content.Context;

import com.dorvolin.sdk.callback.IdCallback;

public interface OaidProvider {

    /**
     *  SDK初始化
     */
    void initOnApplication(Context context);

    /**
     * 获取oaid
     */
    boolean fetchOaid(Context context, IdCallback callback);
}
