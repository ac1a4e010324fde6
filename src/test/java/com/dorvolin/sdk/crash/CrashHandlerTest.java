/*
 * Checks crash handling. Bugly's app id comes from config. The handler CrashHandler installs
 * writes the crash to sswlLog.log in external storage, passes it to the handler set before it, and
 * ends the process with exit code 1. NoExit turns that exit into a SecurityException so the test
 * survives. The finally block puts back the security manager and default handler.
 */
package com.dorvolin.sdk.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /** Stops System.exit for the test's duration: the exit it asks for throws instead. */
    private static class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void buglyIsSetUpFromConfigAndACrashIsLoggedThenTheProcessEnds() throws Exception {
        assertEquals("demo-bugly-id", CrashReport.getAppID());

        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] chained = new Throwable[1];
        // Set before install, so CrashHandler finds this handler as the previous one, and its
        // forwarding shows up in chained.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> chained[0] = e);
        System.setSecurityManager(new NoExit());
        try {
            CrashHandler.getInstance().install();
            RuntimeException crash = new IllegalStateException("boom");
            SecurityException exit = assertThrows(SecurityException.class,
                    () -> Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash));
            // The message carries the status from checkExit, so this proves the exit code was 1.
            assertEquals("exit 1", exit.getMessage());
            File log = new File(Environment.getExternalStorageDirectory(), "sswlLog.log");
            assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("IllegalStateException: boom"));
            assertSame("the handler installed before gets the crash too", crash, chained[0]);
        } finally {
            System.setSecurityManager(null);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
