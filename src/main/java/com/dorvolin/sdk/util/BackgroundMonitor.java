/*
 * Shows a warning toast in an activity left paused for two seconds. onPause schedules a task on
 * one shared Timer and records it in pendingTasks; onResume disables and drops the newest one. The
 * timer thread only posts to the activity's UI thread, where the flag is checked and a task that
 * shows its toast removes itself from the list.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BackgroundMonitor {
    private static BackgroundMonitor instance = null;
    private Timer timer = null;
    private List<BackgroundTask> pendingTasks = null;

    private BackgroundMonitor(){
        pendingTasks = new ArrayList<BackgroundTask>();
        timer = new Timer();
    }

    public static BackgroundMonitor getInstance(){
        if(null==instance){
            instance = new BackgroundMonitor();
        }

        return instance;
    }

    public void onPause(Activity activity){
        final BackgroundTask task = new BackgroundTask(activity);
        pendingTasks.add(task);
        // The delay is 2000 ms. Example: pause at 0 s and resume at 1.5 s, and the task still
        // fires at 2 s but finds its flag off.
        timer.schedule(task, 2 * 1000);
    }
    public void onResume(){
        if(pendingTasks.size()>0){
            pendingTasks.get(pendingTasks.size() - 1).setNotifyEnabled(false);
            pendingTasks.remove(pendingTasks.size() - 1);
        }

    }

    class BackgroundTask extends TimerTask{
        private Activity activity;
        private boolean notifyEnabled = true;

        public BackgroundTask(Activity activity){
            this.activity = activity;
        }
        public void setNotifyEnabled(boolean enabled){
            this.notifyEnabled = enabled;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(notifyEnabled){
                        ToastUtil.showToastInActivity(activity, "程序切换至后台运行，请注意观察运行环境是否安全！");
                        pendingTasks.remove(BackgroundTask.this);
                    }
                }
            });
        }
    }
}
