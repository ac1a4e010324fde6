/*
 * Reuses RoleLoginRequest's constructor and parameters and overrides only the path, so the same
 * role fields are sent to roleLevelUp.
 */
package com.dorvolin.sdk.net.api.request;

import android.content.Context;

/**
 * 角色升级上报
 */
public class OrderRequest extends RoleLoginRequest {

    public OrderRequest(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String otherLevel, String vipLevel) {
        super(context, serverId, serverName, roleId, roleName, roleLevel, otherLevel, vipLevel);
    }

    @Override
    public String getUrl() {
        return BASE_URL + "roleLevelUp";
    }
}
