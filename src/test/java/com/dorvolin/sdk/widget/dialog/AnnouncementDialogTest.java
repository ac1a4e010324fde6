/*
 * Follows the dialogs a logged-in game shows. First comes a notice dialog loaded from the test
 * server's notice page, then an update dialog that appears only after the notice is read. Last
 * comes a three-page announcement whose button reads "下一页" until the last page. The server is set
 * to three pages and a forced update to 2.0.0 before the game starts, and dialogs are found
 * through Robolectric's list of shown dialogs.
 */
package com.dorvolin.sdk.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dorvolin.TestEnv;
import com.dorvolin.h5.LoggedIn;
import com.dorvolin.sdk.util.ConfigHelper;
import com.dorvolin.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AnnouncementDialogTest {

    @Test
    public void noticeAfterInitThenUpdateCheckAndAnnouncementPagedAfterLogin() throws Exception {
        // These static server settings must be in place before LoggedIn.game(), which starts the
        // calls that read them.
        BackendServer.announcementPages = 3;
        BackendServer.newVersion = "2.0.0";
        BackendServer.forceUpdate = true;
        Activity game = LoggedIn.game();
        // The notice is shown first and the announcement second; both are AnnouncementDialog, so
        // indexes 0 and 1 below rely on that order.
        TestEnv.await("announcement after login", () -> announcements().size() == 2);

        Dialog notice = announcements().get(0);
        assertTrue(url(notice), url(notice).matches("http://127\\.0\\.0\\.1:\\d+/h5/\\?page=notice&.*"));
        Button read = notice.findViewById(ResourceUtil.getId(game, "btn_know"));
        assertEquals("已阅读", read.getText().toString());
        read.performClick();
        assertFalse(notice.isShowing());
        TestEnv.await("update check once the notice is read", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals("forced: no close", View.GONE,
                ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(game, "tv_close")).getVisibility());

        Dialog announcement = announcements().get(1);
        assertEquals(ConfigHelper.getInstance().getAnnouncementUrl(game), url(announcement));
        Button next = announcement.findViewById(ResourceUtil.getId(game, "btn_know"));
        assertEquals("下一页", next.getText().toString());
        // Each click asks the page for the next index, first 1 and then 2; with three pages index
        // 2 is the last, so the button turns to "已阅读" and the third click closes the dialog.
        next.performClick();
        assertEquals("javascript:nextPage('1')", url(announcement));
        next.performClick();
        assertEquals("javascript:nextPage('2')", url(announcement));
        assertEquals("已阅读", next.getText().toString());
        next.performClick();
        assertFalse(announcement.isShowing());
    }

    /**
     * Keeps only AnnouncementDialog instances, in the order ShadowDialog lists the shown dialogs.
     */
    private static List<Dialog> announcements() {
        List<Dialog> list = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AnnouncementDialog) {
                list.add(d);
            }
        }
        return list;
    }

    /**
     * Reads the last URL loaded into the dialog's "wv" WebView, which includes javascript: calls.
     */
    private static String url(Dialog dialog) {
        return shadowOf((WebView) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "wv"))).getLastLoadedUrl();
    }
}
