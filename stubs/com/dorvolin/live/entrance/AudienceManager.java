package com.dorvolin.live.entrance;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.widget.PopupWindow;

import com.dorvolin.live.lifecycle.LiveLifecycleCallback;
import com.dorvolin.live.module.im.IMSdkListener;

// Stand-in for the live-room audience entrance (the maker's library, not here). There is no IM service or
// live player here: the IM connection fails, a notice it cannot show closes at once and nothing plays;
// entering a room with a stream address succeeds (logged), without one it fails.
public class AudienceManager {
    private static final AudienceManager INSTANCE = new AudienceManager();

    public static AudienceManager getInstance() {
        return INSTANCE;
    }

    public void initOnApplication(Application application, int sdkAppId, IMSdkListener listener) {
        application.registerActivityLifecycleCallbacks(new LiveLifecycleCallback());
        listener.onConnectFailed(-1, "no IM service here");
    }

    public void resumePlay() {
    }

    public void pausePlay() {
    }

    public void refreshPlay(String url, boolean force) {
    }

    public void showLivePreNotice(Activity activity, String imageUrl, String openText, String outText,
                                  PopupWindow.OnDismissListener listener) {
        listener.onDismiss();
    }

    public void showLiveNotice(Activity activity, int liveType, String liveUrl, OnLiveNoticeDismissListener listener) {
        listener.onNoticeClosed();
    }

    public void dismissLiveNotice() {
    }

    public void dismissLivePreNotice() {
    }

    public void enterLiveRoom(Activity activity, String url, int type, String serverName, String title,
                              String streamKey, String extra, OnEnterLiveRoomListener listener) {
        if (url == null || url.isEmpty()) {
            listener.onEnterFail(-1, "no stream address");
            return;
        }
        Log.i("AudienceManager", "entered room " + title + " stream " + url);
        listener.onEnterSuccess();
    }

    public void setRoleInfo(String roleId, String roleName, String zoneId, String zoneName) {
    }
}
