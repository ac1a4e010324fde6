/*
 * Adds a roleLevel string, null until set, to PayOrderInfo; setRoleLevel returns this so calls can
 * be chained.
 */
package com.dorvolin.template.bean;

import com.dorvolin.sdk.module.model.PayOrderInfo;

/**
 * 游戏的支付参数：SDK的PayOrderInfo加角色等级
 */
public class PayParam extends PayOrderInfo {
    /*角色等级*/
    private String roleLevel;

    public String getRoleLevel() {
        return roleLevel;
    }

    public PayParam setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }
}
