/*
 * Checks that the SDK's tracking reaches each ad SDK and the server by reading the event names the
 * test backend recorded. The first test starts MainActivity, then registers, sets the role,
 * verifies the real name and pays. It marks the order paid on the server before querying it and
 * waits until every expected name has arrived. The second test drives TrackingManager directly
 * with null login and role arguments after real ones. call blocks until the API's success or
 * failure callback and fails the test on a failure.
 */
package com.dorvolin.sdk.module.events;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.dorvolin.TestEnv;
import com.dorvolin.h5.MainActivity;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.core.SswlSdk;
import com.dorvolin.sdk.core.entity.PayRequest;
import com.dorvolin.sdk.module.login.LoginApi;
import com.dorvolin.sdk.module.model.LoginResultData;
import com.dorvolin.sdk.module.pay.PayManager;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.CreateOrderResponse;
import com.dorvolin.sdk.util.PermissionConfig;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class TrackingManagerTest {

    @ClassRule
    public static final TestEnv.Backend backend = new TestEnv.Backend();

    @Test
    public void eventsOfStartRegisterRolesAndPurchaseReachTheAdSdksAndTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionConfig.allPermissions);
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // kwai_init arriving at the server is taken as the sign that start-up reporting has run.
        TestEnv.await("SDK init", () -> events().contains("kwai_init"));

        call(cb -> LoginApi.getInstance().register(app, "player01", "secret01", "", "0", cb));
        // One PayRequest serves as both the pay context and the role: server s1, role r1, level 5.
        // The GDTAction log is later checked for UPDATE_LEVEL 5.
        PayRequest role = new PayRequest("s1", "一区", "r1", "剑客", 5, 0, 0, "warrior");
        SswlSdk.getInstance().setPayRequest(game, role);
        SswlSdk.getInstance().setRoleData(game, role);
        call(cb -> LoginApi.getInstance().submitRealName(app, "张三", "110101199001011234", cb));
        String sn = ((CreateOrderResponse) call(cb -> PayManager.getInstance().pay(app, null, "6", "s1", "cp1", "g1",
                "元宝", "60元宝", "r1", "剑客", "5", "", cb))).getOrderSn();
        // The order number comes from the create-order reply. Marking it paid on the test server
        // lets the result query that follows see a paid order.
        backend.server.markPaid(sn);
        call(cb -> PayManager.getInstance().queryRechargeResult(app, sn, cb));

        // Only membership is checked, not order, since events() collects the names into a set.
        List<String> expected = Arrays.asList("gdt_init", "baidu_init", "uc_init", "todaytop_init", "kwai_init",
                "uc_launchApp", "baidu_onRequestPermissionsResult",
                "gdt_REGISTER", "kwai_onRegister", "baidu_REGISTER", "todaytop_register", "uc_register",
                "gdt_onCreateRole", "uc_createRoleEvent", "todaytop_onEventCreateGameRole",
                "gdt_PURCHASE", "kwai_onPay", "todaytop_purchase", "uc_purchase", "baidu_purchase_money");
        TestEnv.await("all reports", () -> events().containsAll(expected));
        assertTrue(ShadowLog.getLogsForTag("GDTAction").stream().anyMatch(l -> l.msg.startsWith("UPDATE_LEVEL 5")));
    }

    /** Called with null, login and role reports go out again with the login and role stored before. */
    @Test
    public void nullLoginOrRoleReportsTheStoredOne() {
        // Login and enter-game pass a real login and a role at level 7 before the null calls. The
        // assert then looks for UPDATE_LEVEL 7 in the GDTAction log.
        TrackingManager tracking = TrackingManager.getInstance();
        tracking.init(RuntimeEnvironment.getApplication());
        tracking.onLogin(new LoginResultData("普通账号", true, "u1", "player01"));
        tracking.onEnterGame(new PayRequest("s1", "一区", "r1", "剑客", 7, 0, 0, "warrior"));
        tracking.onLogin(null);
        tracking.onCreateRole(null);
        tracking.onRoleUpgrade(null);
        assertTrue(ShadowLog.getLogsForTag("GDTAction").stream().anyMatch(l -> l.msg.startsWith("UPDATE_LEVEL 7")));
    }

    private static Set<String> events() {
        // Names of every request the server logged under event; repeated names collapse into one.
        Set<String> names = new HashSet<>();
        for (Map<String, String> p : backend.server.requests("event")) {
            names.add(p.get("name"));
        }
        return names;
    }

    /** Makes one API call and waits for its successful reply. */
    private static BaseResponse call(Consumer<LoginCallback> api) throws Exception {
        // Arrays let the anonymous callback set values that the lambda reads. assertNotNull uses
        // the failure message as its text, so a failed call shows the server's reason.
        BaseResponse[] reply = new BaseResponse[1];
        String[] failure = new String[1];
        api.accept(new LoginCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(int code, String message) {
                failure[0] = message;
            }
        });
        TestEnv.await("reply", () -> reply[0] != null || failure[0] != null);
        assertNotNull(failure[0], reply[0]);
        return reply[0];
    }
}
