/*
 * Builds the address of the H5 pay page. getParams adds eleven order and role fields to
 * SessionConfig's parameters, and getUrl gives BASE_URL plus payPage.
 */
package com.dorvolin.sdk.net.api.request;

import android.content.Context;

import com.dorvolin.sdk.request.SessionConfig;

import java.util.Map;

/**
 * H5支付页地址 (不发送, 只拼出页面地址)
 */
public class PayRequest extends SessionConfig {

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String cpOrderId;
    private String money;
    private String currency;
    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    private String serverId;
    private String extInfo;

    /**
     * Every value is kept as a string, money and currency included, so the caller formats the
     * amount. The constructor does not check or convert any field.
     */
    public PayRequest(Context context, String roleId, String roleName, String roleLevel, String cpOrderId, String money, String currency, String goodsId, String goodsName, String goodsDesc, String serverId, String extInfo) {
        super(context);
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.cpOrderId = cpOrderId;
        this.money = money;
        this.currency = currency;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.serverId = serverId;
        this.extInfo = extInfo;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "payPage";
    }

    @Override
    public Map<String, String> getParams() {
        // The base parameters come first. Map.put overwrites, so a key added here with the same
        // name as a base key would replace the base value.
        Map<String, String> params = super.getParams();
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("role_level", roleLevel);
        params.put("cp_order_id", cpOrderId);
        params.put("money", money);
        params.put("currency", currency);
        params.put("goods_id", goodsId);
        params.put("goods_name", goodsName);
        params.put("goods_desc", goodsDesc);
        params.put("server_id", serverId);
        params.put("ext_info", extInfo);
        return params;
    }
}
