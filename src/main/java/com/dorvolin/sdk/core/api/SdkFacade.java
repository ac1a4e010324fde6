/*
 * Public entry points of the SDK. Callers register listeners against an activity, start login,
 * logout and the user center, and report role, payment and event data. Many deprecated methods
 * take positional String arguments, and the PayRequest-based methods sit alongside them. The
 * Application-level setup goes through initApplication.
 */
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

    void setLoginListener(Activity activity, SdkListener listener);

    /**
     * Registers a LegacyListener rather than the SdkListener taken by setLoginListener.
     */
    @Deprecated
    void setLegacyListener(Activity activity, LegacyListener listener);

    void setUserInfoListener(Activity activity, UserInfoListener listener);

    /**
     * Ten positional Strings, so a swapped argument still compiles.
     */
    void initGame(Activity activity, String roleId, String roleName, String roleLevel, String cpTradeSn, String price, String goodsId, String goodsName, String goodsDesc, String server, String extInfo);

    /**
     * setPayRequest, setRoleData and setPayOrder all take the same PayRequest type, so the method
     * chosen decides how the request is used.
     */
    void setPayRequest(Context context, PayRequest request);

    @Deprecated
    void initLegacy(Context context, String serverId, String roleId, String roleLevel);

    /**
     * The Extended variant takes the same parameters plus a trailing profession.
     */
    @Deprecated
    void submitRoleData(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleOtherLevel, String vipLevel);

    @Deprecated
    void submitRoleDataExtended(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleOtherLevel, String vipLevel, String profession);

    void setRoleData(Context context, PayRequest request);

    @Deprecated
    void submitPayLegacy(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleOtherLevel, String vipLevel);

    /**
     * Same parameters as submitPayLegacy plus a trailing profession.
     */
    @Deprecated
    void submitPayExtended(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleOtherLevel, String vipLevel, String profession);

    void setPayOrder(Context context, PayRequest request);

    @Deprecated
    void reportEventLegacy(Context context, String serverId, String roleId);

    @Deprecated
    void reportEvent(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleOtherLevel, String vipLevel);

    /**
     * Same parameters as reportEvent plus a trailing profession.
     */
    @Deprecated
    void reportEventExtended(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleOtherLevel, String vipLevel, String profession);

    @Deprecated
    void reportCreateRole(Context context, String roleId, String roleLevel);

    @Deprecated
    void reportLevelUp(Context context, String serverId, String roleId);

    /**
     * Takes the Application instead of an activity, so it can be called before any activity
     * exists.
     */
    void initApplication(Application application);

    void showUserCenter(Activity activity);

    @Deprecated
    void setChannel(Context context, String roleId);

    /**
     * login and logout each take an Activity, while the reporting methods accept any Context.
     */
    void login(Activity activity);

    void logout(Activity activity);

    @Deprecated
    void setServerId(Context context, String serverId);
}
