/*
 * Keeps the latest role data in one static field. volatile makes a value set on one thread visible
 * to reads on others, and each set replaces the previous value.
 */
package com.dorvolin.sdk.util;

import com.dorvolin.sdk.core.entity.PayRequest;

/**
 * 保存游戏最近一次上报的角色信息
 */
public class RoleInfoHolder {
    private static volatile PayRequest roleData;

    public static void setRoleInfo(PayRequest roleInfo) {
        roleData = roleInfo;
    }

    /**
     * 游戏还没有上报角色时为null
     */
    public static PayRequest getRoleData() {
        return roleData;
    }
}
