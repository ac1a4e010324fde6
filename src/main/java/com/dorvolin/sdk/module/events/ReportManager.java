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
     * 角色进服汇报
     *
     * @param context    上下文对象
     * @param uid        渠道用户ID
     * @param roleId     角色ID
     * @param roleLevel  角色等级
     * @param roleName   角色名称
     * @param serverid   区服id
     * @param servername 区服名称
     * @param sdkToken   SDK登录token
     */
    public void reportRoleLogin(Context context, String uid, String roleId, String roleLevel, String roleName, String serverid, String servername, String sdkToken) {
        RoleLoginRequest request = new RoleLoginRequest(context, uid, roleId, roleLevel, roleName, serverid, servername, sdkToken);
        // Fire-and-forget: no listener, so the server's reply is ignored. Only the loading dialog
        // is turned off; error toasts keep the sender's default.
        new HttpRequestSender(context, request, null).withShowLoading(false).execute();
    }

    /**
     * 角色创建汇报
     *
     * @param context    上下文对象
     * @param roleid     角色ID
     * @param rolename   角色名称
     * @param professionid 职业ID
     * @param serverid   区服id
     * @param servername 区服名称
     */
    public void reportRoleCreate(Context context, String roleid, String rolename, String professionid, String serverid, String servername) {
        RoleCreateRequest request = new RoleCreateRequest(context, roleid, rolename, professionid, serverid, servername);
        // Fire-and-forget like the role login report; the reply is ignored.
        new HttpRequestSender(context, request, null).withShowLoading(false).execute();
    }

    /**
     * 下单数据汇报
     *
     * @param context    上下文对象
     * @param cp_order_no 支付订单号(CP侧)
     * @param uid        uid
     * @param server_id  区服id
     * @param amount     订单金额
     * @param producid   产品id
     * @param roleId    角色Id
     * @param role_name    角色名
     */
    public void reportOrder(Context context, String cp_order_no, String uid, String server_id, String amount, String producid, String roleId, String role_name) {
        OrderRequest request = new OrderRequest(context, cp_order_no, uid, server_id, amount, producid, roleId, role_name);
        // Fire-and-forget order report; amount is sent as the caller's string without parsing.
        new HttpRequestSender(context, request, null).withShowLoading(false).execute();
    }

    /**
     * 支付数据汇报
     *
     * @param context    上下文对象
     * @param currencytype 币种
     * @param orderid    渠道订单ID
     * @param paymoney   真实支付现金数
     * @param payvirtualmoney 真实支付虚拟币数
     * @param uid        用户ID
     * @param payorderid 充值订单ID
     * @param paytime    支付时间戳
     */
    public void reportPurchase(Context context, String currencytype, String orderid, String paymoney, String payvirtualmoney, String uid, String payorderid, String paytime) {
        PurchaseRequest request = new PurchaseRequest(context, currencytype, orderid, paymoney, payvirtualmoney, uid, payorderid, paytime);
        // Fire-and-forget purchase report; all amounts and the timestamp are passed through as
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
     * 查询剩余游戏时长
     *
     * @param context   上下文对象
     * @param userId    渠道用户ID
     * @param playTime  已玩游戏时长
     * @param callback  查询回调
     */
    public void queryPlayTime(final Context context, String userId, float playTime, final LoginCallback callback) {
        // playTime is a float, so fractional play time is sent as is.
        PlayTimeRequest request = new PlayTimeRequest(context, userId, playTime);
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
     * 游戏启动数据上报
     *
     * @param context 上下文对象
     * @param uid     渠道用户ID
     */
    public void reportAppLaunch(Context context, String uid) {
        AppLaunchRequest request = new AppLaunchRequest(context, uid);
        // The listener is empty, so the reply is discarded; unlike the reports above, error toasts
        // are also turned off.
        new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String json) {

            }
        }).withShowLoading(false).withShowErrorToast(false).execute();
    }
}
