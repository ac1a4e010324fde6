/*
 * Runs login, register, real name and pay on a cloud game host, which is declared by a system
 * property holding the host's JSON. On such a host the login page finishes after one cloudLogin
 * request, and register and pay go to the cloud client. Those messages are read back from the log
 * under the ZlMsgClient tag, and the SDK's own pay screen closes itself once the order exists. The
 * property is set before the class and cleared after it, so other test classes run as a normal
 * host.
 */
package com.dorvolin.sdk.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.core.SswlSdk;
import com.dorvolin.sdk.module.login.LoginApi;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.response.BaseResponse;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CloudGameTest {

    /**
     * Started once before the test and stopped after the class; requests() exposes what each
     * endpoint received.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServerAndCloudHost() throws Exception {
        server = TestEnv.startServer();
        // The host description read by the SDK: game type 2, a channel id and an h5 uuid.
        System.setProperty("sswl.cloudgame", "{\"gameType\":2,\"channelId\":\"cloud01\",\"h5_uuid\":\"h5-1\"}");
    }

    @AfterClass
    public static void stop() {
        System.clearProperty("sswl.cloudgame");
        server.stop();
    }

    @Test
    public void onACloudHostLoginRegisterAndPayGoThroughTheCloudClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Launching the login container starts the cloud login, and the activity finishes itself
        // when it is done, which ends the wait.
        Activity login = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
        TestEnv.await("cloud login", login::isFinishing);
        assertEquals(1, server.requests("cloudLogin").size());

        boolean[] done = new boolean[1];
        LoginCallback reply = new LoginCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                done[0] = true;
            }
        };
        LoginApi.getInstance().register(app, "cloud01", "secret01", "", "0", reply);
        // Register is judged by the cloud client's log line; done is reset afterwards, so the
        // real-name wait needs a fresh reply.
        TestEnv.await("register", () -> cloudLog().contains("register cloud01"));
        done[0] = false;
        LoginApi.getInstance().submitRealName(app, "张三", "110101199001011234", reply);
        TestEnv.await("real name", () -> done[0]);

        // initGame starts the pay screen; the intent it started is replayed through Robolectric to
        // create PayActivity.
        SswlSdk.getInstance().initGame(login, "r1", "剑客", "5", "cp1", "6", "g1", "元宝", "60元宝", "s1", "");
        Intent pay = shadowOf(app).getNextStartedActivity();
        Activity payActivity = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        TestEnv.await("pay info", () -> cloudLog().stream().anyMatch(l -> l.startsWith("pay ")));
        // Takes the first "pay " line and drops its four-character prefix to parse the JSON; ext
        // must carry the server's order number.
        JSONObject sent = new JSONObject(cloudLog().stream().filter(l -> l.startsWith("pay ")).findFirst().get().substring(4));
        assertEquals("r1", sent.getString("playerId"));
        assertEquals(600, sent.getInt("cash"));
        assertEquals(1, server.requests("createOrder").size());
        assertTrue(new JSONObject(sent.getString("ext")).getString("order_sn").startsWith("SN"));
        assertTrue("the cloud client shows the pay page, not the SDK", payActivity.isFinishing());
    }

    /**
     * Collects only the message text of each log line written under the cloud client's tag.
     */
    private static List<String> cloudLog() {
        return ShadowLog.getLogsForTag("ZlMsgClient").stream().map(l -> l.msg).collect(Collectors.toList());
    }
}
