package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for Aliyun one-click phone sign-in (not served). There is no carrier network here: the
// environment is unavailable unless the system property sswl.onekey.phone names a phone number; then the
// sign-in token is "onekey:" + that number. It shows no auth page and answers at once, in TokenRet JSON.
public class PhoneNumberAuthHelper {
    private static final String CODE_ENV_OK = "600024";
    private static final String CODE_TOKEN = "600000";
    private static final String CODE_FAIL = "404";
    private static PhoneNumberAuthHelper instance;
    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    private String sdkInfo;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void checkEnvAvailable(int type) {
        answer(CODE_ENV_OK, null);
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener prefetch) {
        String fail = failure();
        if (fail == null) {
            prefetch.onTokenSuccess("stand-in");
        } else {
            prefetch.onTokenFailed("stand-in", fail);
        }
    }

    public void getLoginToken(Context context, int timeout) {
        answer(CODE_TOKEN, "onekey:" + phone());
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    private static String phone() {
        return System.getProperty("sswl.onekey.phone");
    }

    /** The TokenRet JSON of a failure, or null when a key was given and sswl.onekey.phone names a number. */
    private String failure() {
        if (TextUtils.isEmpty(sdkInfo)) {
            return json(CODE_FAIL, "no auth SDK info", null);
        }
        return TextUtils.isEmpty(phone()) ? json(CODE_FAIL, "no carrier network (sswl.onekey.phone unset)", null) : null;
    }

    private void answer(String code, String token) {
        String fail = failure();
        if (reporter.loggerEnabled) {
            Log.i("PhoneNumberAuthHelper", fail != null ? fail : "answer " + code);
        }
        if (listener == null) {
            return;
        }
        if (fail == null) {
            listener.onTokenSuccess(json(code, "ok", token));
        } else {
            listener.onTokenFailed(fail);
        }
    }

    private static String json(String code, String msg, String token) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("token", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class PnsReporter {
        private boolean loggerEnabled;

        public void setLoggerEnable(boolean enabled) {
            loggerEnabled = enabled;
        }
    }
}
