/*
 * Checks the pay flow from the game to the cashier page. GameSession starts a logged-in game, and
 * pay opens PayActivity, whose page URL is fetched from the local backend to read the order text.
 * A restarted backend then holds no session, so the next order fails and its pay screen closes.
 */
package com.dorvolin.h5;

import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.module.pay.activity.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.net.URL;
import java.util.Scanner;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PayOrderTest {

    @Test
    public void orderFromThePageOpensItsPayPageAndAServerRefusalReachesTheGame() throws Exception {
        // Zero for pay means the config asks for nothing before a pay, which keeps real-name
        // checks out of this order.
        BackendServer.IDCARD.put("pay", 0);
        GameSession game = GameSession.start();

        PayActivity pay = game.pay(GameSession.sixYuan("cp-1001")).get();
        WebView page = GameSession.payPage(pay);
        String url = shadowOf(page).getLastLoadedUrl();
        System.out.println("PAY URL " + url);
        // The \A delimiter makes the whole stream one token, so next() returns the full page body.
        String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        System.out.println("PAGE " + html);
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/\\?ct=index&ac=payPage&order_sn=SN\\d+"));
        assertTrue(html, html.contains("60元宝 6.0元，角色 剑客，游戏订单 cp-1001"));

        // Everything after this depends on the new backend not knowing the session made at start.
        TestEnv.startServer(); // a new backend: the session is gone
        PayActivity refused = game.pay(GameSession.sixYuan("cp-1002")).get();
        TestEnv.await("the pay screen to close", refused::isFinishing);
        assertTrue(GameSession.gameLogged("支付失败：登录信息已过期，请重新登录"));
    }
}
