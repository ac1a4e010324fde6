/*
 * Calls the page's window.Android bridge as a game would, after GamePage.open: clipboard
 * read-back, version code, then role reports in a JSON form and a plain-argument form. Each report
 * is checked through AppStorage.currentRoleParam, which must hold the type, server, role and level
 * of the last report with its H5 flag set. Malformed input then shows which calls end quietly,
 * which throw to the page, and that a missing or empty time is still reported.
 */
package com.dorvolin.h5;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.core.AppStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class H5JsBridgeTest {

    /** The page calls window.Android as a game does, with good input, then with fields the code can't read. */
    @Test
    public void pageCallsEachBridgeMethodAndBadFieldsReportNothing() throws Exception {
        MainActivity game = GamePage.open();
        WebView web = GamePage.webView(game);
        H5JsBridge bridge = GamePage.bridge(game);

        ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "礼包码 A1&B2"));
        // The bridge replies by loading a javascript: URL that calls the named function with the
        // clipboard text, URL-encoded as UTF-8 and then Base64-encoded; idling the main looper
        // lets that load happen.
        bridge.getCopyText("onCopy");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:onCopy('") && js.endsWith("')"));
        // Strips the prefix and the trailing "')" to get the Base64 text, then reverses both
        // encodings, so the space and & come back intact.
        byte[] text = Base64.decode(js.substring("javascript:onCopy('".length(), js.length() - 2), Base64.DEFAULT);
        assertEquals("礼包码 A1&B2", URLDecoder.decode(new String(text, "UTF-8"), "UTF-8"));
        assertEquals(2, bridge.getVersionCode());

        bridge.createRole("{\"server_id\":\"3\",\"server_name\":\"三区\",\"role_id\":\"r1\",\"role_name\":\"剑客\",\"level\":1,\"time\":\"1700000000\"}");
        assertRole("createRole", "3", "r1", 1);
        bridge.serverLogin("{\"server_id\":\"3\",\"server_name\":\"三区\",\"role_id\":\"r1\",\"role_name\":\"剑客\",\"level\":1,\"vip_level\":2,\"time\":\"1700000010\"}");
        assertRole("enterServer", "3", "r1", 1);
        // The server-login form also carries a VIP level, kept on the current role.
        assertEquals(2, AppStorage.currentRoleParam.getVipLevel());
        bridge.roleLevel("{\"server_id\":\"3\",\"role_id\":\"r1\",\"level\":12,\"other_level\":4,\"time\":\"1700000020\"}");
        assertRole("levelUp", "3", "r1", 12);
        assertEquals(4, AppStorage.currentRoleParam.getRoleOtherLevel());
        // The plain form has no server or level argument, yet the role is reported with server "1"
        // and level 1.
        bridge.createRole("u1", "r2", "1700000030", "sign");
        assertRole("createRole", "1", "r2", 1);
        bridge.roleLevel("u1", "r2", "7", "1700000040", "sign");
        assertRole("levelUp", "1", "r2", 7);
        // The online calls assert nothing; they only must not throw.
        bridge.roleOnline("{\"role_id\":\"r2\"}");
        bridge.roleOnline("u1", "r2", "60", "sign");

        // Not JSON, or a level that is no number in the plain form: the call ends quietly and no role is reported
        RoleParam last = AppStorage.currentRoleParam;
        bridge.serverLogin("role r3");
        bridge.roleLevel("u1", "r3", "thirteen", "1700000050", "sign");
        // A JSON form with a "time" that is no number throws to the page
        assertThrows(NumberFormatException.class, () -> bridge.createRole("{\"role_id\":\"r3\",\"time\":\"soon\"}"));
        assertSame(last, AppStorage.currentRoleParam);

        // A JSON form with no "time" is still reported
        bridge.roleLevel("{\"server_id\":\"3\",\"role_id\":\"r3\",\"level\":13}");
        // With no time field, level 13 is still reported.
        assertRole("levelUp", "3", "r3", 13);
        bridge.createRole("{\"server_id\":\"4\",\"role_id\":\"r4\"}");
        // A JSON form without a level reports level 0.
        assertRole("createRole", "4", "r4", 0);
        bridge.serverLogin("{\"server_id\":\"4\",\"role_id\":\"r4\",\"level\":2,\"time\":\"\"}");
        // An empty time string is accepted too.
        assertRole("enterServer", "4", "r4", 2);
    }

    /**
     * Compares the last reported role with the expected values and requires the H5 flag.
     */
    private static void assertRole(String type, String serverId, String roleId, int level) {
        RoleParam role = AppStorage.currentRoleParam;
        assertEquals(type, role.getType());
        assertEquals(serverId, role.getServerId());
        assertEquals(roleId, role.getRoleId());
        assertEquals(level, role.getRoleLevel());
        assertTrue(role.isFromH5());
    }
}
