/*
 * Describes one purchase order: the product, its price and count, the game server and role it
 * belongs to, a pass-through value, the game's own order id and a paid flag. Every setter returns
 * this, so an order can be built in one chained expression. The class is Serializable, so it can
 * travel in an Intent or Bundle.
 */
package com.dorvolin.sdk.module.model;

import java.io.Serializable;

public class PayOrderInfo implements Serializable {
    /*商品id*/
    private String productId;
    /*商品名称*/
    private String productName;
    /*商品描述*/
    private String productDesc;
    /*商品价格*/
    private int price;
    /*商品数量*/
    private int count;
    /*服务器名称*/
    private String serverName;
    /*服务器ID*/
    private String serverID;
    /*角色ID*/
    private String roleID;
    /*角色名*/
    private String roleName;
    /*透传参数*/
    private String extend;
    /*游戏厂商订单id*/
    private String cpOrderId;
    /*订单是否已支付*/
    private boolean paid;

    public String getProductId() {
        return productId;
    }

    public PayOrderInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public PayOrderInfo setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public PayOrderInfo setProductDesc(String productDesc) {
        this.productDesc = productDesc;
        return this;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Price is a plain int with no unit or range check here, so negative or zero values are stored
     * as given.
     */
    public PayOrderInfo setPrice(int price) {
        this.price = price;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public PayOrderInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getServerID() {
        return serverID;
    }

    public PayOrderInfo setServerID(String serverID) {
        this.serverID = serverID;
        return this;
    }

    public String getRoleID() {
        return roleID;
    }

    /**
     * The parameter is named roleId but fills the roleID field read by getRoleID.
     */
    public PayOrderInfo setRoleID(String roleId) {
        this.roleID = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public PayOrderInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getExtend() {
        return extend;
    }

    public PayOrderInfo setExtend(String extend) {
        this.extend = extend;
        return this;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public PayOrderInfo setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
        return this;
    }

    public boolean isPaid() {
        return paid;
    }

    /**
     * Paid defaults to false, so a new order counts as unpaid until this is called with true.
     */
    public PayOrderInfo setPaid(boolean paid) {
        this.paid = paid;
        return this;
    }

    public int getCount() {
        return count;
    }

    /**
     * Count has no check and defaults to 0, so an order built without setCount carries a count of
     * 0.
     */
    public PayOrderInfo setCount(int count) {
        this.count = count;
        return this;
    }
}
