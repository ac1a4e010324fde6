/*
 * Presses Back on the open game page twice. Cancelling the first ExitDialog leaves the game
 * running and the process alive. The second press must bring a new dialog, and its confirm
 * finishes the activity and kills the process, which ShadowProcess records. pressBack sends a full
 * key press and asserts that exactly one dialog is added each time.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Process;
import android.view.KeyEvent;

import com.dorvolin.h5.GamePage;
import com.dorvolin.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExitDialogTest {

    /** Back on the game asks once; 继续游戏 stays in the game, 退出 ends the app. */
    @Test
    public void backAsksToExitCancelStaysConfirmEndsTheApp() throws Exception {
        Activity game = GamePage.open();
        Dialog exit = pressBack(game);
        click(exit, "btn_cancel");
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        Dialog again = pressBack(game);
        // A fresh dialog each press, not the cancelled one shown again.
        assertNotSame(exit, again);
        click(again, "btn_confirm");
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * ShadowDialog's shown list keeps dismissed dialogs, so the count goes 0 to 1 on the first
     * press and 1 to 2 on the second; both key halves are sent, as a real press delivers them.
     */
    private static Dialog pressBack(Activity game) {
        int shown = ShadowDialog.getShownDialogs().size();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("one exit dialog a press", shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog && exit.isShowing());
        return exit;
    }

    /**
     * Looks the id up in the dialog's own context and clicks it; an unknown name fails with a
     * NullPointerException.
     */
    private static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id)).performClick();
    }
}
