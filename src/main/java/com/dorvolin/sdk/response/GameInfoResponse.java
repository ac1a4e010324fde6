/*
 * Parses only the envelope; any data stays reachable through toJsonObject.
 */
package com.dorvolin.sdk.response;

/**
 * 游戏信息
 */
public class GameInfoResponse extends BaseResponse {

    public GameInfoResponse(String response) {
        super(response);
    }
}
