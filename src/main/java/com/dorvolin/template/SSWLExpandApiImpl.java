/*
 * Adapts the platform SDK's listener-based real-name verification to this template's callbacks.
 * Each method registers an anonymous listener with the SDK singleton and returns true as soon as
 * registration succeeds. The listener later relays success or failure to the caller's callback. If
 * registration throws anything, for example when the SDK classes are not packaged, the method
 * reports failure to the callback at once and returns false. A null callback is tolerated, and
 * results are logged as errors instead.
 */
package com.dorvolin.template;

import android.app.Activity;

import com.dorvolin.sdk.core.SswlSdk;
import com.dorvolin.sdk.core.callback.LegacyListener;
import com.dorvolin.sdk.core.callback.UserInfoListener;
import com.dorvolin.sdk.core.entity.AntiAddictionInfo;
import com.dorvolin.template.bean.VerifyIdCardInfo;
import com.dorvolin.template.callback.IVerifyIdCardVCallback;
import com.dorvolin.template.callback.IVerifyIdCardVCallback2;
import com.dorvolin.template.core.Logger;

/**
 * 平台SDK方法接口扩展，例如实名认证
 *
 */
class SSWLExpandApiImpl extends SSWLExpandApi {

    /**
     * True means only that the listener was registered, not that verification passed. The result
     * arrives later through onSuccess, which carries just the underage value.
     */
    @Deprecated
    @Override
    public boolean verifyIdCard(final Activity activity, final IVerifyIdCardVCallback verifyIdCardVCallback) {
        try {
            Logger.warn("\n\n=======================   " + activity.getComponentName().getClassName() + " 实名认证   =================================");
            // Catching Throwable also traps errors such as NoClassDefFoundError, not only
            // exceptions. A null activity throws at the log line above and lands in the same
            // failure branch.
            SswlSdk.getInstance().setLegacyListener(activity, new LegacyListener() {
                @Override
                public void onSuccess(int underage) {
                    if (verifyIdCardVCallback != null) {
                        verifyIdCardVCallback.onSuccess(underage);
                    } else {
                        Logger.error("IVerifyIdCardVCallback is null");
                    }
                }

                @Override
                public void onFail(String error) {
                    if (verifyIdCardVCallback != null) {
                        verifyIdCardVCallback.onFail(error);
                    } else {
                        Logger.error("IVerifyIdCardVCallback is null");
                    }
                }
            });
            return true;
        } catch (Throwable e) {
            // With the caller's callback set, this path calls onFail synchronously before
            // returning false, so callers can get a failure without any SDK listener ever firing.
            Logger.info("sswl", "verifyIdCard实名认证接口在母包没有接入对应的SDK，确认传参正确即可");
            if (verifyIdCardVCallback != null) {
                verifyIdCardVCallback.onFail("实名认证接口在母包没有接入对应的SDK，确认传参正确即可");
            } else {
                Logger.error("IVerifyIdCardVCallback is null");
            }
            return false;
        }
    }

    /**
     * Same registration flow as verifyIdCard, but success delivers the full verification details
     * instead of one integer.
     */
    @Override
    public boolean verifyIdCard2(final Activity activity, final IVerifyIdCardVCallback2 verifyIdCardVCallback) {
        try {
            Logger.warn("\n\n=======================   " + activity.getComponentName().getClassName() + " 实名认证   =================================");
            SswlSdk.getInstance().setUserInfoListener(activity, new UserInfoListener() {
                @Override
                public void onSuccess(AntiAddictionInfo antiAddictionInfo) {
                    if (verifyIdCardVCallback != null) {
                        // The four SDK values are copied into a VerifyIdCardInfo, so the callback
                        // receives the template's own type rather than the SDK entity.
                        VerifyIdCardInfo verifyIdCardInfo = new VerifyIdCardInfo(antiAddictionInfo.getIsVerified(),
                                antiAddictionInfo.getAge(), antiAddictionInfo.getUnderage(), antiAddictionInfo.getPlayTime());
                        verifyIdCardVCallback.onSuccess(verifyIdCardInfo);
                    } else {
                        Logger.error("IVerifyIdCardVCallback is null");
                    }
                }

                @Override
                public void onFail(String error) {
                    if (verifyIdCardVCallback != null) {
                        verifyIdCardVCallback.onFail(error);
                    } else {
                        Logger.error("IVerifyIdCardVCallback is null");
                    }
                }
            });
            // Returning true again means only that the listener was registered; the outcome comes
            // later.
            return true;
        } catch (Throwable e) {
            Logger.info("sswl", "verifyIdCard2实名认证接口在母包没有接入对应的SDK，确认传参正确即可");
            if (verifyIdCardVCallback != null) {
                verifyIdCardVCallback.onFail("实名认证接口在母包没有接入对应的SDK，确认传参正确即可");
            } else {
                Logger.error("IVerifyIdCardVCallback is null");
            }
            return false;
        }
    }
}
