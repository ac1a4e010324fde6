/*
 * Passes cpTradeSn, orderSn and needQueryResult to OrderInfo and keeps needNotifyResult itself; it
 * has no setter, so the flag is fixed once the object is built.
 */
package com.dorvolin.template.bean;

import com.dorvolin.sdk.core.entity.OrderInfo;

/**
 * 渠道支付结果：needNotifyResult时向服务端补发通知，needQueryResult时先查询订单再回调游戏
 */
public class PayResult extends OrderInfo {
    private boolean needNotifyResult;

    public PayResult(String cpTradeSn, String orderSn, boolean needQueryResult, boolean needNotifyResult) {
        super(cpTradeSn, orderSn, needQueryResult);
        this.needNotifyResult = needNotifyResult;
    }

    public boolean isNeedNotifyResult() {
        return needNotifyResult;
    }
}
