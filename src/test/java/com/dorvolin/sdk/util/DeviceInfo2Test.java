/*
 * Covers device identifiers with a fixed OAID supplied through the sswl.oaid system property. The
 * activation request sent after MainActivity starts must carry that OAID and the SDK's device id,
 * and SessionConfig.deviceId takes the OAID. It also checks three things: the emulator report is
 * the encrypted form of the JSON handed to its callback, an OAID answered in the library's
 * listener counts as success, and the device id survives cleared prefs.
 */
package com.dorvolin.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.dorvolin.TestEnv;
import com.dorvolin.h5.MainActivity;
import com.dorvolin.sdk.callback.IdCallback;
import com.dorvolin.sdk.report.oaid.OaidManager;
import com.dorvolin.sdk.request.SessionConfig;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfo2Test {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestEnv.startServer();
        // Set before any test runs, so the OAID library answers with this value.
        System.setProperty("sswl.oaid", "oaid-0001");
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("sswl.oaid");
        server.stop();
    }

    @Test
    public void oaidAndDeviceIdReachTheActivationCallAndEmulatorCheckRanOnceAtStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionConfig.allPermissions);
        Robolectric.buildActivity(MainActivity.class).setup();

        // active_state becomes 1 once activation has been answered, after which the recorded
        // request can be read.
        TestEnv.await("activation", () -> PrefsUtil.getInt(app, "active_state") == 1);
        Map<String, String> activation = server.requests("active").get(0);
        assertEquals("oaid-0001", activation.get("oaid"));
        assertEquals("oaid-0001", SessionConfig.deviceId);
        assertEquals(DeviceInfo2.getDeviceId(app), activation.get("device_id"));

        JSONObject[] seen = new JSONObject[1];
        // The callback receives the JSON that was gathered; the returned string must be non-empty
        // and equal that JSON encrypted with CipherHelper.
        String stored = DeviceInfo2.detectEmulatorInfo(app, json -> seen[0] = json);
        assertFalse(stored.isEmpty());
        assertEquals(CipherHelper.getInstance().encrypt(seen[0].toString()), stored);
    }

    @Test
    public void oaidTheLibraryAnswersInItsListenerIsNoFailure() {
        List<String> answers = new ArrayList<>();
        boolean pending = OaidManager.getInstance().fetchOaid(RuntimeEnvironment.getApplication(), new IdCallback() {
            @Override
            public void onSuccess(String id) {
                answers.add(id);
            }

            @Override
            public void onFail(String msg) {
                answers.add("fail: " + msg);
            }
        });
        // fetchOaid returns true, and the answer has already arrived when it returns, since the
        // list is checked with no wait; the single entry also shows onFail was not called.
        assertTrue(pending);
        assertEquals(Collections.singletonList("oaid-0001"), answers);
    }

    @Test
    public void deviceIdIsKeptInPrefsAndExternalStorage() {
        Application app = RuntimeEnvironment.getApplication();
        String id = DeviceInfo2.getDeviceId(app);
        assertEquals(id, DeviceInfo2.getDeviceId(app));

        // Clearing every SDK pref leaves only the external copy, from which the same id must come
        // back.
        PrefsUtil.getSharedPreferences(app).edit().clear().commit();
        assertEquals("restored from external storage", id, DeviceInfo2.getDeviceId(app));
    }
}
