/*
 * Plain mutable bean with chainable setters; unset fields keep Java defaults, so ints and longs
 * read 0, strings null and fromH5 false. Several fields, among them the balance, party, chapter,
 * time, gender, professionId and power values, have setters but no getter in this class, and
 * toString prints them.
 */
package com.dorvolin.template.bean;

/**
 * 游戏上报的角色数据，setter可链式调用
 */
public class RoleParam {
    /*上报类型：createRole/levelUp/enterServer*/
    private String type;
    /**
     * balanceId, balanceName and balanceNum are set one by one; nothing here keeps them consistent
     * with each other.
     */
    private int balanceId;
    private String balanceName;
    private int balanceNum;
    private String chapter;
    private String partyName;
    /**
     * partyId and partyProfessionId are ints, while the name fields beside them are strings that
     * may stay null.
     */
    private int partyId;
    private int partyProfessionId;
    private String partyProfessionName;
    /**
     * roleId and serverId are strings, unlike the numeric party and balance ids.
     */
    private String roleId;
    private String roleName;
    /**
     * An int here, while PayParam keeps roleLevel as a String, so passing a level between them
     * needs a conversion.
     */
    private int roleLevel;
    private int roleOtherLevel;
    /**
     * roleCTime and roleLevelUpTime are longs that read 0 when never set.
     */
    private long roleCTime;
    private long roleLevelUpTime;
    private String serverId;
    private String serverName;
    private int vipLevel;
    private String gender;
    private String profession;
    private int professionId;
    /**
     * power is a long while the other numeric stats are ints, so values beyond the int range fit
     * here.
     */
    private long power;
    /*数据来自H5页面*/
    private boolean fromH5;

    public String getType() {
        return type;
    }

    /**
     * Accepts any string, null included; the three types named in the field comment are not
     * checked.
     */
    public RoleParam setType(String type) {
        this.type = type;
        return this;
    }

    public RoleParam setBalanceId(int balanceId) {
        this.balanceId = balanceId;
        return this;
    }

    public RoleParam setBalanceName(String balanceName) {
        this.balanceName = balanceName;
        return this;
    }

    public RoleParam setBalanceNum(int balanceNum) {
        this.balanceNum = balanceNum;
        return this;
    }

    public RoleParam setChapter(String chapter) {
        this.chapter = chapter;
        return this;
    }

    public RoleParam setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public RoleParam setPartyId(int partyId) {
        this.partyId = partyId;
        return this;
    }

    public RoleParam setPartyProfessionId(int partyProfessionId) {
        this.partyProfessionId = partyProfessionId;
        return this;
    }

    public RoleParam setPartyProfessionName(String partyProfessionName) {
        this.partyProfessionName = partyProfessionName;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public RoleParam setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public RoleParam setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    /**
     * Stores the int as given with no range check, so 0 or negative levels pass through.
     */
    public RoleParam setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public int getRoleOtherLevel() {
        return roleOtherLevel;
    }

    public RoleParam setRoleOtherLevel(int roleOtherLevel) {
        this.roleOtherLevel = roleOtherLevel;
        return this;
    }

    public RoleParam setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
        return this;
    }

    public RoleParam setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public RoleParam setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public RoleParam setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public RoleParam setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public RoleParam setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public String getProfession() {
        return profession;
    }

    public RoleParam setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    public RoleParam setProfessionId(int professionId) {
        this.professionId = professionId;
        return this;
    }

    public RoleParam setPower(long power) {
        this.power = power;
        return this;
    }

    public boolean isFromH5() {
        return fromH5;
    }

    public RoleParam setFromH5(boolean fromH5) {
        this.fromH5 = fromH5;
        return this;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and numbers are not, so a null string prints as
        // 'null': new RoleParam().setRoleId("1001").setRoleLevel(5) gives text starting
        // RoleParam{type='null', balanceId=0, and later holding roleId='1001' and roleLevel=5.
        return "RoleParam{" +
                "type='" + type + '\'' +
                ", balanceId=" + balanceId +
                ", balanceName='" + balanceName + '\'' +
                ", balanceNum=" + balanceNum +
                ", chapter='" + chapter + '\'' +
                ", partyName='" + partyName + '\'' +
                ", partyId=" + partyId +
                ", partyProfessionId=" + partyProfessionId +
                ", partyProfessionName='" + partyProfessionName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", roleOtherLevel=" + roleOtherLevel +
                ", roleCTime=" + roleCTime +
                ", roleLevelUpTime=" + roleLevelUpTime +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", vipLevel=" + vipLevel +
                ", gender='" + gender + '\'' +
                ", profession='" + profession + '\'' +
                ", professionId=" + professionId +
                ", power=" + power +
                ", fromH5=" + fromH5 +
                '}';
    }
}
