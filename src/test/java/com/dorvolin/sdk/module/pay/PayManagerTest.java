/*
 * Drives a full paid purchase against the local test backend. It registers a player to get a
 * session, creates an order through PayManager, marks that order paid on the server, then queries
 * the recharge result. It checks what TrackingManager recorded for the purchase report and the
 * report switch saved in prefs, which pins the yuan-to-fen conversion.
 */
package com.dorvolin.sdk.module.pay;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.module.events.TrackingManager;
import com.dorvolin.sdk.module.login.LoginApi;
import com.dorvolin.sdk.module.model.PayOrderInfo;
import com.dorvolin.sdk.request.SessionConfig;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.CreateOrderResponse;
import com.dorvolin.sdk.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    @Test
    public void paidOrderGoesToThePurchaseReportsWithItsAmountInFen() throws Exception {
        BackendServer server = TestEnv.startServer();
        BackendServer.IDCARD.put("pay", 0);
        Application app = RuntimeEnvironment.getApplication();
        BaseResponse[] answer = new BaseResponse[1];
        LoginCallback callback = new LoginCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                answer[0] = response;
            }
        };
        // Registering is what fills SessionConfig.TOKEN, and the session wait below depends on it
        // before any order can be created.
        LoginApi.getInstance().register(app, "player06", "secret06", "", "0", callback);
        TestEnv.await("the session", () -> !SessionConfig.TOKEN.isEmpty());
        // The same callback answers both calls, so the register reply is cleared first; otherwise
        // the order wait would pass at once on the stale reply.
        answer[0] = null;
        PayManager.getInstance().pay(app, null, "6.0", "s1", "cp-6001", "g60", "60元宝", "d", "r7", "剑客", "12", "", callback);
        TestEnv.await("the order", () -> answer[0] != null);
        // The order number from the create-order reply is the key the server marks paid and the
        // recharge query looks up.
        String orderSn = ((CreateOrderResponse) answer[0]).getOrderSn();
        server.markPaid(orderSn);

        // SswlSdk queries the order once the pay page closes.
        PayManager.getInstance().queryRechargeResult(app, orderSn, callback);
        TestEnv.await("the purchase report", () -> TrackingManager.getInstance().getPayOrder().isPaid());
        PayOrderInfo purchase = TrackingManager.getInstance().getPayOrder();
        // The price string "6.0" in yuan is reported as 600 fen (6.0 × 100), and the count field
        // carries the same 600.
        assertEquals("60元宝|cp-6001|600|600", purchase.getProductName() + "|" + purchase.getCpOrderId() + "|"
                + purchase.getPrice() + "|" + purchase.getCount());
        assertEquals("the server's recharge answer turns the report on", 1, PrefsUtil.getPayReportState(app));
    }
}
