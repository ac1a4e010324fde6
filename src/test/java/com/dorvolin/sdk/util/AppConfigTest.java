/*
 * Checks where AppConfig takes its settings from. It can read a payload in the APK signing block,
 * either plain or encrypted under a "data" key, or fall back to the asset bundled with the app
 * when there is no block. For LeBian packages, a stored sswl_channel.conf file wins over the
 * block. Each case writes a fresh APK, points the application's sourceDir at it, clears the cached
 * config and loads again; leBian is reset after each test.
 */
package com.dorvolin.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dorvolin.sdk.thirdparty.DeviceUtils;
import com.dorvolin.walle.PayloadReaderTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void readAssetAgain() throws Exception {
        // Clearing leBian and reloading with no block restores the asset config for the next test.
        setStatic(DeviceUtils.class, "leBian", null);
        reload(null);
    }

    @Test
    public void encryptedConfigInApkSigningBlockIsReadAndAppIdFallsBackToMetaData() throws Exception {
        String config = "{\"sswl\":{\"appKey\":\"block-key\",\"gameActivity\":\"com.example.Game\"}}";
        // The block holds the config encrypted with CipherHelper under "data"; it has no appId, so
        // getAppId must come from meta-data, here "1001".
        reload("{\"data\":\"" + CipherHelper.getInstance().encrypt(config) + "\"}");

        assertEquals("block-key", AppConfig.getAppKey(app));
        assertEquals("com.example.Game", AppConfig.getGameActivity(app));
        assertEquals("1001", AppConfig.getAppId(app));
        // Reading the config from the block also sets from_host in the sswl_plugin prefs.
        assertTrue(app.getSharedPreferences("sswl_plugin", Context.MODE_PRIVATE).getBoolean("from_host", false));
    }

    @Test
    public void storedFileThenSigningBlockThenAsset() throws Exception {
        reload(null);
        assertEquals("h5demo-app-key", AppConfig.getAppKey(app));

        File stored = new File(app.getFilesDir(), "sswl_channel.conf");
        Files.write(stored.toPath(), "{\"sswl\":{\"appId\":\"3\",\"appKey\":\"stored-key\"}}".getBytes("UTF-8"));
        // A stored file with stored-key exists, but with leBian unset the block's block-key is
        // used.
        reload("{\"sswl\":{\"appId\":\"2\",\"appKey\":\"block-key\"}}");
        assertEquals("the stored file is only for LeBian packages", "block-key", AppConfig.getAppKey(app));

        setStatic(DeviceUtils.class, "leBian", true);
        reload("{\"sswl\":{\"appId\":\"2\",\"appKey\":\"block-key\"}}");
        assertEquals("stored-key", AppConfig.getAppKey(app));

        // With the stored file gone, a LeBian package falls back to the block and writes what it
        // read into that file again.
        assertTrue(stored.delete());
        reload("{\"sswl\":{\"appId\":\"2\",\"appKey\":\"block-key\"}}");
        assertEquals("block-key", AppConfig.getAppKey(app));
        assertTrue("a LeBian package keeps what it read", new String(Files.readAllBytes(stored.toPath()), "UTF-8").contains("block-key"));
    }

    /** Points the installed APK at one with that signing-block payload (none when null) and loads the config anew. */
    private void reload(String payload) throws Exception {
        File apk = tmp.newFile();
        byte[] zip = PayloadReaderTest.zip();
        // With no payload the APK is the plain zip, so loading falls through to the asset.
        Files.write(apk.toPath(), payload == null ? zip : PayloadReaderTest.withSigningBlock(zip, payload));
        app.getApplicationInfo().sourceDir = apk.getPath();
        // The cached configContent is cleared so that loadConfig reads this APK rather than
        // returning the earlier result.
        setStatic(AppConfig.class, "configContent", null);
        AppConfig.loadConfig(app);
    }

    /**
     * Sets a private static field by reflection; the null target is what a static field takes.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
