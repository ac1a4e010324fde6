/*
 * Response that reads no fields of its own from the JSON body.
 */
package com.dorvolin.sdk.response;

import org.json.JSONObject;

/**
 * 空白响应体
 */
public class BlankResponse extends BaseResponse {
    public BlankResponse(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
    }
}
