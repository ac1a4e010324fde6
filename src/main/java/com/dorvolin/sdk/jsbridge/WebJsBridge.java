/*
 * Exposes methods that page JavaScript in a platform WebView or an X5 view can call through
 * @JavascriptInterface. Pages can copy text, close the screen, get parameter signatures, report
 * statistics, and save login, phone and anti-addiction data. They can also open other apps, the
 * browser or the dialer, and download an APK whose progress is pushed back to the page. The
 * activity and views are held through weak references, and most calls first check that the
 * activity still exists. Closing goes through the CloseListener when one is set and otherwise
 * finishes the activity. Work that touches the UI, such as logout and the play-time window, is
 * posted to the main looper because interface calls arrive on a WebView background thread.
 */
package com.dorvolin.sdk.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorvolin.sdk.base.activity.ActivityLifecycleTracker;
import com.dorvolin.sdk.core.SswlSdk;
import com.dorvolin.sdk.statistics.StatisticsReporter;
import com.dorvolin.sdk.util.AccountStorage;
import com.dorvolin.sdk.util.AppUtil;
import com.dorvolin.sdk.util.ClipboardUtil;
import com.dorvolin.sdk.util.PatchDownloader;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.AppConfig;
import com.dorvolin.sdk.util.SignUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.module.antiaddction.floatwindow.PlayTimeFloatWindow;
import com.dorvolin.sdk.module.usercenter.UserCenterActivity;
import com.dorvolin.sdk.widget.x5.X5WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsBridge {

    /**
     * When set, backToGame, goBack and switchAccount hand closing to this listener instead of
     * finishing the activity; true marks a real close, and false is passed after a logout.
     */
    private CloseListener closeListener;
    /**
     * Share type from the page: 1 selects one package, any other positive value selects the other,
     * and zero or less only copies the link.
     */
    private static final int SHARE_QQ = 1;
    private static final int SHARE_WECHAT = 2;

    /**
     * Only one of the two view references is set, depending on the constructor used; the other
     * stays null, which is why the download callbacks check both for null.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<WebView> webViewRef;
    private WeakReference<X5WebView> x5WebViewRef;

    public WebJsBridge(Activity activity, WebView webView) {
        this.activityRef = new WeakReference<>(activity);
        this.webViewRef = new WeakReference<>(webView);
    }

    public WebJsBridge(Activity activity, X5WebView x5webView) {
        this.activityRef = new WeakReference<>(activity);
        this.x5WebViewRef = new WeakReference<>(x5webView);
    }

    @JavascriptInterface
    public void copyTheCode(String code) {
        // The activity is read again on each use because the weak reference can be cleared between
        // calls.
        if (activityRef.get() != null) {
            ClipboardUtil.copyText(activityRef.get(), code);
            Toast.makeText(activityRef.get(), code + "已复制到剪贴板", Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void backToGame() {
        try {
            if (closeListener != null) {
                closeListener.onClose(true);
            } else {
                if (activityRef.get() != null) {
                    // Finishing the task root alone would leave no screen of the app, so the
                    // package's launch intent is started first; if there is no launch intent, the
                    // activity stays open and only an error is logged.
                    if (activityRef.get().isTaskRoot()) {
                        Intent launcherIntent = AppUtil.getLaunchIntent(activityRef.get(), activityRef.get().getPackageName());
                        if (launcherIntent != null) {
                            activityRef.get().startActivity(launcherIntent);
                            activityRef.get().finish();
                        } else {
                            LogUtil.e("launcherIntent == null");
                        }
                    } else {
                        activityRef.get().finish();
                    }
                    LogUtil.e("回到游戏");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void doQuery() {
        LogUtil.e("--------> JavascriptInterface doQuery");
    }

    // 关闭界面
    @JavascriptInterface
    public void backToGame(String data) {
        // Unlike the no-argument overload, this finishes the activity with no task-root check;
        // data is only logged.
        if (closeListener != null) {
            closeListener.onClose(true);
        } else {
            if (activityRef.get() != null) {
                activityRef.get().finish();
                LogUtil.e("回到游戏: data = " + data);
            }
        }
    }

    // 解析参数，获取签名
    @JavascriptInterface
    public String getKey(String param) {
        // "{}" is signed as an empty parameter string; any other input is first turned into sorted
        // pairs by buildQueryString, e.g. {"b":"2","a":"1"} is signed as "a=1&b=2".
        if (param.equals("{}")) {
            return SignUtil.sign(ActivityLifecycleTracker.getApplication(), AppConfig.getAppKey(ActivityLifecycleTracker.getApplication()), "");
        } else {
            //解析参数串
            String splitParams = buildQueryString(param);
            //根据实时参数串生成key
            return SignUtil.sign(ActivityLifecycleTracker.getApplication(), AppConfig.getAppKey(ActivityLifecycleTracker.getApplication()), splitParams);
        }
    }

    // 统计上报
    @JavascriptInterface
    public void statistics(String json) {
        LogUtil.d("js statistics:" + json);
        // The raw JSON string is passed to the reporter only while the activity is alive;
        // otherwise the event is dropped.
        if (activityRef.get() != null) {
            StatisticsReporter.report(activityRef.get(), json);
        }
    }

    // 保存用户的自动登录状态
    @JavascriptInterface
    public void changeAutoLoginState(String state) {
        if (activityRef.get() != null) {
            SharedPreferences myShared = activityRef.get().getSharedPreferences("autoLoginInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = myShared.edit();
            // The preference key is the last account name, so each account keeps its own
            // auto-login state; commit() writes synchronously before returning.
            editor1.putString(AccountStorage.getLastAccount(activityRef.get()), state);
            editor1.commit();
        }
    }

    @JavascriptInterface
    public void doBack() {
        goBack();
    }

    // 统计身份证信息、剩余可玩时间并动态更新防沉迷悬浮窗的剩余游戏时间
    @JavascriptInterface
    public void saveIdCardInfo(final int age, final int underage, final int isVerified, final int playTime) {
        LogUtil.log("js saveIdCardInfo: age = " + age + ", underage = " + underage + ", isVerified = " + isVerified + ", playTime = " + playTime);
        // The values are saved on the bridge thread, but the floating window update is posted to
        // the main thread because it changes views.
        PrefsUtil.saveAntiAddictionInfo(ActivityLifecycleTracker.getApplication(), age, underage, isVerified, playTime);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                PlayTimeFloatWindow.getInstance().updatePlayTime(playTime, 0);
            }
        });
    }

    // 显示Toast
    @JavascriptInterface
    public void showToast(String msg) {
        if (activityRef.get() != null) {
            ToastUtil.showToastInActivity(activityRef.get(), msg);
        } else {
            LogUtil.e("mActivityRef.get() == null");
        }
    }

    // 切换账号
    @JavascriptInterface
    public void switchAccount() {
        if (activityRef.get() != null) {
            // 切换账号在主线程中进行
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The activity is read again inside the runnable, because it may have been
                    // collected between posting and running.
                    SswlSdk.getInstance().logout(activityRef.get());
                    if (closeListener != null) {
                        closeListener.onClose(false);
                    }
                }
            });
        }
    }

    // 纯手机绑定成功通知
    @JavascriptInterface
    public void boundPhoneSuccess(String phone) {
        if (activityRef.get() != null) {
            // The phone is written to two stores: the "AccountInfo" file and the SDK's shared
            // preferences.
            SharedPreferences sp = activityRef.get().getSharedPreferences(
                    "AccountInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("phone", phone);
            editor.commit();
            LogUtil.e("js boundPhoneSuccess：" + phone);
            SharedPreferences sharedPreferences = PrefsUtil.getSharedPreferences(activityRef.get());
            SharedPreferences.Editor editor1 = sharedPreferences.edit();
            editor1.putString("userinfo_phone", phone);
            // An empty phone clears the binding flag, and any non-empty phone sets it.
            editor1.putBoolean("bind_phone", !TextUtils.isEmpty(phone));
            editor1.apply();
        }
    }

    // 纯手机绑定失败通知
    @JavascriptInterface
    public void boundPhoneError() {
        LogUtil.e("js boundPhoneError");
    }

    // 打开微信公众号
    @JavascriptInterface
    public void openWxOfficalAccounts(String weChatOfficalAccounts) {
        LogUtil.log("微信公众号: " + weChatOfficalAccounts);
        //如果有传递下来微信公众号就复制，没有就直接打开微信
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        } else {
            // The name is copied only when it is non-empty; the messaging app is launched either
            // way, and a null launch intent is reported with a toast.
            if (!TextUtils.isEmpty(weChatOfficalAccounts)) {
                ClipboardUtil.copyText(activityRef.get(), weChatOfficalAccounts);
                ToastUtil.showToastInActivity(activityRef.get(), "微信公众号名称已复制到剪切板，请打开微信粘贴搜索即可");
            }
            Intent intent = AppUtil.getLaunchIntent(activityRef.get(), "com.tencent.mm");
            if (intent != null) {
                activityRef.get().startActivity(intent);
            } else {
                ToastUtil.showToastInActivity(activityRef.get(), "打开微信失败，您的手机还没有安装微信哦~");
            }
        }
    }


    // 分享游戏
    @JavascriptInterface
    public void shareGame(int shareType, String urlAddr) {
        LogUtil.log("分享游戏: " + urlAddr + " , 分享类型：" + shareType);
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        } else {
            if (!TextUtils.isEmpty(urlAddr)) {
                ClipboardUtil.copyText(activityRef.get(), urlAddr);
                ToastUtil.showToastInActivity(activityRef.get(), "游戏链接已复制到剪切板，快去粘贴发给你的好友吧~");
            }
            // The link is copied first, so a non-positive type still leaves the link on the
            // clipboard without launching any app.
            if (shareType > 0) {
                String pkgName = shareType == SHARE_QQ ? "com.tencent.mobileqq" : "com.tencent.mm";
                Intent intent = AppUtil.getLaunchIntent(activityRef.get(), pkgName);
                if (intent != null) {
                    activityRef.get().startActivity(intent);
                } else {
                    ToastUtil.showToastInActivity(activityRef.get(), "打开应用失败，您的手机没有安装对应的应用哦~");
                }
            }
        }
    }

    // 加入QQ群
    @JavascriptInterface
    public void joinQQGroup(String urlAddr) {
        LogUtil.log("群链接: " + urlAddr);
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        } else {
            if (TextUtils.isEmpty(urlAddr)) {
                return;
            } else {
                Intent intent = new Intent();
                intent.setData(Uri.parse(urlAddr));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Checking resolveActivity with MATCH_ALL confirms that some activity can handle
                // the URI before startActivity is called; otherwise the URI is shown in a toast
                // and logged.
                if (activityRef.get().getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL) != null) {
                    activityRef.get().startActivity(intent);
                } else {
                    ToastUtil.showToastInActivity(activityRef.get(), "没有安装QQ或者无法打开群链接：" + intent.getData().toString());
                    LogUtil.e("没有安装QQ或者无法打开群链接：" + intent.getData().toString());
                }
            }
        }
    }

    // 浏览器打开网页
    @JavascriptInterface
    public void openBrower(String url) {
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        } else {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            LogUtil.log("openBrower: " + url);
            // ACTION_VIEW hands the URL to whichever app handles it, usually a browser; NEW_TASK
            // makes it start in its own task.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activityRef.get().startActivity(intent);
        }
    }

    // app内跳转页面
    @JavascriptInterface
    public void jumpToPortraitWebpage(String url) {
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        // 将地址连接回传给第二个界面进行显示
        else {
            if (TextUtils.isEmpty(url)) {
                return;
            } else {
                LogUtil.log("jumpToPortraitWebpage: " + url);
                // Unlike openBrower, this keeps the page inside the app by passing the URL to
                // UserCenterActivity as the "url" extra.
                Intent intent = new Intent(activityRef.get(), UserCenterActivity.class);
                intent.putExtra("url", url);
                activityRef.get().startActivity(intent);
            }
        }
    }

    /* 调起拨号盘 */
    @JavascriptInterface
    public void callPhoneNum(String phoneNumber) {
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        activityRef.get().startActivity(intent);
    }

    @JavascriptInterface
    public void download(String url) {
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        // Download results reach the page as calls to its JavaScript onProgress: '1' on success,
        // '-1' on failure, and the reported progress float in between.
        new PatchDownloader(activityRef.get().getApplication()).downloadApk(url, new PatchDownloader.DownloadListener() {
            @Override
            public void onSuccess(String path) {
                if (webViewRef != null && webViewRef.get() != null) {
                    webViewRef.get().loadUrl("javascript:onProgress('1')");
                }
                if (x5WebViewRef != null && x5WebViewRef.get() != null) {
                    x5WebViewRef.get().loadUrl("javascript:onProgress('1')");
                }
            }

            @Override
            public void onFail(String reason) {
                if (webViewRef != null && webViewRef.get() != null) {
                    webViewRef.get().loadUrl("javascript:onProgress('-1')");
                }
                if (x5WebViewRef != null && x5WebViewRef.get() != null) {
                    x5WebViewRef.get().loadUrl("javascript:onProgress('-1')");
                }
            }

            @Override
            public void onProgress(float progress) {
                if (webViewRef != null && webViewRef.get() != null) {
                    webViewRef.get().loadUrl("javascript:onProgress('" + progress + "')");
                }
                if (x5WebViewRef != null && x5WebViewRef.get() != null) {
                    x5WebViewRef.get().loadUrl("javascript:onProgress('" + progress + "')");
                }
            }
        });
    }

    /**
     * Reused by each buildQueryString call and cleared at its start, so keys from an earlier call
     * do not carry over.
     */
    private Map<String, String> map = new HashMap<>();

    /**
     * 把 JSON 参数按键排序后拼接成 key=value&key=value 形式
     * @param json JSON 参数串
     * @return 拼接后的参数串，解析失败时为空串
     */
    public String buildQueryString(String json) {
        map.clear();
        String queryString = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns every value, numbers and nested objects included, into its
                // string form.
                String value = jsonObject.optString(key);
                map.put(key, value);
            }
            List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(map.entrySet());
            // 排序
            Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    // String.compareTo orders by char value, so uppercase keys come first:
                    // {"b":1,"B":2,"a":3} gives "B=2&a=3&b=1".
                    return o1.getKey().compareTo(o2.getKey());
                }
            });
            for (Map.Entry<String, String> entry : entries) {
                System.out.println(entry.getKey() + ":" + entry.getValue());
                queryString += entry.getKey() + "=" + entry.getValue() + "&";
            }
            // Removes the '&' that the loop appends after the last pair.
            queryString = queryString.substring(0, queryString.length() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return queryString;
    }


    /**
     * Starting at 0 makes the first press always show the hint.
     */
    private long lastBackTime = 0;

    /**
     * 两秒内连按两次返回才关闭界面
     */
    public void goBack() {
        if (activityRef.get() == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // 如果当前时间与上一次返回的时间相差大于2秒,那么Toast提示再按一次返回
        if ((currentTime - lastBackTime) > 2000) {
            lastBackTime = currentTime;
            Toast.makeText(activityRef.get(), "再按一次返回", Toast.LENGTH_SHORT).show();
        }
        // 关闭界面
        else {
            if (closeListener != null) {
                closeListener.onClose(true);
            } else {
                activityRef.get().finish();
            }
        }
    }

    public CloseListener getOnCloseListener() {
        return closeListener;
    }

    public void setOnCloseListener(CloseListener onCloseListener) {
        this.closeListener = onCloseListener;
    }

    public interface CloseListener {
        /**
         * 是否是真的关闭
         *
         * @param isTrueClose 是否是真的关闭
         */
        void onClose(boolean isTrueClose);
    }

}
