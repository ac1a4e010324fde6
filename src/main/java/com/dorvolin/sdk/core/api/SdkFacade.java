package com.dorvolin.sdk.core.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dorvolin.sdk.core.callback.LegacyListener;
import com.dorvolin.sdk.core.callback.SdkListener;
import com.dorvolin.sdk.core.callback.UserInfoListener;
import com.dorvolin.sdk.core.entity.PayRequest;

/**
 * SDK接口
 */
public interface SdkFacade {

    /**
     * Registers the SdkListener that receives init, login, pay, logout and exit results.
     */
    void setLoginListener(Activity a, SdkListener l);

    @Deprecated
    void setLegacyListener(Activity a, LegacyListener l);

    void setUserInfoListener(Activity a, UserInfoListener l);

    /**
     * Eleven positional Strings with similar names (packageName and appPackageName, versionCode
     * and version), so a swapped argument still compiles.
     */
    void initGame(Activity a, String packageName, String versionCode, String gameCode, String gameName, String appPackageName, String version, String extra, String extra2, String extra3, String extra4);

    void setPayRequest(Context context, PayRequest request);

    @Deprecated
    void initLegacy(Context context, String appId, String appKey, String channel);

    /**
     * The Extended variant takes the same parameters plus a trailing roleId.
     */
    @Deprecated
    void submitRoleData(Context context, String extendData, String key, String version, String versionCode, String isSubmit, String serverId, String createTime);

    @Deprecated
    void submitRoleDataExtended(Context context, String extendData, String key, String version, String versionCode, String isSubmit, String serverId, String createTime, String roleId);

    void setRoleData(Context context, PayRequest request);

    @Deprecated
    void submitPayLegacy(Context context, String extendData, String key, String version, String versionCode, String isSubmit, String serverId, String createTime);

    /**
     * Same parameters as submitPayLegacy plus a trailing roleId.
     */
    @Deprecated
    void submitPayExtended(Context context, String extendData, String key, String version, String versionCode, String isSubmit, String serverId, String createTime, String roleId);

    void setPayOrder(Context context, PayRequest request);

    @Deprecated
    void reportEventLegacy(Context context, String appId, String appKey);

    @Deprecated
    void reportEvent(Context context, String extendData, String key, String version, String versionCode, String isSubmit, String serverId, String createTime);

    /**
     * Same parameters as reportEvent plus a trailing roleId.
     */
    @Deprecated
    void reportEventExtended(Context context, String extendData, String key, String version, String versionCode, String isSubmit, String serverId, String createTime, String roleId);

    @Deprecated
    void reportCreateRole(Context context, String extendData, String indexId);

    @Deprecated
    void reportLevelUp(Context context, String extendData, String indexId);

    /**
     * Takes the Application rather than an Activity, so it can be called before any Activity
     * exists.
     */
    void initApplication(Application application);

    void showUserCenter(Activity activity);

    @Deprecated
    void setChannel(Context context, String channel);

    void login(Activity activity);

    void logout(Activity activity);

    @Deprecated
    void setServerId(Context context, String serverId);
}
