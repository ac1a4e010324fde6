/*
 * Creates payment orders and checks their outcome. pay turns the money string into an integer
 * price, records the order details with TrackingManager, and posts a create-order request whose
 * state decides between onSuccess and onFailure. queryRechargeResult posts an order query and,
 * when the order is paid, reports the recharge and then a purchase built from the tracked order,
 * remembering the order number so the same order is not queried again. The single instance shares
 * mOrderSn between calls.
 */
package com.dorvolin.sdk.module.pay;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.module.events.ReportManager;
import com.dorvolin.sdk.module.events.TrackingManager;
import com.dorvolin.sdk.module.model.PayOrderInfo;
import com.dorvolin.sdk.http.HttpRequestSender;
import com.dorvolin.sdk.http.ResponseListener;
import com.dorvolin.sdk.request.CreateOrderRequest;
import com.dorvolin.sdk.request.QueryOrderRequest;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.CreateOrderResponse;
import com.dorvolin.sdk.response.QueryOrderResponse;
import com.dorvolin.sdk.response.RechargeResult;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PrefsUtil;

import java.util.Map;

public class PayManager {

    /**
     * Order number of the last query that came back paid; only queryRechargeResult sets and reads
     * it.
     */
    private String mOrderSn;

    private volatile static PayManager instance;


    private PayManager() {
    }

    /**
     * Lazy singleton with double-checked locking; the volatile field lets other threads see a
     * fully built instance.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }


    public void pay(Context mContext, Map<String, String> params, String money, String serverId, String cpOrderId,
                    String productId, String productName, String productDesc, String roleId, String roleName,
                    final String roleLevel, String extInfo,final LoginCallback listener) {


        // Stays 0 when money is empty.
        int price = 0;
        if (!TextUtils.isEmpty(money)) {
            // Money with a decimal point is parsed as a float and truncated, e.g. "6.99" becomes
            // 6; without one it must be an integer string such as "30".
            if (money.indexOf(".") == -1) {
                // A non-numeric money string throws NumberFormatException here.
                price = Integer.valueOf(money);
            } else {
                float f = Float.valueOf(money);
                price = (int) (f);
            }
        }

        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.setPrice(price).setServerID(serverId).setCpOrderId(cpOrderId)
                .setProductId(productId).setProductName(productName).setProductDesc(productDesc)
                .setRoleID(roleId).setRoleName(roleName);
        // The tracked pay order is stored before the order request, and queryRechargeResult later
        // reads it back.
        TrackingManager.getInstance().setPayOrder(payOrderInfo);

        // The request gets the original money string, so the truncated price is used only for
        // tracking.
        final CreateOrderRequest payRequest = new CreateOrderRequest(mContext, params, money, serverId, cpOrderId,
                productId, productName, productDesc, roleId, roleName, roleLevel, extInfo);
        HttpRequestSender sender = new HttpRequestSender(mContext, payRequest, new ResponseListener() {
            @Override
            public void onResponse(String result) {
                final CreateOrderResponse  payResponse = new CreateOrderResponse(result);
                // A state of 1 means the order was created; any other state passes the response's
                // error code and message to the listener.
                if (1 == payResponse.getState()) {
                    listener.onSuccess(payResponse);
                } else {
                    listener.onFailure(payResponse.getErrorCode(), payResponse.getErrorMessage());
                }
            }
        });
        sender.execute();
    }

    // 订单查询
    public void queryRechargeResult(final Context mContext, final String orderSn, final LoginCallback listener) {
        // Skips the query when the order number is empty or equals the last one that came back
        // paid, so repeat calls for a paid order neither query nor call the listener.
        if ((!TextUtils.isEmpty(mOrderSn) && mOrderSn.equals(orderSn)) || TextUtils.isEmpty(orderSn)) {
            Logger.e("queryRechargeResult mOrderSn = null");
            return;
        }
        final QueryOrderRequest queryOrderRequest = new QueryOrderRequest(mContext, orderSn);
        HttpRequestSender sender = new HttpRequestSender(mContext, queryOrderRequest, new ResponseListener() {
            @Override
            public void onResponse(String result) {
                final QueryOrderResponse queryOrderResponse = new QueryOrderResponse(result);
                if (1 == queryOrderResponse.getState()) {
                    // The order is remembered only on a paid state, so failed or pending results
                    // can be queried again.
                    mOrderSn = orderSn;
                    ReportManager.getInstance().reportRechargeData(mContext, orderSn, queryOrderResponse.getAmount(), new LoginCallback() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            RechargeResult result = (RechargeResult)response;
                            // The recharge data from the report is saved to prefs before the
                            // purchase is tracked.
                            PrefsUtil.saveRechargeData(mContext, result.getRechargeData());
                            PayOrderInfo info = TrackingManager.getInstance().getPayOrder();
                            // Amounts are multiplied by 100 before the int cast, e.g. an amount of
                            // 6 gives 600; the count comes from the paid amount returned by the
                            // recharge report.
                            info.setPrice((int) (queryOrderResponse.getAmount() * 100))
                                    .setCount(result.getPaidAmount() * 100).setPaid(true);
                            TrackingManager.getInstance().reportPurchase(info);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // If the recharge report fails, the count falls back to the order
                            // amount itself.
                            PayOrderInfo info = TrackingManager.getInstance().getPayOrder();
                            info.setPrice((int) (queryOrderResponse.getAmount() * 100))
                                    .setCount((int) (queryOrderResponse.getAmount() * 100)).setPaid(true);
                            TrackingManager.getInstance().reportPurchase(info);
                        }
                    });

                    // Called once reportRechargeData has been started, whatever its outcome.
                    listener.onSuccess(queryOrderResponse);
                } else {
                    listener.onFailure(queryOrderResponse.getErrorCode(), queryOrderResponse.getErrorMessage());
                }

            }
        });
        sender.execute();
    }



}
