/*
 * Serializable bean carrying the values for one payment request: price, sign, role and server,
 * product details and two free-form strings. Getters and setters store values as given, with no
 * checks, and toString lists every field for logging.
 */
package com.dorvolin.template.api;

import java.io.Serializable;

public class ChannelPayParam implements Serializable {

    private String sign;        // 签名串

    /**
     * As an int, the price defaults to 0 when never set.
     */
    private int money;  //支付的CP档位价格

    /**
     * Passed through unchanged; it is separate from extraData, and nothing here links the two.
     */
    private String extension;

    /**
     * Role and server values are plain strings and stay null until set.
     */
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    private String productId;   //商品ID
    private String productName; //商品名称
    private String productDesc; //商品描述

    private String extraData; // 下单后的CP自定义信息

    /**
     * Unset string fields print as 'null' in quotes, and an unset money field prints as 0.
     */
    @Override
    public String toString() {
        return "ChannelPayParam{" +
                "sign='" + sign + '\'' +
                ", money=" + money +
                ", extension='" + extension + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", extraData='" + extraData + '\'' +
                '}';
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getMoney() {
        return money;
    }

    /**
     * Zero and negative amounts are accepted as given.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtraData() {
        return extraData;
    }

    /**
     * Like every setter here, this stores the value unchecked, and a null simply replaces the
     * previous value.
     */
    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
