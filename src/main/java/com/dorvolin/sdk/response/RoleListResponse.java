/*
 * Parses only the envelope; data is read through toJsonObject.
 */
package com.dorvolin.sdk.response;

/**
 * 角色列表
 */
public class RoleListResponse extends BaseResponse {

    public RoleListResponse(String response, String serverId) {
        super(response);
    }
}
