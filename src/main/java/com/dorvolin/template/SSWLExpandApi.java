/*
 * Holds one lazily created SSWLExpandApiImpl, built on the first getInstance call and returned on
 * every later call; the static synchronized method keeps concurrent first calls from building two.
 */
package com.dorvolin.template;

import android.app.Activity;

import com.dorvolin.template.callback.IVerifyIdCardVCallback;
import com.dorvolin.template.callback.IVerifyIdCardVCallback2;

/**
 * 平台SDK扩展接口入口，由SSWLExpandApiImpl实现
 */
public abstract class SSWLExpandApi {
    private static SSWLExpandApi instance;

    public static synchronized SSWLExpandApi getInstance() {
        if (instance == null) {
            instance = new SSWLExpandApiImpl();
        }
        return instance;
    }

    @Deprecated
    public abstract boolean verifyIdCard(Activity activity, IVerifyIdCardVCallback callback);

    public abstract boolean verifyIdCard2(Activity activity, IVerifyIdCardVCallback2 callback);
}
