/*
 * Holds no parsed fields; callers read only the BaseResponse error code through getCode.
 */
package com.dorvolin.sdk.net.api.response;

import com.dorvolin.sdk.response.BaseResponse;

/**
 * 用户状态
 */
public class UserStateResponse extends BaseResponse {

    public UserStateResponse(String response) {
        super(response);
    }

    public int getCode() {
        return getErrorCode();
    }
}
