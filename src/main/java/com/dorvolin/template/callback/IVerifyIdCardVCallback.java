package com.dorvolin.template.callback;

import com.dorvolin.sdk.core.callback.LegacyListener;

/**
 * 实名认证回调(旧版)，只返回未成年标记；与SDK的LegacyListener相同
 */
public interface IVerifyIdCardVCallback extends LegacyListener {
}
