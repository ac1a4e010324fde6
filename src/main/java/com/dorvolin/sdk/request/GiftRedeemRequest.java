/*
 * Posts the caller's giftContent string to the redeemGift endpoint under the gift_content key.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 绑定手机礼包: 领取礼包码
 */
public class GiftRedeemRequest extends SessionConfig {

    private String giftContent;

    public GiftRedeemRequest(Context context, String giftContent) {
        super(context);
        this.giftContent = giftContent;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "redeemGift";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Added after the base entries, so it replaces any base gift_content value.
        params.put("gift_content", giftContent);
        return params;
    }
}
