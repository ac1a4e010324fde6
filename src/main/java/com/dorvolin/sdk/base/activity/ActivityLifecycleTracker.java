/*
 * Tracks activity lifecycle events for the whole application and keeps static weak references to
 * the most recently created, resumed and paused activities, so that getTopActivity can be called
 * from anywhere. A count of started activities detects when the app moves between foreground and
 * background, and registered ForegroundListeners are told at each transition. The Application
 * passed to the constructor is also kept in a static field for getApplication. Several instances
 * share the static references and listener list, but each instance keeps its own started count.
 */
package com.dorvolin.sdk.base.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dorvolin.sdk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * activity生命周期的跟踪者
 * 记录当前的Activity
 *
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "SswlLifecycleCallback";


    private static Application application;
    /**
     * Weak references let the system collect a finished activity even though these static fields
     * still point to it, and get() then returns null.
     */
    private static volatile WeakReference<Activity> createdActivity;
    private static volatile WeakReference<Activity> resumedActivity;
    private static volatile WeakReference<Activity> pausedActivity;

    public ActivityLifecycleTracker(Application application) {
        ActivityLifecycleTracker.application = application;
    }

    /**
     * Static and shared by every tracker instance, while startedCount below belongs to one
     * instance.
     */
    private static List<ForegroundListener> foregroundListeners = new ArrayList<>();
    private int startedCount = 0;


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdActivity = new WeakReference<>(activity);
        logLifecycle(activity, "onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        logLifecycle(activity, "onActivityStarted");
        // Foreground is signalled only when the count goes from 0 to 1. For example, A starts (1,
        // foreground), B starts before A stops (2), A stops (1, nothing happens), B stops (0,
        // background).
        startedCount++;
        if (startedCount == 1) {
            // 开始前台展示
            Logger.i(TAG, "应用进入前台");
            if (foregroundListeners != null && foregroundListeners.size() > 0) {
                for (ForegroundListener foregroundListener : foregroundListeners) {
                    foregroundListener.onForeground();
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
        logLifecycle(activity, "onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedActivity = new WeakReference<>(activity);
        logLifecycle(activity, "onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        logLifecycle(activity, "onActivityStopped");
        // The <= 0 test also fires when the count drops below zero, for example when a stop
        // arrives for an activity whose start was never counted by this instance.
        startedCount--;
        if (startedCount <= 0) {
            // 后台
            Logger.i(TAG, "应用进入后台");
            if (foregroundListeners != null && foregroundListeners.size() > 0) {
                for (ForegroundListener foregroundListener : foregroundListeners) {
                    foregroundListener.onBackground();
                }
            }
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        logLifecycle(activity, "onActivitySaveInstanceState");

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        logLifecycle(activity, "onActivityDestroyed");
    }


    /**
     * 获取当前最顶部显示的 Activity
     *
     */
    public static Activity getTopActivity() {
        // Prefers the resumed activity. If the last created activity is a different one that is
        // still alive and not finishing, it is returned instead, because a newly created activity
        // will usually be on top before it resumes. The created activity is used alone when
        // nothing has resumed yet.
        Activity topActivity = null;
        try {
            if (resumedActivity != null) {
                if (resumedActivity.get() == null) {
                    topActivity = null;
                } else if (resumedActivity.get() == createdActivity.get()) {
                    topActivity = resumedActivity.get();
                } else {
                    // Falls back to the resumed activity once the newer created one has been
                    // collected, destroyed or is finishing.
                    if (createdActivity.get() == null
                            || createdActivity.get().isDestroyed()
                            || createdActivity.get().isFinishing()) {
                        topActivity = resumedActivity.get();
                    } else {
                        topActivity = createdActivity.get();
                    }

                }
            } else if (createdActivity != null) {
                topActivity = createdActivity.get();

            } else {
                topActivity = null;
            }

        } catch (Throwable throwable) {
            // If createdActivity is still null while resumedActivity is set, the comparison above
            // throws, the exception is caught here and the result stays null.
            throwable.printStackTrace();

        }
        // Final filter, so the method never returns an activity that is finishing or destroyed. In
        // that case it returns null, not an older activity.
        if (topActivity != null && (topActivity.isFinishing() || topActivity.isDestroyed())) {
            topActivity = null;
        }
        return topActivity;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Logging errors, such as a failure to read the component name, are printed and swallowed so
     * they never break the lifecycle callback.
     */
    private void logLifecycle(Activity activity,String msg) {
        try {
            Logger.i(TAG, msg+" = " + activity.getComponentName().getClassName());
        } catch (Throwable throwable) {
            throwable.printStackTrace();

        }
    }


    /********************************* 应用前后台监听 ********************************/

    public static void addForegroundListener(ForegroundListener foregroundListener) {
        // The list does not check for duplicates. Adding the same listener twice makes it fire
        // twice, and each remove takes out only one occurrence.
        foregroundListeners.add(foregroundListener);
    }

    public static void removeForegroundListener(ForegroundListener foregroundListener) {
        foregroundListeners.remove(foregroundListener);

    }

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

}
