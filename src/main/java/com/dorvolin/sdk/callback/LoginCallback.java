package com.dorvolin.sdk.callback;

import com.dorvolin.sdk.response.BaseResponse;

/**
 * Result of one server call. Callers override either onFail or onFailure, and senders call either
 * one: each hands on to the other, so the override runs whichever name the sender used.
 */
public abstract class LoginCallback {

    private boolean forwarding;

    public abstract void onSuccess(BaseResponse response);

    public void onFail(int code, String message) {
        if (!forwarding) {
            forwarding = true;
            try {
                onFailure(code, message);
            } finally {
                forwarding = false;
            }
        }
    }

    public void onFailure(int code, String message) {
        if (!forwarding) {
            forwarding = true;
            try {
                onFail(code, message);
            } finally {
                forwarding = false;
            }
        }
    }
}
