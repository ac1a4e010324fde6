/*
 * Requests the "thirdLogin" action, passing the caller's third-party token as third_token and the
 * from value as from, beside SessionConfig's common parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * 第三方登录
 */
public class ThirdPartyLoginRequest extends SessionConfig {

    private String thirdToken;
    private String from;

    public ThirdPartyLoginRequest(Context context, String thirdToken, String from) {
        super(context);
        this.thirdToken = thirdToken;
        this.from = from;
    }

    @Override
    public String getUrl() {
        return BASE_URL + "thirdLogin";
    }

    @Override
    public Map<String, String> getParams() {
        // The two extra keys differ from every common key, so none of the common fields is
        // overwritten.
        Map<String, String> params = super.getParams();
        params.put("third_token", thirdToken);
        params.put("from", from);
        return params;
    }
}
