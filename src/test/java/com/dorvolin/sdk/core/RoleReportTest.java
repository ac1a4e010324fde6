/*
 * Covers two role paths. A serverLogin JSON sent through the page's bridge fills RoleInfoHolder
 * and marks the role as coming from H5. Three direct SswlSdk calls each send one report to the
 * backend Launcher started: createRole, roleLevelUp and enterServer. assertReport checks the
 * fields all three reports share, plus the level and vip that differ.
 */
package com.dorvolin.sdk.core;

import com.dorvolin.TestEnv;
import com.dorvolin.h5.GamePage;
import com.dorvolin.h5.Launcher;
import com.dorvolin.h5.MainActivity;
import com.dorvolin.sdk.core.entity.PayRequest;
import com.dorvolin.sdk.util.RoleInfoHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Map;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RoleReportTest {

    /**
     * The page's role goes through the channel to the SDK, whose server report is left to the H5 game's own server;
     * a game's direct calls on SswlSdk report to the backend, their numbers parsed.
     */
    @Test
    public void pageRoleReachesSdkAndGameCallsReportCreateLevelUpAndEnterServer() throws Exception {
        MainActivity game = GamePage.open();
        // level is a JSON number here, and the server fields are strings; getRoleLevel gives back
        // the int 8.
        GamePage.bridge(game).serverLogin("{\"server_id\":\"3\",\"server_name\":\"三区\",\"role_id\":\"r1\",\"role_name\":\"剑客\",\"level\":8,\"time\":\"1700000000\"}");
        PayRequest role = RoleInfoHolder.getRoleData();
        assertEquals("r1", role.getRoleId());
        assertEquals(8, role.getRoleLevel());
        assertTrue(role.isFromH5());

        SswlSdk sdk = SswlSdk.getInstance();
        // Of the last three arguments, the first becomes role_level and the third vip_level, as
        // the assertions pair them. For example, "20", "3", "1" gives level 20 and vip 1.
        sdk.submitRoleData(game, "5", "五区", "r2", "法师", "1", "0", "0");
        sdk.submitPayLegacy(game, "5", "五区", "r2", "法师", "20", "3", "1");
        sdk.reportEvent(game, "5", "五区", "r2", "法师", "21", "3", "2");
        BackendServer server = Launcher.server;
        // The reports arrive asynchronously, so all three kinds are awaited together before any is
        // checked.
        TestEnv.await("role reports", () -> !server.requests("createRole").isEmpty()
                && !server.requests("roleLevelUp").isEmpty() && !server.requests("enterServer").isEmpty());
        assertReport(server.requests("createRole").get(0), "1", "0");
        assertReport(server.requests("roleLevelUp").get(0), "20", "1");
        assertReport(server.requests("enterServer").get(0), "21", "2");
        // The last call, with level "21", also updates the held role, parsed to the int 21.
        assertEquals(21, RoleInfoHolder.getRoleData().getRoleLevel());
    }

    private static void assertReport(Map<String, String> report, String level, String vip) {
        assertEquals("5", report.get("server_id"));
        assertEquals("五区", report.get("server_name"));
        assertEquals("r2", report.get("role_id"));
        assertEquals("法师", report.get("role_name"));
        assertEquals(level, report.get("role_level"));
        assertEquals(vip, report.get("vip_level"));
    }
}
