/*
 * Runs a purchase screen for the game. On creation it reads verification flags from shared
 * preferences and either shows the certification fragment first or starts payment straight from
 * the launching intent's extras. Payment goes through PayManager, which creates an order and calls
 * back here. On success the order goes to the mini-game channel (as an order number and an amount
 * in fen) or the cloud-game channel, and the activity then finishes; otherwise a pay page opens in
 * a web view fragment. The order number kept from that callback is reported to
 * CountdownHolder.extendedListener when the activity is destroyed, and a failure carrying
 * ERROR_NEED_VERIFY sends the player back to certification.
 */
package com.dorvolin.sdk.module.pay.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.callback.CountdownHolder;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.core.entity.OrderInfo;
import com.dorvolin.sdk.module.antiaddction.fragment.CertificationFragement;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.module.pay.PayManager;
import com.dorvolin.sdk.net.api.request.PayRequest;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.CreateOrderResponse;
import com.dorvolin.sdk.thirdparty.AnalyticsUtil;
import com.dorvolin.sdk.thirdparty.CloudGame;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {
    /**
     * Failure code from order creation that means the player must verify identity first; onFailure
     * then shows certification instead of finishing.
     */
    private static final int ERROR_NEED_VERIFY = 99999999;

    // 支付地址
    private String payUrl;
    // 订单号
    private String mOrderSn;
    /**
     * Read once in onCreate from "pay_force_verified" and reused when order creation later fails
     * with ERROR_NEED_VERIFY.
     */
    private boolean forceVerified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = PrefsUtil.getSharedPreferences(this);
        boolean isIdentify = sp.getBoolean("pay_need_verified", false);
        int is_verified = sp.getInt("is_verified", 0);
        forceVerified = sp.getBoolean("pay_force_verified", false);
        // Certification comes first only when the stored is_verified is 0 and pay_need_verified is
        // true. Any other combination starts payment right away, including missing keys, whose
        // defaults are 0 and false.
        if (is_verified == 0) {
            if (isIdentify) {
                showCertification(forceVerified);
            } else {
                startPayFromIntent();
            }
        } else {
            startPayFromIntent();
        }
    }

    private void showCertification(boolean isForce) {
        CertificationFragement certifyFrag = new CertificationFragement();
        Bundle args = new Bundle();
        // is_force carries pay_force_verified and is_recharge is always true from this screen; how
        // the fragment uses them is decided inside CertificationFragement.
        args.putBoolean("is_force", isForce);
        args.putBoolean("is_recharge", true);
        certifyFrag.setArguments(args);
        replaceFragment(certifyFrag, "certification_tag");
    }


    private void startPayment(final String gameRoleId, final String gameRoleName, final String gameRoleLevel, final String cpTradeSn,
                              final String money, final String goodsId, final String goodsName, final String goodsDesc, final String server,
                              final String extInfo) {
        // PayManager creates the order and answers through the LoginCallback below. Every string
        // here comes straight from the intent extras and is null for any extra that was absent.
        PayManager.getInstance().pay(this, null, money, server, cpTradeSn, goodsId, goodsName, goodsDesc, gameRoleId, gameRoleName,
                gameRoleLevel, extInfo, new LoginCallback() {
                    // 创建订单成功
                    @Override
                    public void onSuccess(BaseResponse response) {
                        CreateOrderResponse orderResponse = (CreateOrderResponse) response;
                        // payUrl and mOrderSn are kept in fields so onDestroy can report the order
                        // number when the activity closes.
                        payUrl = orderResponse.getPayUrl();
                        mOrderSn = orderResponse.getOrderSn();
                        Logger.log("SSWLSdk orderSn = " + mOrderSn);
                        PayRequest payRequest = new PayRequest(PayActivity.this, gameRoleId, gameRoleName, gameRoleLevel, cpTradeSn, money,
                                "CNY", goodsId, goodsName, goodsDesc, server, extInfo);
                        // A pay URL from the server takes priority. When it is null or empty, the
                        // URL is built from the request's base URL and its parameters, joined with
                        // "&".
                        if (!TextUtils.isEmpty(payUrl)) {
                            payRequest.setUrl(payUrl);
                        } else {
                            payRequest.setUrl(payRequest.getBaseUrl() + "&" + payRequest.getParams());
                        }
                        // Mini-game channel: only the order number travels in extJson. The amount
                        // is multiplied by 100 and truncated toward zero, so "6" gives 600 and
                        // "1.999" gives 199.
                        if (CloudGame.isSpecialGameType()) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("order_sn", mOrderSn);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String extJson = jsonObject.toString();
                            int fen = (int) (Float.parseFloat(money) * 100f);
                            CloudGame.sendMiniGamePay(server, gameRoleId, gameRoleName, fen, extJson);
                            // The activity closes right after the hand-off, so onDestroy reports
                            // the order at once.
                            finish();
                        } else if (CloudGame.isEnabled()) {
                            if (!TextUtils.isEmpty(payUrl)) {
                                payRequest.setUrl(payUrl);
                            } else {
                                payRequest.setUrl(payRequest.getBaseUrl() + "&" + payRequest.getParams());
                            }
                            CloudGame.sendPayUrl(payRequest.getBaseUrl());
                            finish();
                        } else {
                            // Default channel: the title background comes from the
                            // com_dorvolin_color_green_1aad19 colour resource. The title text
                            // colour is -1, the int for opaque white 0xFFFFFFFF. "Android" is
                            // passed as ARG_JS_INTERACTION.
                            WebViewFragment webViewFrg = new WebViewFragment();
                            Bundle data = new Bundle();
                            data.putString(WebViewFragment.ARG_URL, payRequest.getBaseUrl());
                            data.putInt(WebViewFragment.ARG_TITLE_BG_COLOR, getResources().getColor(ResourceUtil.getColorId(PayActivity.this, "com_dorvolin_color_green_1aad19")));
                            data.putInt(WebViewFragment.ARG_TITLE_TEXT_COLOR, -1);
                            data.putString(WebViewFragment.ARG_JS_INTERACTION, "Android");
                            webViewFrg.setArguments(data);
                            // Unlike the other two channels, the activity stays open here, so the
                            // order is reported only when the player leaves and the activity is
                            // destroyed.
                            addFragment(webViewFrg, "webview_tag", false);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Any other failure closes the activity and reaches the game as a pay
                        // failure with the server's message.
                        if (code == ERROR_NEED_VERIFY) {
                            // The activity stays open and the certification fragment replaces the
                            // current one, using the forceVerified value read in onCreate.
                            showCertification(forceVerified);
                        } else {
                            if (CountdownHolder.extendedListener != null) {
                                CountdownHolder.extendedListener.onPayFail(msg);
                            }
                            finish();
                        }
                    }
                });
    }

    /**
     * 从intent 获取支付信息，发起支付
     */
    public void startPayFromIntent() {
        // getStringExtra returns null for any key the caller did not put, and such nulls pass
        // unchanged into startPayment.
        Intent intent = getIntent();
        String gameRoleId = intent.getStringExtra("game_role_id");
        String gameRoleName = intent.getStringExtra("game_role_name");
        String gameRoleLevel = intent.getStringExtra("game_role_level");
        String cpTradeSn = intent.getStringExtra("cp_trade_sn");
        String money = intent.getStringExtra("money");
        String extinfo = intent.getStringExtra("extinfo");
        String goodsId = intent.getStringExtra("goods_id");
        String goodsName = intent.getStringExtra("goods_name");
        String goodsDesc = intent.getStringExtra("goods_desc");
        String server = intent.getStringExtra("server");
        startPayment(gameRoleId, gameRoleName, gameRoleLevel, cpTradeSn, money, goodsId, goodsName, goodsDesc, server, extinfo);
    }

    public View findView(String name) {
        return findViewById(ResourceUtil.getId(this, name));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The same page-name string is used in onPause, so each start is paired with an end.
        AnalyticsUtil.onPageStart(this, "H5\u652f\u4ed8");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.onPageEnd(this, "H5\u652f\u4ed8");
    }

    @Override
    protected void onDestroy() {
        if (CountdownHolder.extendedListener != null) {
            // This runs on every destroy, including after a failed order or when only
            // certification was shown; in those cases no order was created here and mOrderSn is
            // still null.
            CountdownHolder.extendedListener.onPayOrder(new OrderInfo("", mOrderSn, true));
        }
        super.onDestroy();
    }
}
