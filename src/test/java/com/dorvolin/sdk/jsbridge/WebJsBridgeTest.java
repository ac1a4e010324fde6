/*
 * Exercises WebJsBridge, the object the user-centre web view exposes as bridge, from a logged-in
 * game. Tapping the float ball opens the centre window, and the test then calls each bridge method
 * as the page would. It checks the clipboard, toasts, shared preferences, backend reports and
 * started intents. openUserCentre needs game set by LoggedIn.game and replaces page on every call.
 * assertClosed checks that the centre window is gone and whether the ball is back.
 */
package com.dorvolin.sdk.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.dorvolin.TestEnv;
import com.dorvolin.h5.Launcher;
import com.dorvolin.h5.LoggedIn;
import com.dorvolin.sdk.module.usercenter.UserCenterActivity;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.AppConfig;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.SignUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The user-centre page's calls to window.bridge, made as the page makes them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebJsBridgeTest {

    private Activity game;
    /**
     * Replaced on every openUserCentre call, so the download check reads the latest page.
     */
    private WebView page;

    @Test
    public void userCentrePageActsThroughTheBridge() throws Exception {
        game = LoggedIn.game();
        Application app = game.getApplication();
        WebJsBridge bridge = openUserCentre();

        bridge.copyTheCode("GIFT2024");
        assertEquals("GIFT2024", clipboard());
        assertEquals("GIFT2024已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        bridge.showToast("领取成功");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // getKey sorts the JSON keys, so {"b":"x","a":1} becomes a=1&b=x before it is signed with
        // the app key. An empty object signs the empty string.
        assertEquals("the sign of the params sorted by key", SignUtil.sign(app, AppConfig.getAppKey(app), "a=1&b=x"),
                bridge.getKey("{\"b\":\"x\",\"a\":1}"));
        assertEquals(SignUtil.sign(app, AppConfig.getAppKey(app), ""), bridge.getKey("{}"));
        bridge.statistics("{\"page\":\"gift\"}");
        TestEnv.await("statistics report", () -> Launcher.server.lastReport("event") != null
                && Launcher.server.lastReport("event").toString().contains("gift"));
        bridge.changeAutoLoginState("0");
        // The auto-login flag is stored under the last account's name in the autoLoginInfo
        // preferences file.
        assertEquals("0", app.getSharedPreferences("autoLoginInfo", Context.MODE_PRIVATE)
                .getString(AccountStorage.getLastAccount(app), null));
        bridge.saveIdCardInfo(20, 0, 1, -1);
        // The saved certification is not seen at once, so the main looper is idled before
        // is_verified is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, PrefsUtil.getSharedPreferences(app).getInt("is_verified", 0));
        bridge.boundPhoneSuccess("13800138000");
        // The error call after a success must not undo it: the phone and bind_phone are still set
        // afterwards.
        bridge.boundPhoneError();
        assertEquals("13800138000", PrefsUtil.getSavedPhone(app));
        assertTrue(PrefsUtil.getSharedPreferences(app).getBoolean("bind_phone", false));
        bridge.doQuery();

        // apps that are not installed
        bridge.openWxOfficalAccounts("游戏公众号");
        assertEquals("游戏公众号", clipboard());
        assertEquals("打开微信失败，您的手机还没有安装微信哦~", ShadowToast.getTextOfLatestToast());
        // With the app missing, the share URL is still left on the clipboard.
        bridge.shareGame(1, "http://game.example/share");
        assertEquals("http://game.example/share", clipboard());
        assertEquals("打开应用失败，您的手机没有安装对应的应用哦~", ShadowToast.getTextOfLatestToast());
        bridge.joinQQGroup("mqqapi://card/show_pslcard?uin=123");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("没有安装QQ"));

        // pages and apps the bridge opens; an empty url opens nothing
        shadowOf(app).clearNextStartedActivities();
        bridge.openBrower("");
        bridge.jumpToPortraitWebpage("");
        assertNull(shadowOf(app).getNextStartedActivity());
        bridge.openBrower("http://game.example/news");
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        bridge.callPhoneNum("4001234567");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
        String host = System.getProperty("sswl.api.host");
        bridge.jumpToPortraitWebpage(host + "/h5/?page=faq");
        Intent portrait = shadowOf(app).getNextStartedActivity();
        // The portrait page is a UserCenterActivity whose wv web view loads the URL taken from the
        // intent.
        Activity faq = Robolectric.buildActivity(UserCenterActivity.class, portrait).setup().get();
        WebView faqPage = faq.findViewById(ResourceUtil.getId(faq, "wv"));
        assertEquals(host + "/h5/?page=faq", shadowOf(faqPage).getLastLoadedUrl());

        bridge.download(host + "/files/gift-pack.apk");
        // Download progress reaches the page as a javascript: URL, awaited until it reports '1'.
        TestEnv.await("download", () -> "javascript:onProgress('1')".equals(shadowOf(page).getLastLoadedUrl()));

        // closing: backToGame in both forms, doBack twice, switchAccount without the ball coming back
        bridge.backToGame();
        assertClosed(true);
        openUserCentre().backToGame("{}");
        assertClosed(true);
        bridge = openUserCentre();
        // The first doBack only toasts and leaves the wv window open; the second closes it.
        bridge.doBack();
        assertEquals("再按一次返回", ShadowToast.getTextOfLatestToast());
        assertNotNull(LoggedIn.window(game, "wv"));
        bridge.doBack();
        assertClosed(true);
        openUserCentre().switchAccount();
        assertClosed(false);
    }

    private WebJsBridge openUserCentre() {
        // The ball's window root receives the touches.
        View ball = LoggedIn.window(game, "iv_logo").getRootView();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, (5,150), 80 ms apart; this pair is what opens the
        // centre window.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 150, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 5, 150, 0));
        // Lets the posted opening of the centre window run before the window is looked up.
        ShadowLooper.idleMainLooper();
        page = (WebView) LoggedIn.window(game, "wv");
        // Null if the page registered no interface named bridge.
        return (WebJsBridge) shadowOf(page).getJavascriptInterface("bridge");
    }

    private void assertClosed(boolean ballBack) {
        ShadowLooper.idleMainLooper();
        assertNull(LoggedIn.window(game, "wv"));
        // ballBack is false only for switchAccount, where the ball must stay gone.
        assertEquals(ballBack, LoggedIn.window(game, "iv_logo") != null);
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item in the primary clip, the last thing the bridge copied.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
