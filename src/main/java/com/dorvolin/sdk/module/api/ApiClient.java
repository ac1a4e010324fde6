/*
 * Sends the SDK's server calls for login, order creation, recharge confirmation, configuration,
 * account binding and notices. Each call builds a request, hands it to a one-shot
 * HttpRequestSender, and parses the raw response text into a typed response in the listener. In
 * every listener here, a getState() of 1 means success and the parsed object goes to the
 * LoginCallback; otherwise the error code and message are forwarded. Login success also stores the
 * token, user id and credentials and starts anti-addiction reporting. Recharge success also
 * reports the order and a purchase event. The only state is the lazily created singleton.
 */
package com.dorvolin.sdk.module.api;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.http.HttpRequestSender;
import com.dorvolin.sdk.http.ResponseListener;
import com.dorvolin.sdk.module.events.ReportManager;
import com.dorvolin.sdk.module.events.TrackingManager;
import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;
import com.dorvolin.sdk.module.model.LoginResultData;
import com.dorvolin.sdk.module.model.PayOrderInfo;
import com.dorvolin.sdk.module.pay.PayManager;
import com.dorvolin.sdk.request.BindRequest;
import com.dorvolin.sdk.request.ConfigRequest;
import com.dorvolin.sdk.request.LoginRequest;
import com.dorvolin.sdk.request.NoticeRequest;
import com.dorvolin.sdk.request.PayRequest;
import com.dorvolin.sdk.request.RechargeRequest;
import com.dorvolin.sdk.request.SessionConfig;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.BindResponse;
import com.dorvolin.sdk.response.ConfigResponse;
import com.dorvolin.sdk.response.CreateOrderResponse;
import com.dorvolin.sdk.response.LoginResponse;
import com.dorvolin.sdk.response.NoticeResponse;
import com.dorvolin.sdk.net.api.response.RechargeResponse;
import com.dorvolin.sdk.response.RechargeResult;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.PrefsUtil;

import java.util.Map;
import java.util.TreeMap;

public class ApiClient {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private volatile static ApiClient instance;

    private ApiClient() {
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check, under the
     * class lock, makes two threads that both pass the first check create only one instance.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    //登陆
    public void login(final Context context, TreeMap<String, String> channelData, final LoginCallback callback) {


        // The channel data goes into the request as given; being a TreeMap, its keys are kept in
        // sorted order.
        LoginRequest request = new LoginRequest(context,channelData);
        HttpRequestSender sender = new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String data) {
                final LoginResponse response = new LoginResponse(data);
                if (1 == response.getState()) {
                    String account = response.getUserName();
                    // The token comes from the static SessionConfig.TOKEN, not from this response,
                    // so whatever that static holds at this moment is saved under the account.
                    // Nothing is saved when either value is empty.
                    if (!TextUtils.isEmpty(SessionConfig.TOKEN) && !TextUtils.isEmpty(account))
                        AccountStorage.saveAccountToken(context, account, SessionConfig.TOKEN);
                    if (!TextUtils.isEmpty(response.getUserId()))
                        PrefsUtil.saveUserId(context, response.getUserId());
                    // The account name and the password value from the response are stored
                    // together only when both are present, so a response lacking one of them
                    // leaves the saved credentials alone.
                    String cipher = response.getPassword();
                    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(cipher)) {
                        AccountStorage.saveAccount(context, account, cipher);
                    }
                    // Only a first-login flag of exactly 1 sends a tracking login event, built
                    // from the user id and account name; any other value skips it.
                    if (1 == response.getFirstLogin()) {
                        TrackingManager.getInstance()
                                .onLogin(new LoginResultData("应用宝", true, response.getUserId(), account));
                    }
                    // The application context is passed rather than the caller's context, so the
                    // reporting manager can keep it beyond the caller's lifetime; the age from the
                    // response goes with it.
                    AntiAddictionManager.getInstance().startReporting(context.getApplicationContext(),response.getAge());
                    // The caller is notified after the storage and reporting calls above have been
                    // issued.
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(response.getErrorCode(), response.getErrorMessage());
                }
            }
        });
        // Nothing is sent until execute(). The loading indicator is left at the sender's default
        // here, unlike recharge and fetchConfig.
        sender.execute();
    }

    //支付
    public void pay(final Context context, final Map<String, String> params, String price, String serverId, String cpOrderId
            , String productId, String productName, String productDesc, String roleId, String roleName, String roleLevel, String extInfo,
                    final LoginCallback callback) {
        // A price with a dot is parsed as a float and truncated toward zero, so "6.99" gives 6. A
        // whole number is parsed as an int. A null or empty price leaves 0, and non-numeric text
        // throws NumberFormatException before any request is built.
        int payPrice = 0;
        if (!TextUtils.isEmpty(price)) {
            if (price.indexOf(".") != -1) {
                payPrice = (int) Float.valueOf(price).floatValue();
            } else {
                payPrice = Integer.valueOf(price).intValue();
            }
        }

        PayRequest request = new PayRequest(context,params,price,serverId,cpOrderId,productId,productName,productDesc,roleId,roleName,roleLevel,extInfo);
        HttpRequestSender sender = new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String data) {
                final CreateOrderResponse response = new CreateOrderResponse(data);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(response.getErrorCode(), response.getErrorMessage());
                }
            }
        });
        sender.execute();
    }

    //充值
    public void recharge(final Context context, final String orderNo, final LoginCallback callback) {


        RechargeRequest request = new RechargeRequest(context,orderNo);
        HttpRequestSender sender = new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String data) {
                final RechargeResponse response = new RechargeResponse(data);
                if (1 == response.getState()) {
                    // On success, the order is first reported with the server's price. The
                    // caller's callback below fires right after this call is issued, without
                    // waiting for the report's outcome, which only affects tracking.
                    ReportManager.getInstance().reportRechargeData(context, orderNo, response.getPrice(), new LoginCallback() {
                        @Override
                        public void onSuccess(BaseResponse obj) {
                            // The cast assumes ReportManager passes a RechargeResult to onSuccess;
                            // any other type throws ClassCastException here.
                            RechargeResult rechargeResult = (RechargeResult) obj;
                            PrefsUtil.saveRechargeData(context, rechargeResult.getRechargeData());
                            PayOrderInfo payInfo = TrackingManager.getInstance().getPayOrder();
                            // This changes the order object that TrackingManager hands out, then
                            // reports it. Price is multiplied by 100 and truncated, so 6.5 becomes
                            // 650. Count is the paid amount from the report result, multiplied by
                            // 100.
                            payInfo.setPrice((int) (response.getPrice() * 100)).setCount(rechargeResult.getPaidAmount()*100).setPaid(true);
                            TrackingManager.getInstance().reportPurchase(payInfo);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // If the report fails, the purchase is still tracked as paid. Count
                            // falls back to the server price times 100, the same value as the
                            // price.
                            PayOrderInfo payInfo = TrackingManager.getInstance().getPayOrder();
                            payInfo.setPrice((int) (response.getPrice() * 100)).setCount((int)(response.getPrice() * 100)).setPaid(true);
                            TrackingManager.getInstance().reportPurchase(payInfo);
                        }
                    });
                    // Unlike login and pay, this method accepts a null callback and then only does
                    // the reporting.
                    if (null != callback)
                        callback.onSuccess(response);
                } else {
                    if (null != callback)
                        callback.onFailure(response.getErrorCode(), response.getErrorMessage());
                }
            }
        });
        // Runs without a loading indicator, as fetchConfig does.
        sender.withShowLoading(false).execute();
    }

    public void fetchConfig(final Context context, final LoginCallback callback) {

        // A null callback is allowed here; the response is then parsed and dropped.
        ConfigRequest request = new ConfigRequest(context);
        HttpRequestSender sender = new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String data) {
                final ConfigResponse response = new ConfigResponse(data);
                if (1 == response.getState()) {
                    if (null != callback)
                        callback.onSuccess(response);

                } else {
                    if (null != callback)
                        callback.onFailure(response.getErrorCode(), response.getErrorMessage());
                }
            }
        });
        sender.withShowLoading(false).execute();
    }

    public void bindAccount(final Context context, String userName , String password, final LoginCallback callback) {

        // The user name and password go into the request unchanged; success is decided only by the
        // response's state.
        BindRequest request = new BindRequest(context,userName,password);
        HttpRequestSender sender = new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String data) {
                final BindResponse response = new BindResponse(data);
                if (1 == response.getState()) {
                    if (null != callback)
                        callback.onSuccess(response);
                } else {
                    if (null != callback)
                        callback.onFailure(response.getErrorCode(), response.getErrorMessage());
                }
            }
        });
        sender.execute();
    }

    /**
     * Sends no request itself: it asks PayManager to query the recharge result for this order
     * serial and passes the caller's callback straight through.
     */
    public void openPayment(final Context context, final String orderSn, final LoginCallback callback) {
        PayManager.getInstance().queryRechargeResult(context, orderSn, callback);
    }

    //公告
    public void fetchNotice(final Context context, final LoginCallback callback) {

        // Like bindAccount, this uses the sender's default loading behaviour, and it accepts a
        // null callback.
        NoticeRequest request = new NoticeRequest(context);
        HttpRequestSender sender = new HttpRequestSender(context, request, new ResponseListener() {
            @Override
            public void onResponse(String data) {
                final NoticeResponse response = new NoticeResponse(data);
                if (1 == response.getState()) {
                    if (null != callback)
                        callback.onSuccess(response);
                } else {
                    if (null != callback)
                        callback.onFailure(response.getErrorCode(), response.getErrorMessage());
                }
            }
        });
        sender.execute();
    }
}
