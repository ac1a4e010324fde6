/*
 * Robolectric tests of Fettler's patch folder, the sswl folder under the app's external files dir.
 * init writes the installed versionCode to a version file there, and removes sswl.dex when the
 * version or the APK bytes differ from the last init. start loads sswl.dex and the paths given to
 * addDexPath, which the test sees through log lines tagged Fettler. Each test clears
 * Fettler.instance before init so no earlier instance carries over.
 */
package hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class FettlerTest {

    @Test
    public void patchesStayForTheSameInstallAndGoWhenTheVersionOrApkChanges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow's mutable package info makes the package manager report the sourceDir and
        // versionCode set here, so they can change between init calls.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        File apk = new File(app.getCacheDir(), "base.apk");
        Files.write(apk.toPath(), "apk 1".getBytes("UTF-8"));
        installed.applicationInfo.sourceDir = apk.getPath();
        installed.versionCode = 7;
        File dir = new File(app.getExternalFilesDir(null), "sswl");

        Fettler.instance = null;
        Fettler.init(app);
        assertEquals("7", FileUtils.readFirstLine(new File(dir, "version").getPath()));
        File patch = new File(dir, "sswl.dex");
        Files.write(patch.toPath(), "patch".getBytes("UTF-8"));

        // Same versionCode 7 and same APK bytes as the first init.
        Fettler.init(app);
        assertTrue("same version and APK keep the patch", patch.exists());

        installed.versionCode = 8;
        Fettler.init(app);
        assertFalse("a new version drops the patch", patch.exists());
        assertEquals("8", FileUtils.readFirstLine(new File(dir, "version").getPath()));

        Files.write(patch.toPath(), "patch".getBytes("UTF-8"));
        // versionCode stays 8, so only the APK's bytes differ from the previous init.
        Files.write(apk.toPath(), "apk 2".getBytes("UTF-8"));
        Fettler.init(app);
        assertFalse("a changed APK drops the patch", patch.exists());
    }

    /** Start loads the patch that the downloader checks and those added with addDexPath, no other dex file in the shared folder. */
    @Test
    public void startLoadsTheDownloadedAndTheAddedPatchesOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalFilesDir(null), "sswl");
        Fettler.instance = null;
        Fettler.init(app);
        Files.write(new File(dir, "sswl.dex").toPath(), "patch".getBytes("UTF-8"));
        Files.write(new File(dir, "other.dex").toPath(), "other".getBytes("UTF-8"));
        File added = new File(app.getCacheDir(), "fix.dex");
        Files.write(added.toPath(), "fix".getBytes("UTF-8"));

        // Drops the log lines from init so only those from start are read.
        ShadowLog.clear();
        Fettler.instance.addDexPath(added.getPath()).start();
        TreeSet<String> loaded = new TreeSet<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Fettler")) {
            if (item.msg.startsWith("===== 正在修复 ")) {
                // A line such as "===== 正在修复 /cache/fix.dex =====" loses its closing marker, and
                // File.getName keeps the last path segment, fix.dex.
                loaded.add(new File(item.msg.replace(" =====", "")).getName());
            }
        }
        // The TreeSet sorts and removes repeats, so load order is not tested; other.dex, never
        // added, must be absent.
        assertEquals(Arrays.asList("fix.dex", "sswl.dex"), new ArrayList<>(loaded));
    }
}
