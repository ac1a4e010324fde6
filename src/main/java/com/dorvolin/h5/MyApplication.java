/*
 * Sets up process-wide state before any activity runs: attachBaseContext first calls Fettler.init
 * and then the SDK's base-context hook, and onCreate later forces logging on, hands the
 * Application to the SDK, and starts the X5 initializer.
 */
package com.dorvolin.h5;

import android.app.Application;
import android.content.Context;

import com.dorvolin.sdk.widget.x5.X5Initializer;
import com.dorvolin.template.SSWLSdkApi;
import com.dorvolin.template.core.Logger;

import hotfix.Fettler;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.forceLogEnabled = true;
        SSWLSdkApi.getInstance().initApplication(this);
        X5Initializer.init(this);
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        Fettler.init(this);
        SSWLSdkApi.getInstance().attachBaseContext(context);
    }

}
