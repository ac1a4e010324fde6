package com.dorvolin.sdk.response;

import com.dorvolin.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 响应体基类: {"state":1,"code":0,"msg":"","data":{...}}, state 1 = 成功.
 * Subclasses read their fields from the data object in parseJson, which runs only when the reply
 * carries one (a failed login has none, so it leaves SessionConfig.TOKEN alone).
 */
public class BaseResponse implements Serializable {

    private int state = -1;
    private int errorCode;
    private String errorMessage;
    private String json;

    public BaseResponse(String response) {
        json = response;
        try {
            JSONObject jsonObject = new JSONObject(response);
            state = jsonObject.optInt("state", -1);
            errorCode = jsonObject.optInt("code");
            errorMessage = jsonObject.optString("msg");
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                parseJson(data);
            }
        } catch (JSONException e) {
            Logger.e("parse response failed: " + response);
        }
    }

    protected void parseJson(JSONObject jsonObject) {
    }

    public int getState() {
        return state;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getMessage() {
        return errorMessage;
    }

    /**
     * The whole reply, envelope included.
     */
    public JSONObject toJsonObject() {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
