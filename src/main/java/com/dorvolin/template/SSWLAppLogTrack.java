/*
 * Forwards activity resume and pause events to an analytics agent found by reflection, but only
 * when a switch read from the app's configuration turns tracking on. All callers share one lazily
 * created instance. The on/off decision is cached in a static field on the first resume and reused
 * after that. A pause that arrives before any resume does nothing, because the state is still
 * unknown.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.content.Context;

import com.dorvolin.template.core.Logger;
import com.dorvolin.template.core.SswlConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 应用日志埋点追踪
 *
 **/
public class SSWLAppLogTrack {
    private static SSWLAppLogTrack instance;
    /**
     * The field is static and nothing resets it, so the decision made by the first init call holds
     * for the rest of the process.
     */
    private static int trackState = 0;  //记录是否需要track ,0 还未知 1为需要,-1为不需要

    private SSWLAppLogTrack(){}

    public static SSWLAppLogTrack getInstance(){
        // The check is repeated inside the lock so that two threads racing past the first check
        // still create only one instance.
        if (instance == null){
            synchronized (SSWLAppLogTrack.class) {
                if (instance == null){
                    instance = new SSWLAppLogTrack();
                }
            }
        }
        return instance;
    }

    public void trackOnResume(Activity act){
        Logger.debug("sswl", "trackOnResume....:"+act.getComponentName().getClassName());
        // init runs only while the state is 0. It always leaves the state at 1 or -1, so later
        // resumes skip it.
        if (trackState == 0){
            init(act);
        }
        if (trackState == 1){
            try {
                // The agent class is looked up by name at runtime. If the class or method is
                // absent, the stack trace is printed and the event is dropped without failing the
                // activity.
                Class clzz = Class.forName("com.ss.android.common.applog.TeaAgent");
                Method method = clzz.getDeclaredMethod("onResume", Context.class);
                method.invoke(null, act);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like trackOnResume, this calls the tracker only when tracking is on.
     */
    public void trackOnPause(Activity act){
        Logger.debug("sswl", "trackOnPause....:"+act.getComponentName().getClassName());
        // Unlike trackOnResume, this method never calls init, so a pause before the first resume
        // returns here.
        if (trackState != 1){
            return;
        }
        try {
            Class clzz = Class.forName("com.ss.android.common.applog.TeaAgent");
            Method method = clzz.getDeclaredMethod("onPause", Context.class);
            method.invoke(null, act);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void init(Context context){
        // Only the third underscore-separated part counts: "a_b_1" gives 1, while "a_b_0" and
        // "a_b" (two parts) both give -1.
        String testName = SswlConfig.getUnifyTestName(context);
        String[] args = testName.split("_");
        if (args.length > 2){
            if (args[2].equals("1")){
                trackState = 1;
            } else {
                trackState = -1;
            }
        } else {
            trackState = -1;
        }
    }
}
