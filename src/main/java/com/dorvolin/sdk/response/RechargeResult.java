/*
 * Reads recharge_data as text and paid_amount as an integer from the data object.
 */
package com.dorvolin.sdk.response;

import org.json.JSONObject;

/**
 * 充值数据 (广告归因)
 */
public class RechargeResult extends BaseResponse {

    private String rechargeData;
    private int paidAmount;

    public RechargeResult(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        rechargeData = jsonObject.optString("recharge_data");
        // optInt truncates a fractional paid_amount toward zero.
        paidAmount = jsonObject.optInt("paid_amount");
    }

    /**
     * Same value as getErrorCode, the envelope's code field.
     */
    public int getCode() {
        return getErrorCode();
    }

    public String getRechargeData() {
        return rechargeData;
    }

    public int getPaidAmount() {
        return paidAmount;
    }
}
