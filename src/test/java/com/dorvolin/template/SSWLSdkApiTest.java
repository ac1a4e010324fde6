package com.dorvolin.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorvolin.TestEnv;
import com.dorvolin.h5.Launcher;
import com.dorvolin.h5.MainActivity;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.core.SswlSdk;
import com.dorvolin.sdk.module.login.LoginApi;
import com.dorvolin.sdk.module.login.LoginResultNotifier;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.LoginResponse;
import com.dorvolin.sdk.util.PermissionConfig;
import com.dorvolin.sdk.util.PrefsUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * SSWLSdkApiImpl with the id-1 channel that the shipped sswl_config.json selects, as MainActivity uses it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SSWLSdkApiTest {

    @Test
    public void initAfterConfigThenLoginResultReachesGameAndLoginIsThrottled() throws Exception {
        Activity game = Launcher.toLoginScreen()[0];
        Application app = RuntimeEnvironment.getApplication();
        // init succeeded after the config call: the server's config is stored and login has opened the login screen
        assertTrue(PrefsUtil.getString(app, "sdk_h5_url").startsWith("http://127.0.0.1:"));

        // a second login within 2 s is dropped; after 2 s it goes through
        SSWLSdkApi.getInstance().login(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SSWLSdkApi.getInstance().login(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PageContainerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the SDK's login result goes through the channel to the game, which loads the game URL
        final LoginResponse[] res = new LoginResponse[1];
        LoginApi.getInstance().register(app, "player06", "secret06", "", "0", new LoginCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                res[0] = (LoginResponse) response;
            }
        });
        TestEnv.await("registration", () -> res[0] != null);
        LoginResultNotifier.getInstance().notifyLoginResult(app, res[0], true);
        shadowOf(Looper.getMainLooper()).idle();
        String url = webViewUrl(game.findViewById(android.R.id.content));
        assertNotNull("no game page", url);
        assertEquals(res[0].getH5GameUrl(), url);
    }

    /** A server that refuses the config request (here: down for maintenance) ends init with a failure the game hears of. */
    @Test
    public void configRefusedByTheServerReachesTheGameAsInitFailure() throws Exception {
        HttpServer down = TestEnv.answering("{\"state\":0,\"code\":503,\"msg\":\"服务器维护中\"}");
        System.setProperty("sswl.api.host", "http://127.0.0.1:" + down.getAddress().getPort());
        // the SDK initialises once a process: here it runs again, and again for the other case after this one
        ReflectionHelpers.setField(SSWLSdkApi.getInstance(), "mSdkInited", false);
        ReflectionHelpers.setField(SswlSdk.getInstance(), "initialized", false);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConfig.allPermissions);
            Robolectric.buildActivity(MainActivity.class).setup();
            TestEnv.await("init failure", () -> ShadowLog.getLogsForTag("min77").stream()
                    .anyMatch(l -> l.msg.equals("初始化失败：服务器维护中")));
        } finally {
            down.stop(0);
            ReflectionHelpers.setField(SswlSdk.getInstance(), "initialized", false);
        }
    }

    private static String webViewUrl(View v) {
        if (v instanceof com.tencent.smtt.sdk.WebView) {
            return ((com.tencent.smtt.sdk.WebView) v).getUrl();
        }
        if (v instanceof android.webkit.WebView) {
            return ((android.webkit.WebView) v).getUrl();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String url = webViewUrl(((ViewGroup) v).getChildAt(i));
                if (url != null) {
                    return url;
                }
            }
        }
        return null;
    }
}
