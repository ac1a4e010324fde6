/*
 * Fetches the OAID through the older identifier SDK. It answers from the value cached in
 * preferences when one exists; otherwise it starts the SDK with a LegacyOaidListener, which caches
 * and delivers the result. initOnApplication should run first so the SDK entry point is set up,
 * and any failure there is only printed.
 */
package com.dorvolin.sdk.report.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.dorvolin.sdk.callback.IdCallback;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PrefsUtil;

public class OaidLegacyProvider implements OaidProvider{
    private IdCallback callback;

    @Override
    public void initOnApplication(Context context) {
        try {
            JLibrary.InitEntry(context);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * Returns true when a result is or will be delivered. A non-empty cached OAID goes to the
     * callback at once, and code 1008614 means the listener delivers it later, possibly on a
     * worker thread, as the logged message notes.
     */
    @Override
    public boolean fetchOaid(Context context, IdCallback callback) {
        this.callback = callback;
        boolean isReady = false;
        String oaid = PrefsUtil.getOaid(context);
        if (!TextUtils.isEmpty(oaid)) {
            isReady = true;
            if (callback != null) {
                callback.onSuccess(oaid);
            }
        } else {
            int retOaid = 0;
            try {
                retOaid = MdidSdkHelper.InitSdk(context, true, new LegacyOaidListener(context, callback));
                // Each of the other listed codes reports through onFail and the log. An unlisted
                // code does neither, and in every such case the method returns false.
                if (retOaid == 1008612) {
                    if (callback != null)
                        callback.onFail("不支持的设备");
                    Logger.e("不支持的设备");//不支持的设备
                } else if (retOaid == 1008613) {
                    if (callback != null)
                        callback.onFail("加载配置文件出错");
                    Logger.e("加载配置文件出错");//加载配置文件出错
                } else if (retOaid == 1008611) {
                    if (callback != null)
                        callback.onFail("不支持的设备厂商");
                    Logger.e("不支持的设备厂商");//不支持的设备厂商
                } else if (retOaid == 1008614) {
                    // The listener hands the result to the callback.
                    Logger.e("获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");//获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
                } else if (retOaid == 1008615) {
                    if (callback != null)
                        callback.onFail("反射调用出错");
                    Logger.e("反射调用出错");//反射调用出错
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
            // If InitSdk throws, retOaid stays 0, so nothing is reported and false is returned.
            Logger.debug("oaid value = " + retOaid);
            // 异步获取时结果由回调返回
            isReady = retOaid == 1008614;
        }
        return isReady;
    }
}
