/*
 * Receives the outcome of real-name verification: the full info on success, a message on failure.
 */
package com.dorvolin.template.callback;

import com.dorvolin.template.bean.VerifyIdCardInfo;

/**
 * 实名认证回调
 */
public interface IVerifyIdCardVCallback2 {

    void onSuccess(VerifyIdCardInfo verifyIdCardInfo);

    void onFail(String msg);
}
