/*
 * Submits a name and an ID card number to the realName endpoint, adding them to the base session
 * parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 实名认证提交
 */
public class FeedbackRequest extends SessionConfig {

    private String name;
    private String idCard;

    public FeedbackRequest(Context context, String name, String idCard) {
        super(context);
        this.name = name;
        this.idCard = idCard;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "realName";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("name", name);
        // The key is idcard, not id_card, unlike the snake_case keys such as order_sn, so keep
        // this spelling exact.
        params.put("idcard", idCard);
        return params;
    }
}
