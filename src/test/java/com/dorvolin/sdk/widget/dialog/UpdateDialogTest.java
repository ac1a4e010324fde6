/*
 * Sets a newer server version before the login screen opens, so startup shows an optional
 * UpdateDialog whose close control is visible. Update opens a DownloadProgressDialog. The test
 * then polls the started activities for an apk install intent and checks that the progress reads
 * 100% and has closed, and that the server got an "update" report. It then stops the host so that
 * a second download fails with a toast while the update dialog stays up. Finally, close reports
 * "cancel".
 */
package com.dorvolin.sdk.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvolin.TestEnv;
import com.dorvolin.h5.Launcher;
import com.dorvolin.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpdateDialogTest {

    @Test
    public void optionalUpdateDownloadsWithProgressThenCancelCloses() throws Exception {
        // Static and set before startup, because the version check runs while the login screen
        // opens.
        BackendServer.newVersion = "2.0.0";
        Activity game = Launcher.toLoginScreen()[0];
        BackendServer server = TestEnv.startServer();
        Application app = game.getApplication();
        // Index 0: the update dialog is the first dialog shown in this run.
        Dialog update = ShadowDialog.getShownDialogs().get(0);
        assertTrue(update instanceof UpdateDialog);
        assertTrue(((TextView) update.findViewById(id(game, "tv_content"))).getText().toString().contains("2.0.0"));
        assertEquals("optional: it can be closed", View.VISIBLE, update.findViewById(id(game, "tv_close")).getVisibility());

        update.findViewById(id(game, "btn_update")).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadProgressDialog);
        Intent[] install = new Intent[1];
        // Each poll consumes one started activity and keeps only an intent with the apk MIME type;
        // the one-slot array lets the lambda store it.
        TestEnv.await("install of the downloaded apk", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && "application/vnd.android.package-archive".equals(next.getType())) {
                install[0] = next;
            }
            return install[0] != null;
        });
        // The file name carries the version set at the top.
        assertTrue(install[0].getData().toString().endsWith("game-2.0.0.apk"));
        assertEquals("100%", ((TextView) progress.findViewById(id(game, "tv_progress"))).getText().toString());
        assertFalse(progress.isShowing());
        // The report is sent asynchronously after the choice, so it is polled for.
        TestEnv.await("choice reported", () -> server.lastReport("updateReport") != null);
        assertEquals("update", server.lastReport("updateReport").get("action"));

        // The apk's host is gone: the progress closes and a toast says so, the update stays offered
        Launcher.server.stop();
        update.findViewById(id(game, "btn_update")).performClick();
        // The latest dialog is now the new progress dialog opened for the failing download.
        Dialog failed = ShadowDialog.getLatestDialog();
        TestEnv.await("download failure toast", () -> "连接服务器失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failed.isShowing());
        assertTrue(update.isShowing());

        update.findViewById(id(game, "tv_close")).performClick();
        assertFalse(update.isShowing());
        // lastReport gives the newest report, so its action moves from "update" to "cancel" once
        // close is reported.
        TestEnv.await("cancel reported", () -> "cancel".equals(server.lastReport("updateReport").get("action")));
    }

    private static int id(Activity a, String name) {
        return ResourceUtil.getId(a, name);
    }
}
