/*
 * Lists what each channel must supply: application setup, init with a ChannelCallback, account,
 * payment, role upload and exit, plus the same game, launcher and result lifecycle hooks as
 * SSWLSdkApi. Payment is split into createOrderParam and a pay that takes an OrderParam instead of
 * the PayParam.
 */
package com.dorvolin.template.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dorvolin.template.bean.OrderParam;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;

/**
 * 渠道SDK接口。实现类由ChannelType2按渠道id反射创建，须有public无参构造方法
 */
public interface IChannelSdk {

    void attachBaseContext(Context context);

    void initApplication(Application application);

    /**
     * 初始化，结果通过callback回调
     */
    void init(Activity activity, ChannelCallback callback);

    void login(Activity activity);

    void logout(Activity activity);

    /**
     * 由游戏的支付参数生成渠道订单参数
     */
    OrderParam createOrderParam(PayParam payParam);

    /**
     * The game's original PayParam stays reachable through orderParam.getPayParam(), next to the
     * channel's extra parameters and whatever order id has been set.
     */
    void pay(Activity activity, OrderParam orderParam);

    void uploadUserData(Activity activity, RoleParam roleParam);

    boolean exit(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onLaunchCreate(Activity launchActivity);

    void onLaunchStart(Activity launchActivity);

    void onLaunchRestart(Activity launchActivity);

    void onLaunchResume(Activity launchActivity);

    void onLaunchPause(Activity launchActivity);

    void onLaunchStop(Activity launchActivity);

    void onLaunchDestroy(Activity launchActivity);

    void onLaunchNewIntent(Activity launchActivity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
