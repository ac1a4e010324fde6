/*
 * Sends the same seven server and role fields that RoleLoginRequest puts in getParams, but to the
 * enterServer endpoint instead of createRole, since only getUrl is overridden.
 */
package com.dorvolin.sdk.net.api.request;

import android.content.Context;

/**
 * 角色进服上报
 */
public class PurchaseRequest extends RoleLoginRequest {

    public PurchaseRequest(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String otherLevel, String vipLevel) {
        super(context, serverId, serverName, roleId, roleName, roleLevel, otherLevel, vipLevel);
    }

    @Override
    public String getUrl() {
        return BASE_URL + "enterServer";
    }
}
