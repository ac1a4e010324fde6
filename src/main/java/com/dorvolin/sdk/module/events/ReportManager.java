package com.dorvolin.sdk.module.events;

import android.content.Context;

import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.net.api.request.AppLaunchRequest;
import com.dorvolin.sdk.net.api.request.EventRequest;
import com.dorvolin.sdk.net.api.request.OrderRequest;
import com.dorvolin.sdk.net.api.request.PlayTimeRequest;
import com.dorvolin.sdk.net.api.request.PurchaseRequest;
import com.dorvolin.sdk.net.api.request.RoleCreateRequest;
import com.dorvolin.sdk.net.api.request.RoleLoginRequest;
import com.dorvolin.sdk.response.RechargeResult;
import com.dorvolin.sdk.http.HttpRequestSender;
import com.dorvolin.sdk.http.ResponseListener;

import java.util.Map;

/**
 * 描述：游戏数据上报能力管理类
 */
public class ReportManager {
    private ReportManager() {
    }

    private static volatile ReportManager instance;

    // 游戏数据上报
    public static final String TIME_FIVE = "five";
    public static final String TIME_THIRTY = "thirty";

    /**
     * Double-checked locking; the volatile field makes other threads see a fully built instance.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * 角色创建汇报
     *
     * @param context    上下文对象
     * @param serverId   区服id
     * @param serverName 区服名称
     * @param roleId     角色ID
     * @param roleName   角色名称
     * @param roleLevel  角色等级
     * @param otherLevel 角色其他等级
     * @param vipLevel   VIP等级
     */
    public void reportCreateRole(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String otherLevel, String vipLevel) {
        RoleLoginRequest request = new RoleLoginRequest(context, serverId, serverName, roleId, roleName, roleLevel, otherLevel, vipLevel);
        // Fire-and-forget: no listener, so the server's reply is ignored. Only the loading dialog
        // is turned off; error toasts keep the sender's default.
        new HttpRequestSender(context, request, null).withShowLoading(false).execute();
    }

    /**
     * 在线时长汇报
     *
     * @param context    上下文对象
     * @param serverId   区服id
     * @param serverName 区服名称
     * @param roleId     角色ID
     * @param roleName   角色名称
     * @param time       在线时长档位（five / thirty）
     */
    public void reportOnlineTime(Context context, String serverId, String serverName, String roleId, String roleName, String time) {
        RoleCreateRequest request = new RoleCreateRequest(context, serverId, serverName, roleId, roleName, time);
        // Fire-and-forget like the create-role report; the reply is ignored.
        new HttpRequestSender(context, request, null).withShowLoading(false).execute();
    }

    /**
     * 角色升级汇报
     *
     * @param context    上下文对象
     * @param serverId   区服id
     * @param serverName 区服名称
     * @param roleId     角色ID
     * @param roleName   角色名称
     * @param roleLevel  角色等级
     * @param otherLevel 角色其他等级
     * @param vipLevel   VIP等级
     */
    public void reportRoleLevelUp(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String otherLevel, String vipLevel) {
        OrderRequest request = new OrderRequest(context, serverId, serverName, roleId, roleName, roleLevel, otherLevel, vipLevel);
        // Fire-and-forget level-up report; the levels are sent as given, without parsing.
        new HttpRequestSender(context, request, null).withShowLoading(false).execute();
    }

    /**
     * 角色进服汇报
     *
     * @param context    上下文对象
     * @param serverId   区服id
     * @param serverName 区服名称
     * @param roleId     角色ID
     * @param roleName   角色名称
     * @param roleLevel  角色等级
     * @param otherLevel 角色其他等级
     * @param vipLevel   VIP等级
     */
    public void reportEnterServer(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String otherLevel, String vipLevel) {
        PurchaseRequest request = new PurchaseRequest(context, serverId, serverName, roleId, roleName, roleLevel, otherLevel, vipLevel);
        // Fire-and-forget enter-server report; all levels are passed through as
        // strings.
        new HttpRequestSender(context, request, null).withShowLoading(false).execute();
    }

    /**
     * 事件上报
     *
     * @param context 上下文对象
     * @param name    事件名
     * @param values  事件详细参数
     */
    public void reportEvent(Context context, String name, Map<String, Object> values) {
        // The values map is handed to the request as given; the reply is ignored.
        EventRequest request = new EventRequest(context, name, values);
        new HttpRequestSender(context, request, null).withShowLoading(false).execute();
    }

    /**
     * 充值数据汇报
     *
     * @param context   上下文对象
     * @param orderSn   订单号
     * @param amount    订单金额
     * @param callback  查询回调
     */
    public void reportRechargeData(final Context context, String orderSn, float amount, final LoginCallback callback) {
        // amount is a float, so a fractional amount is sent as is.
        PlayTimeRequest request = new PlayTimeRequest(context, orderSn, amount);
        // Silent request parsed as RechargeResult; state 1 is success, anything else goes to
        // onFail.
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String json) {
                // With a null callback the query is still sent but the result is dropped.
                if (callback != null) {
                    RechargeResult result = new RechargeResult(json);
                    if (1 == result.getState()) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFail(result.getCode(), result.getMessage());
                    }
                }
            }
        }).withShowLoading(false).withShowErrorToast(false).execute();
    }

    /**
     * 点击来源上报
     *
     * @param context 上下文对象
     * @param source  点击来源
     */
    public void reportClick(Context context, String source) {
        AppLaunchRequest request = new AppLaunchRequest(context, source);
        // The listener is empty, so the reply is discarded; unlike the reports above, error toasts
        // are also turned off.
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String json) {

            }
        }).withShowLoading(false).withShowErrorToast(false).execute();
    }
}
