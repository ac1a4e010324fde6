/*
 * Reads service_url from the data object; "" when the key is absent, null if the reply has no
 * data.
 */
package com.dorvolin.sdk.response;

import org.json.JSONObject;

/**
 * 在线客服地址
 */
public class PolicyResponse extends BaseResponse {

    private String serviceUrl;

    public PolicyResponse(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        serviceUrl = jsonObject.optString("service_url");
    }

    public String getServiceUrl() {
        return serviceUrl;
    }
}
