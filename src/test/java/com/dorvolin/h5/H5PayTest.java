/*
 * Checks that the bridge's three pay forms (JSON, and plain strings with and without extinfo) open
 * PayActivity with money as a decimal yuan string and URL-decoded names. It also checks that a
 * second pay within two seconds is dropped. idleFor advances main-looper time to get past that
 * throttle between calls.
 */
package com.dorvolin.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.module.pay.activity.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class H5PayTest {

    /**
     * Waits up to TestEnv's ten seconds for the next PayActivity start, dropping other started
     * activities on the way.
     */
    private static Intent payScreen() throws Exception {
        Intent[] intent = new Intent[1];
        TestEnv.await("the pay screen", () -> (intent[0] = GameSession.started(PayActivity.class)) != null);
        return intent[0];
    }

    @Test
    public void threeFormsReachThePayScreenInYuanWithDecodedNamesOncePerTwoSeconds() throws Exception {
        H5JsBridge page = GameSession.start().bridge;
        // Drains earlier starts so that a later null means this test's calls opened nothing.
        GameSession.started(PayActivity.class);

        // Money is whole yuan: "6.00" stops the JSON form in the bridge, and the string forms throw to the page.
        page.h5Pay(GameSession.sixYuan("cp-1").replace("\"6\"", "\"6.00\""));
        assertThrows(NumberFormatException.class,
                () -> page.h5Pay("1", "r7", "n", "cp-1", "abc", "e", "CNY", "g", "n", "d", "s1", "0", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(GameSession.started(PayActivity.class));

        page.h5Pay(GameSession.sixYuan("cp-1"));
        Intent json = payScreen();
        // The JSON money "6" reaches the pay screen as "6.0".
        assertEquals("6.0", json.getStringExtra("money"));
        assertEquals("剑客", json.getStringExtra("game_role_name"));
        assertEquals("60元宝", json.getStringExtra("goods_name"));
        assertEquals("金币", json.getStringExtra("goods_desc"));
        assertEquals("12", json.getStringExtra("game_role_level"));
        assertEquals("cp-1|ext|g60|s1|r7", json.getStringExtra("cp_trade_sn") + "|" + json.getStringExtra("extinfo") + "|"
                + json.getStringExtra("goods_id") + "|" + json.getStringExtra("server") + "|" + json.getStringExtra("game_role_id"));

        // This pay follows the accepted JSON one within two seconds, so it is dropped.
        page.h5Pay("1", "r7", "%E5%89%91", "cp-2", "30", "e13", "CNY", "g30", "%E9%87%91", "d", "s2", "0", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a second pay within 2 s is dropped", GameSession.started(PayActivity.class));

        // Two seconds of looper time pass, so the same call now goes through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page.h5Pay("1", "r7", "%E5%89%91", "cp-2", "30", "e13", "CNY", "g30", "%E9%87%91", "d", "s2", "0", "");
        Intent thirteen = payScreen();
        assertEquals("30.0|剑|金|e13|cp-2", thirteen.getStringExtra("money") + "|" + thirteen.getStringExtra("game_role_name") + "|"
                + thirteen.getStringExtra("goods_name") + "|" + thirteen.getStringExtra("extinfo") + "|" + thirteen.getStringExtra("cp_trade_sn"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The 12-argument form has no extinfo: money "1" arrives as "1.0" and extinfo as "".
        page.h5Pay("1", "r7", "%E5%89%91", "cp-3", "1", "CNY", "g1", "%E9%87%91", "d", "s2", "0", "");
        Intent twelve = payScreen();
        assertEquals("1.0||cp-3", twelve.getStringExtra("money") + "|" + twelve.getStringExtra("extinfo") + "|"
                + twelve.getStringExtra("cp_trade_sn"));
    }
}
