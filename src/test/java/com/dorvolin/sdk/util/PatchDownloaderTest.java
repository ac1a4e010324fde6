/*
 * Tests the hot-fix patch path. With the backend offering a dex and its MD5, starting MainActivity
 * downloads it to sswl/sswl.dex under the external files dir and records patch_verified true. A
 * download answered with HTTP 404 reports "HTTP 404" to onFail. Verifying a file against a wrong
 * MD5 deletes it, leaves a "tmp" entry beside it and records patch_verified false.
 */
package com.dorvolin.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.dorvolin.TestEnv;
import com.dorvolin.h5.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PatchDownloaderTest {

    /**
     * The content only has to match its own MD5; after download it is compared byte for byte.
     */
    private static final byte[] DEX = "dex\n035 patch".getBytes();
    /**
     * A class rule, so the backend is set up once and shared by all three tests.
     */
    @ClassRule
    public static final TestEnv.Backend backend = new TestEnv.Backend();

    @Test
    public void startDownloadsThePatchConfigNamesAndKeepsItWhenItsMd5Matches() throws Exception {
        // The MD5 offered is computed from the same bytes, so verification should pass.
        backend.server.offerPatch("v4.1.0", DEX, hotfix.Md5Utils.bytesMd5(DEX));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionConfig.allPermissions);
        Robolectric.buildActivity(MainActivity.class).setup();

        File patch = new File(app.getExternalFilesDir(null), "sswl/sswl.dex");
        // The wait is only for the key to exist, so it ends on either outcome; the next line then
        // requires true.
        TestEnv.await("patch checked", () -> PrefsUtil.getSharedPreferences(app).contains("patch_verified"));
        assertTrue(PrefsUtil.getSharedPreferences(app).getBoolean("patch_verified", false));
        assertArrayEquals(DEX, Files.readAllBytes(patch.toPath()));
    }

    @Test
    public void downloadAnsweredWithAnErrorStatusFails() throws Exception {
        // Port 0 lets the system pick a free port; every path answers 404 with length -1, meaning
        // no body.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        http.start();
        String[] failed = new String[1];
        // The server is stopped in finally, so a timed-out wait does not leave it running.
        try {
            new PatchDownloader(RuntimeEnvironment.getApplication()).downloadDex(
                    "http://127.0.0.1:" + http.getAddress().getPort() + "/patch/sswl.dex", new PatchDownloader.DownloadListener() {
                        @Override
                        public void onSuccess(String filePath) {
                        }

                        @Override
                        public void onProgress(float progress) {
                        }

                        @Override
                        public void onFail(String reason) {
                            failed[0] = reason;
                        }
                    });
            TestEnv.await("download failure", () -> failed[0] != null);
        } finally {
            http.stop(0);
        }
        assertEquals("HTTP 404", failed[0]);
    }

    @Test
    public void patchWithWrongMd5IsDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File patch = new File(app.getExternalFilesDir(null), "sswl/sswl.dex");
        patch.getParentFile().mkdirs();
        Files.write(patch.toPath(), DEX);

        // The hash given is not DEX's MD5, so the check must fail.
        new PatchDownloader(app).verifyPatchMd5(patch.getPath(), "0123456789abcdef0123456789abcdef");
        assertFalse(patch.exists());
        assertTrue(new File(patch.getParentFile(), "tmp").exists());
        // With a default of true, the assert passes only if the key is present and false.
        assertFalse(PrefsUtil.getSharedPreferences(app).getBoolean("patch_verified", true));
    }
}
