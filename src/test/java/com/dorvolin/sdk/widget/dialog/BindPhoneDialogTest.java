/*
 * Drives the bind-phone dialog on a logged-in game screen from start to finish. It checks the
 * input errors that are caught before any request, sends an SMS code, rejects a wrong code, then
 * binds with the code the test server issued and copies the gift code. The view helper reads the
 * dialog field and resolves ids by name, so show() must run before any lookup. Steps that go to
 * the server are checked with awaitToast, which polls, while checks made only in the dialog read
 * the latest toast directly.
 */
package com.dorvolin.sdk.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.TestEnv;
import com.dorvolin.h5.Launcher;
import com.dorvolin.h5.LoggedIn;
import com.dorvolin.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BindPhoneDialogTest {

    /**
     * Set in the test and read by the view helper, so every lookup targets the dialog that was
     * shown.
     */
    private BindPhoneDialog dialog;

    @Test
    public void bindsPhoneWithTheSmsCodeAndCopiesTheGiftCode() throws Exception {
        Activity game = LoggedIn.game();
        dialog = new BindPhoneDialog(game); // what the bind-phone reminder's link opens
        dialog.show();
        EditText phone = (EditText) view("et_phone");
        EditText code = (EditText) view("et_vercode");
        TextView send = (TextView) view("btn_vercode");

        // The phone field is still empty here, so the dialog refuses without a request and the
        // toast is already present.
        send.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        view("btn_gift_code").performClick();
        assertEquals("请先绑定手机", ShadowToast.getTextOfLatestToast());
        phone.setText("13800138000");
        send.performClick();
        // Sending goes to the server, so the toast arrives later and must be polled for.
        awaitToast("验证码已发送，请注意查收");
        assertFalse("60 s before the next code", send.isEnabled());
        // The countdown label shows the seconds left; the pattern accepts 50s to 69s, so "60s" or
        // "59s" both pass if a tick elapses between click and check.
        assertTrue(send.getText().toString().matches("[56]\\ds"));

        view("btn_commit").performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        code.setText("000000");
        view("btn_commit").performClick();
        awaitToast("验证码错误");
        // A rejected code must leave the gift button hidden.
        assertEquals(View.GONE, view("btn_gift_code").getVisibility());

        // The test server records the code it sent to this number, so this commit is expected to
        // bind.
        code.setText(Launcher.server.lastSmsCode("13800138000"));
        view("btn_commit").performClick();
        // isShown needs the button and all its ancestors visible, which happens only once the bind
        // answer arrives.
        TestEnv.await("gift after binding", () -> view("btn_gift_code").isShown());
        assertEquals("绑定手机礼包", ((TextView) view("tv_gift_detail")).getText().toString());
        view("btn_gift_code").performClick();
        awaitToast("礼包码已复制到剪贴板");
        ClipboardManager cm = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().startsWith("GIFT"));
    }

    /**
     * findViewById returns null for an id the dialog lacks, so a wrong name fails at the later
     * click or cast.
     */
    private View view(String id) {
        return dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id));
    }

    /**
     * Passes only once the latest toast equals the text; an older toast with other text keeps it
     * waiting.
     */
    private static void awaitToast(String text) throws Exception {
        TestEnv.await(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
