/*
 * Declares the game-facing operations and, like SSWLExpandApi, hands out one lazily built
 * SSWLSdkApiImpl through a synchronized getInstance. The methods mirror IChannelSdk, except that
 * init takes an ISSWLCallback instead of a ChannelCallback and pay takes the game's PayParam,
 * where the channel side has createOrderParam and a pay that takes an OrderParam.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.callback.ISSWLCallback;

/**
 * 游戏调用的聚合SDK入口，由SSWLSdkApiImpl转发给当前渠道
 */
public abstract class SSWLSdkApi {
    private static SSWLSdkApi instance;

    public static synchronized SSWLSdkApi getInstance() {
        if (instance == null) {
            instance = new SSWLSdkApiImpl();
        }
        return instance;
    }

    public abstract void attachBaseContext(Context context);

    public abstract void initApplication(Application app);

    public abstract void init(Activity activity, ISSWLCallback callback);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PayParam payParam);

    public abstract void uploadUserData(Activity activity, RoleParam roleParam);

    public abstract boolean exit(Activity activity);

    /**
     * ActivityHolder calls onStart, onResume, onPause, onStop and onDestroy only for the activity
     * whose component equals ActivityHolder.currentComponent.
     */
    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    /**
     * ActivityHolder calls the launcher methods, except onLaunchRestart and onLaunchNewIntent, for
     * the package's launch activity when it is not also the game activity.
     */
    public abstract void onLaunchCreate(Activity launchActivity);

    public abstract void onLaunchStart(Activity launchActivity);

    public abstract void onLaunchRestart(Activity launchActivity);

    public abstract void onLaunchResume(Activity launchActivity);

    public abstract void onLaunchPause(Activity launchActivity);

    public abstract void onLaunchStop(Activity launchActivity);

    public abstract void onLaunchDestroy(Activity launchActivity);

    public abstract void onLaunchNewIntent(Activity launchActivity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
