/*
 * Adapts the channel template's IChannelSdk to SswlSdk. Each game-facing call and each lifecycle
 * event of the game and launcher activities is forwarded to the SswlSdk singleton. Results come
 * back through the one SdkListener that init registers, and it turns each SDK event into the
 * matching ChannelCallback call. init has to run before login or pay, because only that listener
 * routes their results to the game. The class has no fields, so all state lives in the singleton.
 */
package com.dorvolin.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dorvolin.sdk.core.SswlSdk;
import com.dorvolin.sdk.core.callback.SdkListener;
import com.dorvolin.sdk.core.entity.LoginInfo;
import com.dorvolin.sdk.core.entity.PayRequest;
import com.dorvolin.template.api.ChannelCallback;
import com.dorvolin.template.api.ChannelLoginResult;
import com.dorvolin.template.api.IChannelSdk;
import com.dorvolin.template.bean.OrderParam;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;

import java.util.TreeMap;

/**
 * 官方渠道(渠道id 1)：每个调用都交给SswlSdk。SSWLSdkApiImpl通过反射用无参构造方法创建
 */
public class SSWLSdk implements IChannelSdk {

    /**
     * Does nothing for this channel; SswlSdk is first given the app in initApplication.
     */
    @Override
    public void attachBaseContext(Context context) {
    }

    @Override
    public void initApplication(Application application) {
        // The only place in this class that hands the Application to the singleton.
        SswlSdk.getInstance().initApplication(application);
    }

    /**
     * SswlSdk reports init success once its config has been fetched. Its login result is already
     * final, so the user fields go to the game without another server login.
     */
    @Override
    public void init(Activity activity, final ChannelCallback callback) {
        // Every SdkListener method forwards to one ChannelCallback method, using the callback
        // captured from this init call.
        SswlSdk.getInstance().setLoginListener(activity, new SdkListener() {
            @Override
            public void onInitFail(String msg) {
                callback.onInitFail(msg);
            }

            @Override
            public void onInitSuccess() {
                callback.onInitSuccess();
            }

            @Override
            public void onLoginFail(String msg) {
                callback.onLoginFail(msg);
            }

            @Override
            public void onLoginSuccess(LoginInfo info) {
                // A TreeMap keeps the keys in sorted order, so the channel data always iterate the
                // same way. Numbers become text through String.valueOf; for example, an age of 18
                // is stored as "18".
                TreeMap<String, String> channelData = new TreeMap<>();
                channelData.put(ChannelLoginResult.KEY_CODE, info.getCode());
                channelData.put(ChannelLoginResult.KEY_USER_ID, info.getUserId());
                channelData.put(ChannelLoginResult.TOKEN, info.getToken());
                channelData.put(ChannelLoginResult.KEY_GAME_URL, info.getGameUrl());
                channelData.put(ChannelLoginResult.KEY_UNDERAGE, String.valueOf(info.getUnderage()));
                channelData.put(ChannelLoginResult.KEY_AGE, String.valueOf(info.getAge()));
                channelData.put(ChannelLoginResult.KEY_LIMIT_TOTAL_PLAY_TIME, String.valueOf(info.getPlayTime()));
                // The user name travels on the result itself rather than in the channel-data map.
                ChannelLoginResult result = new ChannelLoginResult();
                result.setFinalResult(true);
                result.setUserName(info.getUserName());
                result.setChannelData(channelData);
                callback.onLoginSuccess(result);
            }

            @Override
            public void onPayFail(String msg) {
                callback.onPayFail(msg);
            }

            /**
             * SswlSdk has already queried the order, so no PayResult asks for more.
             */
            @Override
            public void onPaySuccess() {
                callback.onPaySuccess(null);
            }

            @Override
            public void onLogout() {
                // Every logout reported by SswlSdk is passed on with false.
                callback.onLogout(false);
            }

            @Override
            public void onExit() {
                // SswlSdk's exit event reaches the game as onChannelExit.
                callback.onChannelExit();
            }
        });
    }

    @Override
    public void login(Activity activity) {
        SswlSdk.getInstance().login(activity);
    }

    @Override
    public void logout(Activity activity) {
        SswlSdk.getInstance().logout(activity);
    }

    @Override
    public OrderParam createOrderParam(PayParam payParam) {
        // Adds nothing channel-specific: the order param only wraps the game's PayParam, which pay
        // unwraps again.
        return new OrderParam(payParam);
    }

    /**
     * Opens the SDK's pay page; the price is the total in fen, the page takes it in yuan.
     */
    @Override
    public void pay(Activity activity, OrderParam orderParam) {
        PayParam payParam = orderParam.getPayParam();
        // Dividing by 100.0 keeps the value a double. 650 fen gives 6.5 and the text "6.5", where
        // integer division would give 6. The arguments follow the order role id, name, level, cp
        // order id, yuan price, product id, name, description, server id, extend.
        SswlSdk.getInstance().initGame(activity, payParam.getRoleID(), payParam.getRoleName(), payParam.getRoleLevel(),
                payParam.getCpOrderId(), String.valueOf(payParam.getPrice() / 100.0), payParam.getProductId(),
                payParam.getProductName(), payParam.getProductDesc(), payParam.getServerID(), payParam.getExtend());
    }

    @Override
    public void uploadUserData(Activity activity, RoleParam roleParam) {
        // fromH5 is not a constructor argument, so it is set through the chained setter in the
        // same expression.
        PayRequest roleInfo = new PayRequest(roleParam.getServerId(), roleParam.getServerName(), roleParam.getRoleId(),
                roleParam.getRoleName(), roleParam.getRoleLevel(), roleParam.getRoleOtherLevel(), roleParam.getVipLevel(),
                roleParam.getProfession()).setFromH5(roleParam.isFromH5());
        // Matching is exact and case-sensitive. Calling equals on the literal cannot throw when
        // getType() is null. Any other type, null included, reaches no SswlSdk call.
        if ("createRole".equals(roleParam.getType())) {
            SswlSdk.getInstance().setPayRequest(activity, roleInfo);
        } else if ("levelUp".equals(roleParam.getType())) {
            SswlSdk.getInstance().setRoleData(activity, roleInfo);
        } else if ("enterServer".equals(roleParam.getType())) {
            SswlSdk.getInstance().setPayOrder(activity, roleInfo);
        }
    }

    /**
     * The SDK's exit dialog ends the app itself.
     */
    @Override
    public boolean exit(Activity activity) {
        // true is returned at once, before the user has answered the dialog.
        SswlSdk.getInstance().showExitDialog(activity);
        return true;
    }

    @Override
    public void onStart(Activity activity) {
        SswlSdk.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        SswlSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        SswlSdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        SswlSdk.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        SswlSdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        SswlSdk.getInstance().onDestroy(activity);
    }

    /**
     * New intents of the game activity are not forwarded.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onLaunchCreate(Activity launchActivity) {
        // The launcher's create is forwarded with null as the second argument. In this class
        // SswlSdk's onCreate is reached only from the launcher.
        SswlSdk.getInstance().onCreate(launchActivity, null);
    }

    @Override
    public void onLaunchStart(Activity launchActivity) {
        // Launcher events use the same SswlSdk methods as the game activity's, so SswlSdk sees
        // both activities through one set of calls.
        SswlSdk.getInstance().onStart(launchActivity);
    }

    @Override
    public void onLaunchRestart(Activity launchActivity) {
        SswlSdk.getInstance().onRestart(launchActivity);
    }

    /**
     * SswlSdk tells the launcher apart itself when it tracks a resume.
     */
    @Override
    public void onLaunchResume(Activity launchActivity) {
        SswlSdk.getInstance().onResume(launchActivity);
    }

    @Override
    public void onLaunchPause(Activity launchActivity) {
        SswlSdk.getInstance().onPause(launchActivity);
    }

    @Override
    public void onLaunchStop(Activity launchActivity) {
        SswlSdk.getInstance().onStop(launchActivity);
    }

    @Override
    public void onLaunchDestroy(Activity launchActivity) {
        SswlSdk.getInstance().onDestroy(launchActivity);
    }

    /**
     * New intents of the launcher are not forwarded either.
     */
    @Override
    public void onLaunchNewIntent(Activity launchActivity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results and permission results are passed through with their arguments
        // unchanged.
        SswlSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SswlSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
