/*
 * Sends server, role and level data to the createRole endpoint by copying seven constructor
 * strings into the base parameter map. PurchaseRequest reuses this constructor and getParams and
 * changes only the URL, so any change to the keys here also changes what enterServer receives.
 */
package com.dorvolin.sdk.net.api.request;

import android.content.Context;

import com.dorvolin.sdk.request.SessionConfig;

import java.util.Map;

/**
 * 创建角色上报
 */
public class RoleLoginRequest extends SessionConfig {

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * Sent as other_level next to role_level and vip_level; all three are strings, so no numeric
     * check is made.
     */
    private String otherLevel;
    private String vipLevel;

    public RoleLoginRequest(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String otherLevel, String vipLevel) {
        super(context);
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.otherLevel = otherLevel;
        this.vipLevel = vipLevel;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "createRole";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("role_level", roleLevel);
        params.put("other_level", otherLevel);
        params.put("vip_level", vipLevel);
        return params;
    }
}
