/*
 * Forwards app lifecycle, login, role and purchase events from one singleton to several
 * third-party tracking SDK wrappers. init must run first, because most later calls pass the stored
 * Application to the SDKs. The manager keeps the latest pay order, role and login data, so a null
 * argument reuses the previous value. When no value has been stored yet, a null argument leads to
 * a NullPointerException. Activity resume is split: the launcher activity goes to the Gdt hook
 * only, and every other activity goes to Kwai and TodayTop.
 */
package com.dorvolin.sdk.module.events;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.text.TextUtils;

import com.dorvolin.sdk.core.entity.PayRequest;
import com.dorvolin.sdk.module.model.LoginResultData;
import com.dorvolin.sdk.module.model.PayOrderInfo;
import com.dorvolin.sdk.thirdparty.BaiduStatistics;
import com.dorvolin.sdk.thirdparty.CloudGame;
import com.dorvolin.sdk.thirdparty.GdtSdk;
import com.dorvolin.sdk.thirdparty.KwaiSdk;
import com.dorvolin.sdk.thirdparty.TodayTopSdk;
import com.dorvolin.sdk.thirdparty.UcSdk;
import com.dorvolin.sdk.util.PrefsUtil;

/**
 * @说明 统一管理第三方广告联盟的数据汇报情况
 **/
public class TrackingManager {
    /**
     * Volatile, so double-checked locking in getInstance never hands out a partly built instance.
     */
    private static volatile TrackingManager instance;
    private Application application;

    private PayOrderInfo payOrder;
    private PayRequest role;
    private LoginResultData loginInfo;

    private LoginResultData pendingInfo;

    private TrackingManager() {
    }

    public static TrackingManager getInstance() {
        if (instance == null) {
            synchronized (TrackingManager.class) {
                if (instance == null) {
                    instance = new TrackingManager();
                }
            }
        }
        return instance;
    }

    /*初始化*/
    public void init(Application application) {
        // Stored before the SDK inits because onExit, reportPurchase, onLogin and the role reports
        // all pass this field.
        this.application = application;
        GdtSdk.init(application);
        UcSdk.init(application);
        CloudGame.init(application);
        BaiduStatistics.init(application); //百度数据统计
    }

    /**
     * Cached on the first onResume and then reused, so the package manager lookup runs only once.
     */
    private ComponentName launchComponent;

    public void initActivity(Activity activity) {
        TodayTopSdk.init(activity);
        UcSdk.onLaunchApp(activity);
        KwaiSdk.init(activity);
    }

    public void onLaunchCreate(Activity activity) {
        KwaiSdk.onAppActive();
    }

    private void onLaunchResume(Activity activity) {
        GdtSdk.onLauncherResume(activity);
    }

    public void onResume(Activity activity) {
        if (launchComponent == null) {
            // Resolves the activity the package's launch intent points to, and uses it to detect
            // the launcher screen.
            launchComponent = activity.getApplication().getPackageManager().getLaunchIntentForPackage(activity.getPackageName()).getComponent();
        }

        // Compares ComponentName strings, so an activity counts as the launcher only when both
        // package and class name match.
        if (activity.getComponentName().toString().equals(launchComponent.toString())) {
            //运行于启动页
            getInstance().onLaunchResume(activity);
        } else {
            KwaiSdk.onResume(activity);
            TodayTopSdk.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        KwaiSdk.onPause(activity);
        TodayTopSdk.onPause(activity);
    }

    /*退出*/
    public void onExit() {
        UcSdk.onExitApp(application);
    }

    /**
     * 满足上报条件时向各渠道上报支付信息
     */
    public void reportPurchase(PayOrderInfo payOrder) {
        // A null order keeps the last stored one, so a call with null reports the previous order
        // again.
        if (payOrder != null) {
            this.payOrder = payOrder;
        }

        // The order is stored even when reporting is off; reports go out only when the saved pay
        // report state is exactly 1.
        if (PrefsUtil.getPayReportState(application)!=1){
            return;
        }

        // Every SDK receives the same stored order, which may be one kept from an earlier call.
        GdtSdk.onPurchase(application, this.payOrder);
        KwaiSdk.onPay(this.payOrder);
        TodayTopSdk.reportPurchase(application, this.payOrder);
        UcSdk.reportPurchase(application, this.payOrder);
        BaiduStatistics.reportPurchase(application, this.payOrder);
    }


    public void onReady() {
    }

    /**
     * 登录后向各渠道上报注册信息
     */
    public void onLogin(LoginResultData loginInfo) {

        /*记录本次登录数据*/
        if (loginInfo != null) {
            this.loginInfo = loginInfo;
        }

        // Precondition: the first call must pass non-null info, because the stored value is read
        // without a null check.
        if (!TextUtils.isEmpty(this.loginInfo.getUid())) {
            // Gdt is told only when a uid is present, and it gets the login method and success
            // flag.
            GdtSdk.onRegister(application, this.loginInfo.getUid(), this.loginInfo.getLoginMethod(), this.loginInfo.isSuccess());
        }

        // Kwai and Baidu register events fire only for a successful login, while TodayTop and Uc
        // receive the flag and fire every time.
        if(this.loginInfo.isSuccess()){
            KwaiSdk.onRegister();
            BaiduStatistics.reportRegister(application);
        }

        TodayTopSdk.reportRegister(application, this.loginInfo.getLoginMethod(), this.loginInfo.isSuccess());

        UcSdk.reportRegister(application, this.loginInfo.getLoginMethod(), this.loginInfo.isSuccess());

        // CloudGame gets the user name whether or not the login succeeded.
        CloudGame.reportRegisterSuccess(this.loginInfo.getUserName());

    }

    /**
     * 角色创建时调用
     */
    public void onCreateRole(PayRequest role) {

        /*记录本次角色数据*/
        if (role != null) {
            this.role = role;
        }
        /*角色创建成功信息进行上报*/
        UcSdk.reportCreateRole(application);

        // A null role on the first call throws here, because the stored role is read after Uc has
        // already been notified.
        TodayTopSdk.reportCreateRole(application, this.role.getRoleId());

        KwaiSdk.onGameCreateRole(this.role.getProfession());

        GdtSdk.onCreateRole(application,this.role.getRoleName());

    }

    /**
     * 处理角色进入服务器时调用
     */
    public void onEnterGame(PayRequest role) {
        if (role != null) {
            this.role = role;
        }
        // Stores the role for later calls, but the Kwai server report itself carries no role data.
        KwaiSdk.reportGameServer();
    }

    /**
     * 角色等级升级事件上报
     */
    public void onRoleUpgrade(PayRequest role) {
        if (role != null) {
            this.role = role;
        }
        /*角色升级行为上报*/
        UcSdk.reportLevelUp(application,this.role.getRoleLevel());

        TodayTopSdk.reportLevelUp(application,this.role.getRoleLevel());

        KwaiSdk.onGameUpgradeRole(this.role.getRoleLevel());

        GdtSdk.onUpgradeLevel(application,this.role.getRoleLevel());
    }


    /**
     * 需要获取权限的接口调用
     */
    public void onPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        BaiduStatistics.onPermissionsResult(activity,requestCode,permissions,grantResults);
    }

    public void setOaid(String oaid){
        BaiduStatistics.setOaid(oaid);
    }

    public PayOrderInfo getPayOrder() {
        // Lazily creates an empty order, so callers never get null, even after setPayOrder(null).
        if (payOrder == null) {
            payOrder = new PayOrderInfo();
        }
        return payOrder;
    }

    /**
     * Replaces the stored order without reporting it; the next reportPurchase with a null argument
     * sends this one.
     */
    public void setPayOrder(PayOrderInfo payOrder) {
        this.payOrder = payOrder;
    }
}
