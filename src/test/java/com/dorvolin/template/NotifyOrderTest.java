/*
 * Simulates an earlier run. It registers, creates two orders through PayManager, marks one paid on
 * the test server, stores both as pending notices in AppStorage and clears the session token.
 * Setting up MainActivity then inits the SDK, which resends the stored notices 2 s apart on the
 * main looper. The test moves the looper clock 2 s, waits for two notify requests and expects only
 * the unpaid order to stay stored. Answer turns a callback into a pollable value.
 */
package com.dorvolin.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorvolin.TestEnv;
import com.dorvolin.h5.MainActivity;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.module.login.LoginApi;
import com.dorvolin.sdk.module.pay.PayManager;
import com.dorvolin.sdk.request.SessionConfig;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.CreateOrderResponse;
import com.dorvolin.template.core.AppStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NotifyOrderTest {

    /** The answer one server call handed to its callback. */
    static class Answer extends LoginCallback {
        /**
         * Written by the callback and read by the polling in await; it stays null until the answer
         * arrives.
         */
        BaseResponse response;

        @Override
        public void onSuccess(BaseResponse response) {
            this.response = response;
        }

        /**
         * Waits through TestEnv.await until the callback has run, then returns what it got.
         */
        BaseResponse await() throws Exception {
            TestEnv.await("the server's answer", () -> response != null);
            return response;
        }
    }

    /**
     * Each call creates a new order on the server and returns its order number; the cast assumes
     * the answer is a CreateOrderResponse.
     */
    private static String order(Application app) throws Exception {
        Answer created = new Answer();
        PayManager.getInstance().pay(app, null, "6", "s1", "cp", "g60", "60元宝", "d", "r7", "剑客", "12", "", created);
        return ((CreateOrderResponse) created.await()).getOrderSn();
    }

    @Test
    public void storedOrdersAreSentAgainAtInitAndTheOneTheServerTakesIsRemoved() throws Exception {
        BackendServer server = TestEnv.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // An earlier run: the player made two orders and paid one; both notices were left stored.
        BackendServer.IDCARD.put("pay", 0);
        LoginApi.getInstance().register(app, "player05", "secret05", "", "0", new Answer());
        // Registration answers asynchronously, and the orders below need the session it sets.
        TestEnv.await("the session", () -> !SessionConfig.TOKEN.isEmpty());
        String unpaid = order(app);
        String paid = order(app);
        server.markPaid(paid);
        AppStorage.addNotifyOrder(app, unpaid);
        AppStorage.addNotifyOrder(app, paid);
        // Emptying the token makes the next init start without a session, as a fresh run would.
        SessionConfig.TOKEN = ""; // the new run has no session yet

        Robolectric.buildActivity(MainActivity.class).setup(); // the game screen inits the SDK
        // init does not wait out the notices' 2 s gaps: the second goes when the main looper's clock gets there
        assertTrue("init waited for the notices", server.requests("notify").size() < 2);
        // Advancing the main looper's clock by 2 s runs the delayed second notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestEnv.await("both notices", () -> server.requests("notify").size() == 2);
        // The stored list changes only after the server answers, so it is polled for before the
        // final check.
        TestEnv.await("the paid order's notice to be taken",
                () -> Arrays.equals(new String[]{unpaid}, AppStorage.getNotifyOrders(app)));
        assertArrayEquals(new String[]{unpaid}, AppStorage.getNotifyOrders(app));
    }
}
