package com.dorvolin.sdk.module.login;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.core.SswlSdk;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.response.LoginResponse;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.ResourceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * Test helper: the login pages as SswlSdk.login opens them from the game, and a user's view of them.
 */
public final class LoginScreens {

    private LoginScreens() {
    }

    /** What the game does to log in: SswlSdk.login from its activity, then the login activity it starts. */
    public static FragmentActivity open() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SswlSdk.getInstance().login(game);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(PageContainerActivity.class, intent).setup().get();
    }

    /** The page under the tag, once it is shown. */
    public static Fragment page(FragmentActivity activity, String tag) throws Exception {
        TestEnv.await(tag, () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isResumed() && f.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static <T extends View> T view(Fragment page, String id) {
        return page.getView().findViewById(ResourceUtil.getId(page.getContext(), id));
    }

    public static void type(Fragment page, String id, String text) {
        LoginScreens.<TextView>view(page, id).setText(text);
    }

    public static String text(Fragment page, String id) {
        return LoginScreens.<TextView>view(page, id).getText().toString();
    }

    public static void click(Fragment page, String id) {
        view(page, id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps a button and returns the toast it shows. */
    public static String toastOf(Fragment page, String id) {
        ShadowToast.reset();
        click(page, id);
        return ShadowToast.getTextOfLatestToast();
    }

    public static String string(String name) {
        return ResourceUtil.getString(RuntimeEnvironment.getApplication(), name);
    }

    /** An account the user made on this device earlier: registered with the backend and kept on the device. */
    public static void savedAccount(String name, String password) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LoginApiTest.Result register = new LoginApiTest.Result();
        LoginApi.getInstance().register(app, name, password, "", "0", register);
        assertNotNull(register.await().response);
        AccountStorage.saveAccount(app, name, password);
    }

    /** An account made with the backend by SMS-code login to the phone; its login reply. */
    public static LoginResponse phoneAccount(BackendServer server, String phone) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LoginApiTest.Result code = new LoginApiTest.Result();
        LoginApi.getInstance().sendCode(app, phone, "login", code);
        assertNotNull(code.await().response);
        LoginApiTest.Result login = new LoginApiTest.Result();
        LoginApi.getInstance().loginPhoneAccount(app, phone, server.lastSmsCode(phone), login);
        return (LoginResponse) login.await().response;
    }

    /** Waits until the login activity has closed, as every path that succeeds ends. */
    public static void awaitLoggedIn(Activity login) throws Exception {
        TestEnv.await("login to finish", login::isFinishing);
    }
}
