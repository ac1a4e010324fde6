/*
 * Wraps real-name verification results as the SDK's AntiAddictionInfo, passing all four values to
 * the superclass constructor.
 */
package com.dorvolin.template.bean;

import com.dorvolin.sdk.core.entity.AntiAddictionInfo;

/**
 * 实名认证信息，交给游戏的SDK AntiAddictionInfo
 */
public class VerifyIdCardInfo extends AntiAddictionInfo {

    public VerifyIdCardInfo(int isVerified, int age, int underage, int playTime) {
        super(isVerified, age, underage, playTime);
    }
}
