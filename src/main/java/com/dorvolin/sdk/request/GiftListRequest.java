/*
 * Fetches the giftList endpoint, sending only the base session parameters inherited from
 * SessionConfig.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

/**
 * 礼包列表
 */
public class GiftListRequest extends SessionConfig {

    public GiftListRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return BASE_URL + "giftList";
    }
}
