/*
 * Reports a server, role and time value to the onlineTime endpoint by putting the five constructor
 * arguments into the inherited parameter map under snake_case keys.
 */
package com.dorvolin.sdk.net.api.request;

import android.content.Context;

import com.dorvolin.sdk.request.SessionConfig;

import java.util.Map;

/**
 * 在线时长节点上报 (five/thirty 分钟)
 */
public class RoleCreateRequest extends SessionConfig {

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Passed through as given, with no format or range check, so the caller decides what time text
     * is sent.
     */
    private String time;

    public RoleCreateRequest(Context context, String serverId, String serverName, String roleId, String roleName, String time) {
        super(context);
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.time = time;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "onlineTime";
    }

    @Override
    public Map<String, String> getParams() {
        // Values put below overwrite any base entry that has the same key.
        Map<String, String> params = super.getParams();
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("time", time);
        return params;
    }
}
