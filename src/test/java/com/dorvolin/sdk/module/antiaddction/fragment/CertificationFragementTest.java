/*
 * Checks the real-name certification form in two ways. In the first, a new user reaches the form
 * from the trial notice at login. In the second, the form is opened directly with different intent
 * extras. The first test runs the whole flow through Player and ends when the game page loads its
 * /game URL. The second sets a static callback on CertificationActivity before building the page,
 * so the close button's failure message can be read back, and uses TestEnv.startServer with no
 * logged-in session.
 */
package com.dorvolin.sdk.module.antiaddction.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.core.callback.UserInfoListener;
import com.dorvolin.sdk.core.entity.AntiAddictionInfo;
import com.dorvolin.sdk.module.antiaddction.Player;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CertificationFragementTest {

    /** At login the new user goes from the trial notice to the form, gets the form's checks, then certifies. */
    @Test
    public void newUserCertifiesAtLoginAfterTheFormsChecks() throws Exception {
        Player player = new Player();
        Activity page = player.open();
        // btn_verify switches the same screen to the form, so page is still used for the form's
        // fields.
        Player.press(page, "btn_verify");

        // The checks run in order: an empty name is caught before the ID is looked at. The two
        // 18-character IDs differ only in their last character, and this first one is refused.
        Player.press(page, "btn_commit");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        Player.type(page, "et_name", "张三");
        Player.type(page, "et_idcard", "110105199003071230");
        Player.press(page, "btn_commit");
        assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());

        Player.type(page, "et_idcard", "110105199003071239");
        Player.press(page, "btn_commit");
        SharedPreferences prefs = PrefsUtil.getSharedPreferences(page);
        // Storing happens after the reply, so the test waits for is_verified. The stored age must
        // equal the full years since the date given to LocalDate.of, with underage 0 and play_time
        // -1.
        TestEnv.await("the stored result", () -> prefs.getInt("is_verified", 0) == 1);
        assertEquals(Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears(), prefs.getInt("age", 0));
        assertEquals(0, prefs.getInt("underage", -1));
        assertEquals(-1, prefs.getInt("play_time", 0));
        // The form finishes itself. closeFinished destroys it and resumes the game screen, which
        // must then load the /game URL.
        assertTrue(page.isFinishing());
        player.closeFinished();
        TestEnv.await("the game page", () -> player.page() != null
                && shadowOf(player.page()).getLastLoadedUrl().endsWith("/game"));
    }

    /** The form's rules: name, then ID number (18 with its check character, or 15 digits), then the server; close by mode. */
    @Test
    public void formChecksTheNameThenTheIdCardAndClosesByItsMode() throws Exception {
        TestEnv.startServer();
        final String[] failed = new String[1];
        CertificationActivity.setCallback(new UserInfoListener() {
            @Override
            public void onSuccess(AntiAddictionInfo info) {
            }

            @Override
            public void onFail(String message) {
                failed[0] = message;
            }
        });
        CertificationActivity page = Robolectric.buildActivity(CertificationActivity.class, new Intent()).setup().get();
        // A name made only of spaces counts as empty.
        Player.type(page, "et_name", "   ");
        Player.press(page, "btn_commit");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        Player.type(page, "et_name", "王五");
        // Each of these is refused by the form itself: an empty ID, 17 characters, an X in the
        // middle, and a final letter that is not x.
        for (String id : new String[]{"", "11010519900307123", "11010519900307X239", "11010519900307101a"}) {
            Player.type(page, "et_idcard", id);
            Player.press(page, "btn_commit");
            assertEquals(id, "身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
        }
        // what the form lets through goes to the backend, which refuses it here: there is no session
        for (String id : new String[]{"11010519900307101x", "110105900307123"}) {
            // The toast is reset each round so the wait sees this ID's reply and not the last one.
            // An 18-character ID ending in lower-case x and a 15-digit ID both pass the form and
            // reach the server.
            ShadowToast.reset();
            Player.type(page, "et_idcard", id);
            Player.press(page, "btn_commit");
            TestEnv.await(id, () -> "登录信息已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        }

        // In the default mode the close button reports the cancel through onFail and finishes the
        // page.
        Player.press(page, "tv_close");
        assertEquals("取消实名认证", failed[0]);
        assertTrue(page.isFinishing());
        // EXTRA_IS_FORCE hides the close button and makes back do nothing, so the page does not
        // finish.
        Intent forced = new Intent().putExtra(CertificationActivity.EXTRA_IS_FORCE, true);
        CertificationActivity forcedPage = Robolectric.buildActivity(CertificationActivity.class, forced).setup().get();
        assertFalse(forcedPage.findViewById(ResourceUtil.getId(forcedPage, "tv_close")).isShown());
        forcedPage.onBackPressed();
        assertFalse(forcedPage.isFinishing());
        // forced at login while the trial notice is on, as the login screen opens it: the form, not a blank page
        Intent atLogin = new Intent(forced).putExtra(CertificationActivity.EXTRA_IS_LOGIN, true)
                .putExtra(CertificationActivity.EXTRA_IS_SHOW_EXPERIENCE, true);
        // Forced at login with the trial-notice flag set, the page must still show the name field.
        CertificationActivity loginPage = Robolectric.buildActivity(CertificationActivity.class, atLogin).setup().get();
        assertTrue(loginPage.findViewById(ResourceUtil.getId(loginPage, "et_name")).isShown());
    }
}
