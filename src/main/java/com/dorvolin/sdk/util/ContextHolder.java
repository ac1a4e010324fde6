/*
 * Keeps the Application passed to init in a static field for the life of the process.
 */
package com.dorvolin.sdk.util;

import android.app.Application;

/**
 * 保存Application
 */
public class ContextHolder {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
