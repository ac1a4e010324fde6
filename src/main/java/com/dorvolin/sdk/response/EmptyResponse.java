package com.dorvolin.sdk.response;

import org.json.JSONObject;

public class EmptyResponse extends BaseResponse {

    public EmptyResponse(String response) {
        super(response);
    }

    /**
     * Nothing is read from the body here beyond what the base class handles.
     */
    @Override
    protected void parseJson(JSONObject jsonObject) {

    }
}
