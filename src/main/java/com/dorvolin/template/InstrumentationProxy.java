package com.dorvolin.template;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

/**
 * Replaces ActivityThread's Instrumentation (SSWLSdkApiImpl.hookInstrumentation). Each call is
 * handed to the original first, then to an ActivityHolder, which is not registered as lifecycle
 * callbacks when this hook is in place.
 */
class InstrumentationProxy extends Instrumentation {
    private final Instrumentation base;
    private final ActivityHolder holder = new ActivityHolder();

    InstrumentationProxy(Instrumentation base) {
        this.base = base;
    }

    /**
     * The original creates activities, so the app's component factory stays in use.
     */
    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return base.newActivity(cl, className, intent);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        base.callActivityOnCreate(activity, icicle);
        holder.onActivityCreated(activity, icicle);
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        base.callActivityOnStart(activity);
        holder.onActivityStarted(activity);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        base.callActivityOnResume(activity);
        holder.onActivityResumed(activity);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        base.callActivityOnPause(activity);
        holder.onActivityPaused(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        base.callActivityOnStop(activity);
        holder.onActivityStopped(activity);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        base.callActivityOnDestroy(activity);
        holder.onActivityDestroyed(activity);
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        base.finish(resultCode, results);
    }
}
