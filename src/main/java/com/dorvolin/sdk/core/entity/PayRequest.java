/*
 * Carries one role's server, identity and levels from the channel layer to SswlSdk's role calls.
 * SSWLSdk builds one per uploadUserData call and picks the SswlSdk method by the role event type.
 * Every field except fromH5 is fixed by the constructor and only has a getter.
 */
package com.dorvolin.sdk.core.entity;

/**
 * 角色信息
 */
public class PayRequest {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int roleOtherLevel;
    private int vipLevel;
    private String profession;
    /**
     * Set when the role data comes from the H5 game page, whose own server reports it.
     */
    private boolean fromH5;

    /**
     * fromH5 is not set here and stays false unless setFromH5 is chained on the new object.
     */
    public PayRequest(String serverId, String serverName, String roleId, String roleName, int roleLevel, int roleOtherLevel, int vipLevel, String profession) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.roleOtherLevel = roleOtherLevel;
        this.vipLevel = vipLevel;
        this.profession = profession;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getRoleOtherLevel() {
        return roleOtherLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getProfession() {
        return profession;
    }

    public boolean isFromH5() {
        return fromH5;
    }

    /**
     * Returns this, so the flag can be set in the same expression that constructs the object.
     */
    public PayRequest setFromH5(boolean fromH5) {
        this.fromH5 = fromH5;
        return this;
    }
}
