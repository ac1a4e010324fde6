/*
 * Carries one PayParam fixed at construction plus three mutable parts: extraParam starts as an
 * empty HashMap, and sswlOrderId and extraResult stay null until set.
 */
package com.dorvolin.template.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道支付参数：游戏的PayParam，渠道下单需要的额外参数，以及服务端订单号和下单返回的原始数据
 */
public class OrderParam {
    private PayParam payParam;
    private Map<String, String> extraParam = new HashMap<>();
    private String sswlOrderId;
    private String extraResult;

    public OrderParam(PayParam payParam) {
        this.payParam = payParam;
    }

    public PayParam getPayParam() {
        return payParam;
    }

    /**
     * Returns the live map, not a copy, so a caller's put changes this order's parameters
     * directly.
     */
    public Map<String, String> getExtraParam() {
        return extraParam;
    }

    public String getSswlOrderId() {
        return sswlOrderId;
    }

    public void setSswlOrderId(String sswlOrderId) {
        this.sswlOrderId = sswlOrderId;
    }

    public String getExtraResult() {
        return extraResult;
    }

    public void setExtraResult(String extraResult) {
        this.extraResult = extraResult;
    }
}
