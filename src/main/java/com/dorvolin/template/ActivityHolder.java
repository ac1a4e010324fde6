/*
 * Sorts each activity by comparing its component with currentComponent and with the package's
 * launch intent, then calls the game or launcher variant of the matching SSWLSdkApi method. The
 * game test runs first, so an activity that is both counts only as the game. Activities that are
 * neither still update the activity references on resume and still get resume and pause tracking.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the top activity and forwards the lifecycle of the game activity (the one passed to
 * init, see currentComponent) and of the launcher activity to SSWLSdkApi. Registered as lifecycle
 * callbacks only when the Instrumentation hook fails; otherwise InstrumentationProxy calls it.
 * onRestart, onNewIntent and the results are forwarded by the game activity itself.
 */
public class ActivityHolder implements Application.ActivityLifecycleCallbacks {
    /**
     * Compared with each activity's component; while it is null, no activity counts as the game
     * and only launcher events are forwarded.
     */
    public static ComponentName currentComponent;
    /**
     * Weak so a held activity can still be collected; get() returns null before the first resume
     * or once that activity is gone.
     */
    public static WeakReference<Activity> topActivityRef = new WeakReference<>(null);
    public static WeakReference<Activity> currentActivityRef = new WeakReference<>(null);

    private static boolean isGame(Activity activity) {
        return activity.getComponentName().equals(currentComponent);
    }

    private static boolean isLaunch(Activity activity) {
        // Asks the package manager on every call; a package with no launch intent yields null, and
        // then no activity counts as the launcher.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        return launch != null && activity.getComponentName().equals(launch.getComponent());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The game activity's create is not forwarded from here; only a launcher that is not also
        // the game reports onLaunchCreate.
        if (!isGame(activity) && isLaunch(activity)) {
            SSWLSdkApi.getInstance().onLaunchCreate(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (isGame(activity)) {
            SSWLSdkApi.getInstance().onStart(activity);
        } else if (isLaunch(activity)) {
            SSWLSdkApi.getInstance().onLaunchStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Not cleared on pause or destroy, so both references keep pointing at the last resumed
        // activity until another one resumes or it is collected; they share this one WeakReference
        // object.
        topActivityRef = new WeakReference<>(activity);
        currentActivityRef = topActivityRef;
        // Tracking runs for every activity, game or not, before the SDK call.
        SSWLAppLogTrack.getInstance().trackOnResume(activity);
        if (isGame(activity)) {
            SSWLSdkApi.getInstance().onResume(activity);
        } else if (isLaunch(activity)) {
            SSWLSdkApi.getInstance().onLaunchResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        SSWLAppLogTrack.getInstance().trackOnPause(activity);
        if (isGame(activity)) {
            SSWLSdkApi.getInstance().onPause(activity);
        } else if (isLaunch(activity)) {
            SSWLSdkApi.getInstance().onLaunchPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isGame(activity)) {
            SSWLSdkApi.getInstance().onStop(activity);
        } else if (isLaunch(activity)) {
            SSWLSdkApi.getInstance().onLaunchStop(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isGame(activity)) {
            SSWLSdkApi.getInstance().onDestroy(activity);
        } else if (isLaunch(activity)) {
            SSWLSdkApi.getInstance().onLaunchDestroy(activity);
        }
    }
}
