package com.dorvolin.sdk.core.entity;

/**
 * An order handed back when the pay page closes; needQueryResult asks for the pay result to be
 * queried from the server.
 */
public class OrderInfo {
    private String cpTradeSn;
    private String orderSn;
    private boolean needQueryResult;

    public OrderInfo(String cpTradeSn, String orderSn, boolean needQueryResult) {
        this.cpTradeSn = cpTradeSn;
        this.orderSn = orderSn;
        this.needQueryResult = needQueryResult;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public boolean isNeedQueryResult() {
        return needQueryResult;
    }

    @Override
    public String toString() {
        return "OrderInfo{cpTradeSn='" + cpTradeSn + "', orderSn='" + orderSn + "', needQueryResult=" + needQueryResult + "}";
    }
}
