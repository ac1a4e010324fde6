/*
 * Adds nothing to RemoteInfoRequest: same URL and parameters, only a separate type.
 */
package com.dorvolin.sdk.net.api.request;

import android.content.Context;

/**
 * 用户中心红点及指引数据 (本地有缓存时)
 */
public class LocalInfoRequest extends RemoteInfoRequest {

    public LocalInfoRequest(Context context) {
        super(context);
    }
}
