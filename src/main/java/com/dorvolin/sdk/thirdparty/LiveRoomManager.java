/*
 * Drives the in-game live-stream entrance on top of the audience module. It polls the server for
 * the room's live state, shows a pre-notice, a live notice or a floating live icon, enters the
 * room, and keeps a heartbeat running while the user watches. onActivityStart starts the cycle by
 * fetching the pre-notice and starting a 60-second poll. Each poll that returns an ON state stores
 * the stream details, resolves the real .flv address in a hidden WebView when the server asks for
 * it, and then lets playLive choose between refreshing the player, showing the icon and showing
 * the notice. Entering the room stops polling and starts the heartbeat; quitting stops the
 * heartbeat and restarts polling. All of this state lives in one singleton, and most paths return
 * early while enabled is false.
 */
package com.dorvolin.sdk.thirdparty;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.dorvolin.live.entrance.AudienceManager;
import com.dorvolin.live.entrance.OnEnterLiveRoomListener;
import com.dorvolin.live.entrance.OnLiveNoticeDismissListener;
import com.dorvolin.live.impl.AudienceManagerImpl;
import com.dorvolin.live.lifecycle.LiveLifecycleCallback;
import com.dorvolin.live.module.im.IMSdkListener;
import com.dorvolin.live.widget.popupwindow.LiveIconPopupWindow;
import com.dorvolin.sdk.base.activity.ActivityLifecycleTracker;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.module.verify.VerifyManager;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.net.http.response.LiveInfo;
import com.dorvolin.sdk.net.http.response.PreNoticeResponse;
import com.dorvolin.sdk.util.AppConfig;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveRoomManager {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile LiveRoomManager instance;
    /**
     * Main-looper handler used for the resolution retries, the hand-off from the WebView and the
     * delayed restart of polling after a quit.
     */
    private Handler handler;

    private boolean enabled;

    private void releaseAudience() {
        if (!enabled) {
            return;
        }
        AudienceManagerImpl.getInstance().destroyAndReleaseRes(false);
    }

    private Timer pollTimer;
    private TimerTask pollTask;
    private Application application;
    private OnEnterLiveRoomListener enterListener;
    private LiveIconPopupWindow liveIconPopup;
    private String streamKey;
    /**
     * True while the icon was shown after the pre-notice closed; an OFF poll then leaves the icon
     * up instead of hiding it.
     */
    private boolean preNoticeShown;
    /**
     * Set when the user closes the live notice or leaves the room, so that playLive then shows
     * only the icon instead of the notice again; cleared on entering the room and on an OFF poll.
     */
    private boolean quitByUser;

    /**
     * Must be set before init and before polling starts, since it is handed to the audience module
     * and sent with every live-info request.
     */
    public static int roomId;
    private static final int STATE_ON = 1;
    private static final int STATE_OFF = 0;

    private LiveInfo liveInfo;
    private ActivityLifecycleTracker.ForegroundListener liveCallback;
    private Timer heartbeatTimer;
    private TimerTask heartbeatTask;

    //视频真实地址
    private String liveUrl;
    /**
     * Stream details from the latest ON poll, kept so the notice and the icon can enter the room
     * later.
     */
    private int liveType;
    private String serverName;
    private String liveTitle;
    private String extraInfo;
    /**
     * Pending 5-second retry of resolveLiveUrl; it is replaced on each call and cancelled once an
     * .flv request is seen.
     */
    private Runnable retryTask;
    private WebView webView;
    /**
     * Page URL of the last resolution, used to skip reloading the same page while a resolved .flv
     * address is already held.
     */
    private String lastUrl;
    /**
     * Counts retries of the current resolution; reset to 0 when an .flv request is found or after
     * the ninth retry.
     */
    private int retryCount;

    /**
     * Passed to showAtLocation when the icon is placed; a new popup is built on each show, so a
     * change applies the next time the icon appears.
     */
    private double iconOffset = 0.3;

    private LiveRoomManager() {
    }

    public static LiveRoomManager getInstance() {
        if (instance == null) {
            synchronized (LiveRoomManager.class) {
                if (instance == null) {
                    instance = new LiveRoomManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        enabled = AppConfig.initLivePlayer(application);
        // The handler is created before the enabled check, so it exists even when the feature is
        // off.
        handler = new Handler(Looper.getMainLooper());
        if (!enabled) {
            return;
        }
        // Hands roomId to the audience module at this point, so roomId has to be assigned before
        // init runs.
        AudienceManager.getInstance().initOnApplication(application, roomId, new IMSdkListener() {
            @Override
            public void onConnecting() {

            }

            @Override
            public void onConnectSuccess() {

            }

            @Override
            public void onConnectFailed(int errorCode, String errorMsg) {

            }

            @Override
            public void onKickedOffline() {

            }

            @Override
            public void onLoginFailed(int code, String msg) {

            }

            @Override
            public void onLoginSuccess(String userID) {

            }

            @Override
            public void onJoinGroupFailed(int errorCode, String errorMsg) {

            }

            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {

            }

            @Override
            public void onMemberLeave(String groupID, V2TIMGroupMemberInfo opUser) {

            }

            @Override
            public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {

            }

            @Override
            public void onJoinGroupSuccess(String userID) {

            }

            @Override
            public void onUserSigExpired() {

            }

            @Override
            public void onLogoutSuccess() {

            }

            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {

            }

            @Override
            public void onQuitFromGroup(String groupID) {

            }

            @Override
            public void onRecvUserTextMessage(String groupID, V2TIMUserInfo sender, String customData) {

            }

            @Override
            public void onRecvUserCustomMessage(String groupID, V2TIMUserInfo sender, byte[] customData) {

            }

            @Override
            public void onRecvGroupTextMessage(String groupID, String msgID, V2TIMGroupMemberInfo sender, String content) {

            }

            @Override
            public void onRecvGroupCustomMessage(String groupID, String msgID, V2TIMGroupMemberInfo sender, byte[] content) {

            }
        });
    }

    public void setIconOffset(double iconOffset) {
        this.iconOffset = iconOffset;
    }

    /**
     * Requires the feature to be enabled and the entrance flag in prefs. Each call restarts
     * polling and replaces the foreground listener, which liveCallback keeps for removal in
     * onDestroy.
     */
    public void onActivityStart(final Activity activity) {
        if (!enabled) {
            return;
        }

        if (!PrefsUtil.isLiveEntranceEnabled(activity)) {
            return;
        }
        listenForLiveNotice(activity);
        startPolling(activity.getApplication());
        // Removing the previous listener first keeps at most one registered, so repeated starts do
        // not pause or resume playback several times.
        if (liveCallback != null) {
            ActivityLifecycleTracker.removeForegroundListener(liveCallback);
        }
        liveCallback = new ActivityLifecycleTracker.ForegroundListener() {
            @Override
            public void onForeground() {
                AudienceManager.getInstance().resumePlay();
            }

            @Override
            public void onBackground() {
                AudienceManager.getInstance().pausePlay();
            }
        };
        ActivityLifecycleTracker.addForegroundListener(liveCallback);
    }

    private void listenForLiveNotice(final Activity activity) {
        VerifyManager.getInstance().fetchLiveNotice(activity, new LoginCallback() {
            @Override
            public void onSuccess(BaseResponse resultInfo) {
                PreNoticeResponse preNoticeInfo = (PreNoticeResponse) resultInfo;
                // Only an ON state shows the pre-notice; any other state, or a failure, leaves the
                // screen unchanged.
                if (preNoticeInfo.getState() == STATE_ON) {
                    showPreNotice(activity, preNoticeInfo.getPreNoticeImageUrl(), preNoticeInfo.getXdsdkOpen(), preNoticeInfo.getXdsdkOut());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }
        });
    }

    private void startPolling(Application application) {
        this.application = application;
        if (!enabled) {
            return;
        }
        // Cancelling the earlier timer keeps a single poll running when onActivityStart or a quit
        // restarts polling.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        // Built once and reused; enterRoom forwards to it only when it is non-null, so room
        // callbacks have effect only after the first startPolling.
        if (enterListener == null) {
            enterListener = new OnEnterLiveRoomListener() {
                @Override
                public void onEnterSuccess() {
                    // Polling pauses while the user is in the room, and onQuitSuccess starts it
                    // again.
                    if (pollTimer != null) {
                        pollTimer.cancel();
                    }
                    quitByUser = false;
                    startHeartbeat();
                }

                @Override
                public void onEnterFail(int code, String errMsg) {
                    ToastUtil.showToast("进入直播间失败： code =" + code + ", error = " + errMsg);
                }

                @Override
                public void onQuitSuccess(boolean isLive) {
                    // When skipAutoLogin is set, this returns before the heartbeat is stopped and
                    // before polling is rescheduled.
                    if (PageContainerActivity.skipAutoLogin) {
                        return;
                    }
                    stopHeartbeat();
                    long delay = 0;
                    // isLive true means the stream ended, so the icon is dropped and polling
                    // resumes after 60,000 ms. A user quit resumes polling at once and sets
                    // quitByUser, so the next ON poll shows only the icon.
                    if (isLive) {
                        ToastUtil.showToast("直播结束咯，谢谢您的观看~");
                        LiveRoomManager.getInstance().hideIcon(true);
                        delay = 60 * 1000;
                    } else {
                        quitByUser = true;
                        ToastUtil.showToast("您已成功退出直播间，可以点击左上角直播图标再次进入哦~");
                    }
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startPolling(LiveRoomManager.this.application);
                        }
                    }, delay);
                }

                @Override
                public void onRefreshPlay() {
                    // A refresh request from the player re-fetches live info with refreshPlay
                    // true, which ends in AudienceManager.refreshPlay with the current liveUrl.
                    fetchLiveInfo(true);
                }
            };
        }
        pollTimer = new Timer(true);
        pollTask = new TimerTask() {
            @Override
            public void run() {
                fetchLiveInfo(false);
            }
        };

        long period = 60 * 1000;
        // The first fetch runs at once, then one runs every 60 s on a daemon timer thread, which
        // does not by itself keep the process alive.
        pollTimer.schedule(pollTask, 0, period);
    }

    private void fetchLiveInfo(final boolean refreshPlay) {
        VerifyManager.getInstance().fetchLiveInfo(application, String.valueOf(roomId), new LoginCallback() {
            @Override
            public void onSuccess(BaseResponse resultInfo) {
                liveInfo = (LiveInfo) resultInfo;
                if (liveInfo.getState() == STATE_ON) {
                    String liveUrl = liveInfo.getLiveUrl();
                    int liveType = liveInfo.getLiveType();
                    // The server's user id is what gets stored as serverName and later passed into
                    // the room.
                    String serverName = liveInfo.getUserId();
                    String liveTitle = liveInfo.getLiveTitle();
                    String streamKey = liveInfo.getStreamKey();
                    String extraInfo = liveInfo.getExtraInfo();

                    // needSolute means liveUrl is a page that must be loaded to find the stream
                    // address; otherwise the URL is used as delivered.
                    boolean needSolute = liveInfo.isNeedSolute();
                    String userAgent = liveInfo.getUserAgent();
                    // Stored before resolving, but saveLiveInfo only replaces liveUrl when the
                    // value is already an .flv address.
                    saveLiveInfo(liveUrl, liveType, serverName, liveTitle, streamKey, extraInfo);

                    if (needSolute) {
                        resolveLiveUrl(liveUrl, userAgent, refreshPlay);
                    } else {
                        playLive(refreshPlay);
                    }
                } else {
                    // An OFF state hides the icon and the live notice and clears quitByUser,
                    // except when the icon was shown after the pre-notice.
                    if (!preNoticeShown) {
                        hideIcon(true);
                        dismissLiveNotice2();
                        quitByUser = false;
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }
        });
    }

    // Loads the page in a hidden WebView and picks up the first .flv request as the real stream address
    private void resolveLiveUrl(final String flvUrl, final String userAgent, final boolean refreshPlay) {
        Logger.info("开始获取：重试次数 = " + retryCount);
        // Skips loading when this is not a refresh, the page URL is empty or unchanged, and an
        // .flv address is already held. For example, a 60-second poll for the same page goes
        // straight to playLive. The same check can end a retry chain, because a retry passes the
        // page URL that was just stored in lastUrl.
        if (!refreshPlay && (TextUtils.isEmpty(flvUrl) || flvUrl.equals(lastUrl)) && isFlvUrl(liveUrl)) {
            playLive(refreshPlay);
            return;
        }
        lastUrl = flvUrl;
        try {
            // Only one retry is pending at a time, so a new resolution cancels the previous one.
            if (retryTask != null) {
                handler.removeCallbacks(retryTask);
            }

            retryTask = new Runnable() {
                @Override
                public void run() {
                    retryCount++;
                    resolveLiveUrl(flvUrl, userAgent, refreshPlay);
                }
            };

            // With 5 s between attempts, retries 1 to 8 each schedule another, while the ninth
            // does not and resets the count. A page therefore gets up to ten loads, the last about
            // 45 s after the first.
            if (retryCount <= 8) {
                handler.postDelayed(retryTask, 5000);
            } else {
                retryCount = 0;
            }

            // Needs a current activity from the live module; without one nothing is loaded this
            // time, though the retry stays scheduled.
            Activity activity = LiveLifecycleCallback.getCurActivity();
            if (activity != null) {
                // A fresh WebView is built on the application context for each attempt and is
                // never attached to a layout.
                webView = new WebView(activity.getApplication());
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setAppCacheMaxSize(Long.MAX_VALUE);
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                settings.setAppCacheEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setAllowContentAccess(true);
                settings.setDatabaseEnabled(true);
                settings.setAllowFileAccess(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setLoadsImagesAutomatically(true);
                webView.setWebViewClient(new WebViewClient() {
                    @Nullable
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        // WebView calls this on a background thread for each request the page
                        // makes. The first .flv match therefore cancels the retries here and hands
                        // the cleanup and playback to the main looper through handler.post.
                        String url = request.getUrl().toString();

                        Logger.info("中间链接：" + request.getUrl().toString());
                        boolean flv = isFlvUrl(url);
                        if (flv) {
                            Logger.e("-------------------->最后链接： " + request.getUrl().toString());

                            liveUrl = url;
                            handler.removeCallbacks(retryTask);
                            retryTask = null;
                            retryCount = 0;

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    clearWebView(view);
                                    playLive(refreshPlay);
                                }
                            });
                        }
                        // Returning the default result lets every request load normally, the .flv
                        // one included.
                        return super.shouldInterceptRequest(view, request);
                    }
                });
                // A user agent supplied by the server replaces the WebView default.
                if (!TextUtils.isEmpty(userAgent)) {
                    webView.getSettings().setUserAgentString(userAgent);
                }
                webView.loadUrl(flvUrl);
            }
        } catch (Throwable e) {
            Logger.e("获取真实直播地址异常");
            e.printStackTrace();
        }
    }

    private void playLive(boolean refreshPlay) {
        // A refresh swaps the stream in the running player. Otherwise quitByUser decides between
        // showing just the icon, with any pre-notice closed, and showing the full live notice on
        // the top activity.
        if (refreshPlay) {
            AudienceManager.getInstance().refreshPlay(liveUrl, true);
        } else {
            if (quitByUser) {
                showIcon(false);
                dismissPreNotice();
            } else {
                showLiveNotice2(ActivityLifecycleTracker.getTopActivity());
            }
        }
    }

    private boolean isFlvUrl(String url) {
        // Accepts a path ending in .flv or an .flv followed by a query, such as live.flv?sign=1;
        // live.flv.html is rejected.
        return !TextUtils.isEmpty(url) && (url.endsWith(".flv") || url.contains(".flv?"));
    }

    private void clearWebView(WebView webView) {
        // Navigates the hidden page away so its scripts stop issuing requests.
        webView.loadUrl("about:blank");
    }

    private void startHeartbeat() {
        if (!enabled) {
            return;
        }

        // Stopping first keeps a single heartbeat timer even if entering succeeds more than once.
        stopHeartbeat();
        heartbeatTimer = new Timer(true);
        heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                VerifyManager.getInstance().sendLiveHeartbeat(application, streamKey, null);
            }
        };
        long delay = 0;
        // The period is the stored interval times 60,000 ms: an interval of 1 gives one heartbeat
        // per minute, with the first sent at once.
        long time = PrefsUtil.getHeartbeatInterval(this.application) * 1000;
        long period = 60 * time;
        heartbeatTimer.schedule(heartbeatTask, delay, period);
    }

    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    private void showPreNotice(Activity activity, String preNoticeImageUrl, String xdsdkOpen, String xdsdkOut) {
        if (!enabled) {
            return;
        }

        // The icon is hidden while the pre-notice is up and comes back on dismissal, marked as
        // coming from the pre-notice.
        hideIcon(false);
        AudienceManager.getInstance().showLivePreNotice(activity, preNoticeImageUrl, xdsdkOpen, xdsdkOut, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showIcon(true);
            }
        });
    }

    private void showLiveNotice2(final Activity activity) {
        if (!enabled) {
            return;
        }

        hideIcon(false);
        AudienceManager.getInstance().showLiveNotice(activity, liveType, liveUrl, new OnLiveNoticeDismissListener() {
            @Override
            public void onNoticeClosed() {
                // Closing the notice leaves the icon on screen and sets quitByUser, so later ON
                // polls do not reopen the notice.
                showIcon(false);
                quitByUser = true;
            }

            @Override
            public void onEnterClicked() {
                // Reads the fields at click time, so a poll between showing the notice and the
                // click supplies newer stream details.
                enterRoom(activity, liveUrl, liveType, serverName, liveTitle, streamKey, extraInfo);
            }
        });
    }

    private void dismissLiveNotice2() {
        if (!enabled) {
            return;
        }

        AudienceManager.getInstance().dismissLiveNotice();
    }

    private void dismissPreNotice() {
        if (!enabled) {
            return;
        }

        AudienceManager.getInstance().dismissLivePreNotice();
    }

    private void enterRoom(Activity activity, String liveUrl, int liveType, String serverName, String liveTitle, String streamKey, String extraInfo) {
        if (!enabled) {
            return;
        }

        // Wraps enterListener instead of passing it directly, so calls are skipped while it is
        // still null.
        AudienceManager.getInstance().enterLiveRoom(activity, liveUrl, liveType, serverName, liveTitle, streamKey, extraInfo, new OnEnterLiveRoomListener() {
            @Override
            public void onEnterSuccess() {
                if (enterListener != null) {
                    enterListener.onEnterSuccess();
                }
            }

            @Override
            public void onEnterFail(int code, String errMsg) {
                if (enterListener != null) {
                    enterListener.onEnterFail(code, errMsg);
                }
            }

            @Override
            public void onQuitSuccess(boolean isLive) {
                if (enterListener != null) {
                    enterListener.onQuitSuccess(isLive);
                }
            }

            @Override
            public void onRefreshPlay() {
                if (enterListener != null) {
                    enterListener.onRefreshPlay();
                }
            }
        });
    }

    private void showIcon(boolean fromPreNotice) {
        // Recorded before the enabled and already-showing checks, so it changes even when no icon
        // is drawn.
        preNoticeShown = fromPreNotice;
        if (!enabled) {
            return;
        }

        // An icon already on screen is kept; otherwise a new popup is built on the top activity.
        if (liveIconPopup != null && liveIconPopup.isShowing()) {
            return;
        }

        Activity activity = ActivityLifecycleTracker.getTopActivity();
        if (activity != null) {
            Logger.info("显示正在直播图标");
            liveIconPopup = new LiveIconPopupWindow(activity, new LiveIconPopupWindow.OnClickListener() {
                @Override
                public void onClick() {
                    // With a known stream address the icon enters the room and hides itself;
                    // without one it fetches the pre-notice again.
                    if (!TextUtils.isEmpty(liveUrl)) {
                        Activity act = ActivityLifecycleTracker.getTopActivity();
                        enterRoom(act, liveUrl, liveType, serverName, liveTitle, streamKey, extraInfo);
                        hideIcon(false);
                    } else {
                        Activity act = ActivityLifecycleTracker.getTopActivity();
                        if (act != null) {
                            listenForLiveNotice(act);
                        }
                    }
                }
            });
            liveIconPopup.showAtLocation(activity.getWindow().getDecorView(), iconOffset);
        } else {
            Logger.w("显示正在直播图标失败: act == null");
        }
    }

    private void saveLiveInfo(String liveUrl, int liveType, String serverName, String liveTitle, String streamKey, String extraInfo) {
        // A value that is not an .flv address, such as a page still to be resolved or null, leaves
        // the last resolved address in place.
        if (isFlvUrl(liveUrl)) {
            this.liveUrl = liveUrl;
        }
        this.liveType = liveType;
        this.serverName = serverName;
        this.liveTitle = liveTitle;
        this.streamKey = streamKey;
        this.extraInfo = extraInfo;
    }

    /**
     * Does nothing unless the icon is showing. dropPopup true also forgets the popup, while false
     * only dismisses it.
     */
    private void hideIcon(boolean dropPopup) {
        if (!enabled) {
            return;
        }

        if (liveIconPopup != null && liveIconPopup.isShowing()) {
            liveIconPopup.dismiss();
            if (dropPopup) {
                liveIconPopup = null;
            }
        }
    }

    public void onDestroy() {
        // Removes the UI first, then releases the player and cancels the heartbeat and poll
        // timers; removing the foreground listener at the end stops later foreground events from
        // resuming playback.
        dismissLiveNotice2();
        hideIcon(true);
        releaseAudience();
        stopHeartbeat();
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        // Clearing lastUrl makes the next resolution load the page again.
        lastUrl = null;

        // Resets the type, names, stream key and extra info; liveUrl only ever takes an .flv value
        // here, so null leaves it unchanged.
        saveLiveInfo(null, 0, null, null, null, null);
        if (liveCallback != null) {
            ActivityLifecycleTracker.removeForegroundListener(liveCallback);
            liveCallback = null;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Passed straight to the audience module, and ignored while the feature is disabled.
     */
    public void setRoleInfo2(String xdRoleId, String xdRoleName, String xdzoneId, String xdzoneName) {
        if (!enabled) {
            return;
        }

        AudienceManager.getInstance().setRoleInfo(xdRoleId, xdRoleName, xdzoneId, xdzoneName);
    }
}
