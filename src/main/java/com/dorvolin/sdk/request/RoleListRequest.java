/*
 * Requests the "roleList" action for one server, sending its id as server_id beside
 * SessionConfig's common parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 角色列表
 */
public class RoleListRequest extends SessionConfig {

    private String serverId;

    public RoleListRequest(Context context, String serverId) {
        super(context);
        this.serverId = serverId;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "roleList";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // The map is a TreeMap, so server_id takes its sorted place in the signed body.
        params.put("server_id", serverId);
        return params;
    }
}
