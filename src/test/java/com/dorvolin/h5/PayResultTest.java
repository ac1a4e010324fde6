/*
 * Plays two orders through PayActivity. The first is closed unpaid, and the game must log a
 * failure and no success. The second is marked paid on the backend, and its cashier page moves to
 * a result URL that the web view client intercepts, closing the screen and reporting success. Each
 * controller is walked through pause, stop and destroy after its screen finishes.
 */
package com.dorvolin.h5;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PayResultTest {

    @Test
    public void closedUnpaidOrderFailsAndPaidOrderSucceedsAfterTheResultPage() throws Exception {
        BackendServer.IDCARD.put("pay", 0);
        GameSession game = GameSession.start();

        // The player closes the pay page without paying.
        ActivityController<PayActivity> first = game.pay(GameSession.sixYuan("cp-2001"));
        GameSession.payPage(first.get());
        first.get().findViewById(ResourceUtil.getId(first.get(), "iv_close")).performClick();
        assertTrue(first.get().isFinishing());
        // isFinishing only flags the activity under Robolectric, so the lifecycle is driven to
        // destroy by hand.
        first.pause().stop().destroy();
        TestEnv.await("the pay failure", () -> GameSession.gameLogged("支付失败：订单未支付"));
        assertFalse(GameSession.gameLogged("支付成功"));

        // The second order is paid; the cashier then goes to its result page.
        ActivityController<PayActivity> second = game.pay(GameSession.sixYuan("cp-2002"));
        WebView page = GameSession.payPage(second.get());
        Uri payUrl = Uri.parse(shadowOf(page).getLastLoadedUrl());
        // Marked paid before the result URL reaches the client, so the order is already paid when
        // the success is looked for.
        game.server.markPaid(payUrl.getQueryParameter("order_sn"));
        String result = payUrl.buildUpon().path("/result/").encodedQuery("order_sn=" + payUrl.getQueryParameter("order_sn")).toString();
        // True means the client handled the result URL itself instead of letting the page load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, result));
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();
        TestEnv.await("the pay success", () -> GameSession.gameLogged("支付成功"));
    }
}
