/*
 * Builds the createOrder request from a caller-supplied extra map plus ten order, product and role
 * strings. The extra entries are merged first and the fixed fields after them, so the fixed keys
 * always hold the constructor values. PayRequest passes its arguments straight through to this
 * class.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 创建订单
 */
public class CreateOrderRequest extends SessionConfig {

    /**
     * Optional extra parameters, which may override base session entries but not the ten order
     * keys put later.
     */
    private Map<String, String> extra;
    private String price;
    private String serverId;
    private String cpOrderId;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String extInfo;

    public CreateOrderRequest(Context context, Map<String, String> extra, String price, String serverId, String cpOrderId, String productId, String productName, String productDesc, String roleId, String roleName, String roleLevel, String extInfo) {
        super(context);
        this.extra = extra;
        this.price = price;
        this.serverId = serverId;
        this.cpOrderId = cpOrderId;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.extInfo = extInfo;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "createOrder";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // A null extra is skipped instead of failing in putAll.
        if (extra != null) {
            params.putAll(extra);
        }
        // Order matters here: if extra held money=1 and price is "6", the map ends with money=6.
        params.put("money", price);
        params.put("server_id", serverId);
        params.put("cp_order_id", cpOrderId);
        params.put("goods_id", productId);
        params.put("goods_name", productName);
        params.put("goods_desc", productDesc);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("role_level", roleLevel);
        params.put("ext_info", extInfo);
        return params;
    }
}
