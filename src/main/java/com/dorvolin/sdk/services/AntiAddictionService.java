/*
 * Tracks how many minutes a user has played today against a daily limit taken from the start
 * intent. It keeps the running total per user through PrefsUtil and shows an AntiAddictionDialog
 * on the top activity when the limit or 22:00 is near or reached. onHandleIntent reads the limit
 * and uid, then checkPlayTime loads the stored total, zeroes it on a new calendar day and
 * schedules reminders on a main-looper Handler. After that the worker thread sleeps in chunks of
 * at most five minutes, adding and saving each chunk. savePlayTime adds the minutes of the
 * unfinished chunk and runs on a save-request intent, at each reminder and in onDestroy; the
 * fields are shared between the worker thread and the main-thread callbacks.
 */
package com.dorvolin.sdk.services;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.dorvolin.sdk.base.activity.ActivityLifecycleTracker;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.widget.dialog.AntiAddictionDialog;

import java.lang.ref.WeakReference;
import java.util.Date;

@Deprecated
public class AntiAddictionService extends IntentService {
    public static final String KEY_ALREADY_PLAY_TIME = "already_play_time";
    public static final String KEY_LEFT_PLAY_TIME = "left_play_time";
    /**
     * A start intent with this extra set to true only saves the current total in onStart and is
     * not queued for onHandleIntent.
     */
    public static final String KEY_SAVE_PLAY_TIME = "save_play_time";
    public static final String KEY_LIMIT_TOTAL_PLAY_TIME = "limit_total_play_time";
    public static final String KEY_UID = "uid";

    private String userId;
    private boolean savePlayTimeRequested = false;
    private int limitTotalPlayTime;
    private int alreadyPlayTime = 0;
    /**
     * Minutes until the limit or 22:00, whichever comes first, computed once in checkPlayTime;
     * reminders subtract elapsed session minutes from it rather than recomputing it.
     */
    private float leftMinutes;
    /**
     * Start time in milliseconds of the sleep chunk now running; it stays 0 until the first chunk
     * begins, and savePlayTime does nothing while it is 0.
     */
    private Long tempStartTime = 0L;
    private WeakReference<Dialog> dialogRef;
    /**
     * Bound to the main looper so reminder callbacks and dialogs run on the UI thread while
     * onHandleIntent blocks its worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True when 22:00 arrives before the daily limit runs out; passed to the dialog to choose its
     * text.
     */
    private boolean untilCurfew = false;
    /**
     * Set when reminders are scheduled; saveAndRemind measures elapsed session minutes from it.
     */
    private Long sessionStartTime;
    private float elapsedMinutes = 0;

    public AntiAddictionService() {
        super("PlayTimeService");
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        // super.onStart is what queues the intent for the worker thread, so skipping it keeps a
        // save request from starting another tracking loop.
        savePlayTimeRequested = intent.getBooleanExtra(KEY_SAVE_PLAY_TIME, false);
        if (savePlayTimeRequested) {
            savePlayTime("");
        } else {
            super.onStart(intent, startId);
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        Logger.i("playTime", "PlayTimeService onHandleIntent");
        // A missing limit reads as 0, so checkPlayTime only stores it and the loop below never
        // runs.
        limitTotalPlayTime = intent.getIntExtra(KEY_LIMIT_TOTAL_PLAY_TIME, 0);
        userId = intent.getStringExtra(KEY_UID);
        checkPlayTime();

        // Worked example: limit 120 with 97 already played gives chunks of 5, 5, 5, 5 and then
        // min(3, 5) = 3 minutes, ending at exactly 120. IntentService handles intents one at a
        // time, so a later start intent waits until this loop ends; afterwards the service stops
        // itself and onDestroy saves once more.
        while (alreadyPlayTime < limitTotalPlayTime) {
            // Any exception, an interrupted sleep included, is swallowed and the loop retries that
            // chunk without adding its minutes.
            try {
                int sleepTime = Math.min((limitTotalPlayTime - alreadyPlayTime), 5);
                tempStartTime = System.currentTimeMillis();
                Logger.i("playTime", "睡眠 = " + sleepTime);
                Thread.sleep(sleepTime * 60 * 1000);
                alreadyPlayTime += sleepTime;
                // Moving the chunk start to the chunk's end leaves savePlayTime with only the
                // minutes not yet counted in alreadyPlayTime.
                tempStartTime = tempStartTime + sleepTime * 60 * 1000;
                Logger.i("playTime", "mAlreadyPlayTime = " + alreadyPlayTime);
                PrefsUtil.savePlayTime(getApplicationContext()
                        , userId, alreadyPlayTime);
                PrefsUtil.saveLastSaveTime(AntiAddictionService.this
                        , userId, System.currentTimeMillis());

            } catch (Throwable e) {
            }
        }

    }


    /**
     * Stores the limit, loads the saved total, picks the remaining minutes and schedules the
     * dialogs; it returns true on every path.
     */
    private boolean checkPlayTime() {
        PrefsUtil.saveLimitPlayTime(AntiAddictionService.this
                , userId, limitTotalPlayTime);
        if (limitTotalPlayTime > 0) {
            alreadyPlayTime = PrefsUtil.getPlayTime(AntiAddictionService.this, userId);
            Long lastSaveTime = PrefsUtil.getLastSaveTime(AntiAddictionService.this, userId);
            // With no earlier save the stored total is kept as read.
            if (lastSaveTime > 0L) {
                Date last = new Date(lastSaveTime);
                Date now = new Date();
                // A different year, month or day of month, in local time, counts as a new day and
                // zeroes the total.
                if (now.getYear() - last.getYear() == 0) {
                    if (now.getMonth() - last.getMonth() == 0) {
                        if (now.getDate() - last.getDate() == 0) {
                            Logger.i("playTime", "未跨日，不做处理");
                        } else {
                            alreadyPlayTime = resetPlayTime();
                        }
                    } else {
                        alreadyPlayTime = resetPlayTime();
                    }
                } else {
                    alreadyPlayTime = resetPlayTime();
                }
            }
            Logger.i("playTime", "limitTotalPlayDuration = " + limitTotalPlayTime + " , " +
                    "localPlayDuration = " + alreadyPlayTime + " , leftTime = " + leftMinutes);
            //判断已玩时间
            if (alreadyPlayTime >= limitTotalPlayTime) {
                // The limit is already used up, so the stop dialog is shown at once with no time
                // left and nothing is scheduled.
                showDialogWithRetry(userId, false, 0f);
            } else {
                Date date = new Date();
                // Minutes from now until 22:00 today, negative once 22:00 has passed. Example: at
                // 21:15 with limit 120 and 60 played, leftToCurfew is 45 and limitToNow is 60, so
                // untilCurfew is true and leftMinutes is 45.
                float leftToCurfew = (new Date(date.getYear(), date.getMonth(), date.getDate(), 22, 0, 0).getTime()
                        - date.getTime()) / (60 * 1000f);
                int limitToNow = limitTotalPlayTime - alreadyPlayTime;
                if (leftToCurfew < limitToNow) {
                    untilCurfew = true;
                    leftMinutes = leftToCurfew;
                } else {
                    untilCurfew = false;
                    leftMinutes = limitToNow;
                }
                sessionStartTime = System.currentTimeMillis();
                //剩余时间小于等于30分钟
                if (leftMinutes <= 0) {
                    // limitToNow is positive here, so this happens only at or after 22:00; the
                    // dialog is shown and no reminder is scheduled.
                    showDialogWithRetry(userId, untilCurfew, leftMinutes);
                } else if (leftMinutes <= 30) {
                    showDialogWithRetry(userId, untilCurfew, leftMinutes);
                    // A second reminder fires when the remaining time is used up.
                    mHandler.postDelayed(mRunnable, (long) (leftMinutes * 60f * 1000));
                } else {
                    // With more than 30 minutes left, the first reminder fires 30 minutes before
                    // the end and a second one 30 minutes later. Example: leftMinutes 90 posts at
                    // 60 minutes, then again at 90.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveAndRemind();
                            mHandler.postDelayed(mRunnable, 30 * 60 * 1000);
                        }
                    }, (long) ((leftMinutes - 30f) * 60f * 1000));
                }
            }
        }
        return true;
    }

    /**
     * Stamping the save time now makes the same-day check pass for the rest of today; returns 0 as
     * the new total.
     */
    private int resetPlayTime() {
        PrefsUtil.savePlayTime(AntiAddictionService.this
                , userId, 0);
        PrefsUtil.saveLastSaveTime(AntiAddictionService.this
                , userId, System.currentTimeMillis());
        return 0;
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            saveAndRemind();
        }
    };

    /**
     * Saves the total, rounds the minutes since sessionStartTime, and after one second shows the
     * dialog with leftMinutes minus that. Example: leftMinutes 90 and a reminder after 60 minutes
     * shows 30.
     */
    private void saveAndRemind() {
        savePlayTime("");
        elapsedMinutes = Math.round((System.currentTimeMillis() - sessionStartTime) / (1000.0 * 60));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showDialogWithRetry(userId, untilCurfew, leftMinutes - elapsedMinutes);
            }
        }, 1000);
    }

    /**
     * Counts failed lookups of the top activity; it is reset only on the fifth failure, not when a
     * dialog is shown.
     */
    int retryCount = 0;

    /**
     * When there is no usable top activity, sleeps 300 ms on the calling thread and tries again,
     * giving up after five failed checks in a row. When reached from the Handler callbacks, that
     * thread is the main thread.
     */
    private void showDialogWithRetry(final String userId, final boolean untilCurfew, final float leftMinutes) {
        Logger.i("playTime", "showAntiAddictionDialog...");
        final Activity curActivity = ActivityLifecycleTracker.getTopActivity();
        if (curActivity == null || curActivity.isFinishing()) {
            Logger.e("playTime", "curActivity == null || curActivity.isFinishing()");
            try {
                Thread.sleep(300);
                retryCount++;
                if (retryCount == 5) {
                    retryCount = 0;
                    return;
                }
                showDialogWithRetry(userId, untilCurfew, leftMinutes);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return;
        }

        showDialogOnMainThread(curActivity, userId, untilCurfew, leftMinutes);

    }

    /**
     * checkPlayTime calls this on the worker thread, so dialog creation is posted to the main
     * looper; callers already on it create the dialog directly.
     */
    private void showDialogOnMainThread(final Activity activity, final String userId, final boolean isUntilCurfew, final float leftPlayTime) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    createDialog(activity, userId, isUntilCurfew, leftPlayTime);
                }
            });
        } else {
            createDialog(activity, userId, isUntilCurfew, leftPlayTime);
        }
    }

    private void createDialog(Activity activity, String userId, boolean isUntilCurfew, float leftPlayTime) {
        Logger.i("playTime", "创建dialog...");
        // Dismisses a reminder still on screen so only one is shown.
        if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()) {
            dialogRef.get().dismiss();
            dialogRef.clear();
        }
        AntiAddictionDialog dialog = new AntiAddictionDialog(activity, userId, isUntilCurfew, leftPlayTime);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the reference only if it still points at this dialog, so dismissing an
                // older dialog leaves the newest one tracked.
                if (dialogRef != null && dialogRef.get() == dialog) {
                    dialogRef.clear();
                    dialogRef = null;
                }
            }
        });
        dialogRef = new WeakReference<Dialog>(dialog);
    }

    /**
     * Adds the rounded minutes since the current chunk began to alreadyPlayTime and stores the sum
     * with the current time; the argument is only logged. Example: 40 minutes saved and a chunk
     * started 3 min 20 s ago stores 40 + round(3.33) = 43.
     */
    private void savePlayTime(String from) {
        if (tempStartTime > 0) {
            float sleepTime = System.currentTimeMillis() - tempStartTime;
            int minutes = Math.round(sleepTime / (1000f * 60));
            Logger.i("playTime", "PlayTimeService " + from + " tempSavePlayTime：已玩" + (alreadyPlayTime + minutes) + "分钟");
            if (alreadyPlayTime + minutes >= 0) {
                PrefsUtil.savePlayTime(getApplicationContext()
                        , userId, alreadyPlayTime + minutes);
                PrefsUtil.saveLastSaveTime(AntiAddictionService.this
                        , userId, System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Saving before super.onDestroy records the partial chunk when the service ends.
        savePlayTime("onDestroy");
        super.onDestroy();
    }

}
