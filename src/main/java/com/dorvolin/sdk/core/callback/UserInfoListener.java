/*
 * Callback that delivers an AntiAddictionInfo on success or a message on failure.
 */
package com.dorvolin.sdk.core.callback;

import com.dorvolin.sdk.core.entity.AntiAddictionInfo;

public interface UserInfoListener {
    public void onSuccess(AntiAddictionInfo antiAddictionInfo);
    public void onFail(String msg);
}
