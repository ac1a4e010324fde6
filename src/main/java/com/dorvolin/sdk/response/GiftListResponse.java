/*
 * No fields of its own; data is read through toJsonObject.
 */
package com.dorvolin.sdk.response;

/**
 * 礼包列表
 */
public class GiftListResponse extends BaseResponse {

    public GiftListResponse(String response) {
        super(response);
    }
}
