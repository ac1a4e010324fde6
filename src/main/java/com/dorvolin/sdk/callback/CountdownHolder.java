/*
 * Keeps one permission listener and one extended listener in shared static fields.
 */
package com.dorvolin.sdk.callback;

import com.dorvolin.sdk.core.callback.ExtendedListener;

public class CountdownHolder {
    public static PermissionListener listener;
    public static ExtendedListener extendedListener;
}
