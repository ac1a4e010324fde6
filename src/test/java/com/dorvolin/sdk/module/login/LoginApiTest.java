/*
 * Exercises LoginApi against the shared test backend and along two failure paths. Result keeps
 * whichever callback fires, and its await blocks until either a response or a code is set. The
 * first test registers and logs in, checks the reply and SessionConfig.TOKEN, and then checks that
 * a wrong password returns the server's code and message without changing that token. The other
 * tests cut the network in Robolectric's ConnectivityManager, or point the API host property at a
 * server that answers with HTML.
 */
package com.dorvolin.sdk.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dorvolin.TestEnv;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.request.SessionConfig;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.LoginResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;


@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {

    @ClassRule
    public static final TestEnv.Backend backend = new TestEnv.Backend();

    /** What one call handed to its callback. */
    static class Result extends LoginCallback {
        BaseResponse response;
        /**
         * An Integer rather than an int, so null means no failure has been reported yet.
         */
        Integer code;
        String message;

        @Override
        public void onSuccess(BaseResponse response) {
            this.response = response;
        }

        @Override
        public void onFailure(int code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * Returns this so a test can wait and read the result in one expression.
         */
        Result await() throws Exception {
            TestEnv.await("login reply", () -> response != null || code != null);
            return this;
        }
    }

    @Test
    public void registeredAccountLogsInAndWrongPasswordGetsServerMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginApi api = LoginApi.getInstance();
        Result register = new Result();
        api.register(app, "player01", "secret01", "", "0", register);
        assertNotNull("register failed: " + register.await().message, register.response);

        Result login = new Result();
        api.loginNormalAccount(app, "player01", "secret01", login);
        LoginResponse res = (LoginResponse) login.await().response;
        assertNotNull("login failed: " + login.message, res);
        assertEquals("player01", res.getUserName());
        // The game URL must point at the local test server.
        assertTrue(res.getH5GameUrl().startsWith("http://127.0.0.1:"));
        assertEquals(res.getToken(), SessionConfig.TOKEN);

        Result wrong = new Result();
        api.loginNormalAccount(app, "player01", "nope1234", wrong);
        wrong.await();
        // The backend's code 1004 and its message reach the callback unchanged.
        assertEquals(Integer.valueOf(1004), wrong.code);
        assertEquals("密码错误", wrong.message);
        assertEquals("a failed login keeps the session", res.getToken(), SessionConfig.TOKEN);
    }

    @Test
    public void offlineCallFailsAtOnceWithoutNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the call fails with code -1 before returning, so no wait is
        // needed.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        Result offline = new Result();
        LoginApi.getInstance().loginNormalAccount(app, "player01", "secret01", offline);
        assertEquals(Integer.valueOf(-1), offline.code);
    }

    @Test
    public void replyThatIsNotJsonFailsTheCall() throws Exception {
        HttpServer gateway = TestEnv.answering("<html>502 Bad Gateway</html>");
        // The host property is switched to the HTML server, then restored in finally and the
        // server stopped, so later tests use the test backend again.
        String host = System.getProperty("sswl.api.host");
        System.setProperty("sswl.api.host", "http://127.0.0.1:" + gateway.getAddress().getPort());
        try {
            Result result = new Result();
            LoginApi.getInstance().loginNormalAccount(RuntimeEnvironment.getApplication(), "player01", "secret01", result);
            // A reply that cannot be read as JSON fails with code 0.
            assertEquals(Integer.valueOf(0), result.await().code);
        } finally {
            System.setProperty("sswl.api.host", host);
            gateway.stop(0);
        }
    }
}
