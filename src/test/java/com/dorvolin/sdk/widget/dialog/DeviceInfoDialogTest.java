/*
 * Checks the hidden device-info dialog on the login screen. The dialog opens on the ninth tap of
 * the page title, not on the eighth, and shows the device id and app id. Its copy button puts the
 * app id on the clipboard with a toast. Its clear button empties the stored H5 URL, closes the
 * dialog and finishes the screen. The text helper resolves a view by name in the dialog's context
 * and reads it as a TextView.
 */
package com.dorvolin.sdk.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorvolin.h5.Launcher;
import com.dorvolin.sdk.util.DeviceInfo2;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceInfoDialogTest {

    @Test
    public void nineQuickTapsOnAPageTitleShowIdsThatCopyAndClearWipesData() throws Exception {
        // The second element of the array is the screen whose title is tapped.
        Activity login = Launcher.toLoginScreen()[1];
        View title = login.findViewById(ResourceUtil.getId(login, "tv_title"));
        // Eight taps followed by the negative check pin the threshold at exactly nine.
        for (int i = 0; i < 8; i++) {
            title.performClick();
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof DeviceInfoDialog);
        title.performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof DeviceInfoDialog);
        assertEquals(DeviceInfo2.getDeviceId(login), text(info, "tv_deviceid"));
        assertEquals("1001", text(info, "tv_appid"));

        info.findViewById(ResourceUtil.getId(login, "btn_copy_appid")).performClick();
        ClipboardManager cm = (ClipboardManager) login.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1001", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("appId已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // The URL stored at init must be present first, so that emptying it shows the clear button
        // took effect.
        assertFalse(PrefsUtil.getString(login, "sdk_h5_url").isEmpty());
        info.findViewById(ResourceUtil.getId(login, "btn_clear")).performClick();
        assertEquals("", PrefsUtil.getString(login, "sdk_h5_url"));
        assertFalse(info.isShowing());
        assertTrue(login.isFinishing());
    }

    /**
     * Throws ClassCastException if the named view is not a TextView.
     */
    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id))).getText().toString();
    }
}
