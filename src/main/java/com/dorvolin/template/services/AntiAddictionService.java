/*
 * Tracks a player's daily play minutes and shows an anti-addiction dialog on the current activity
 * as the daily quota or the 22:00 curfew nears. onHandleIntent reads the limit and uid, then
 * scheduleLimitCheck loads the stored minutes (zeroing them on a new day) and either shows the
 * dialog at once or schedules reminders on a main-looper Handler. The worker thread then sleeps in
 * steps of up to five minutes, adding each step to alreadyPlayTime and persisting it with a
 * last-save timestamp. saveTempPlayTime also adds the minutes of the unfinished step, using
 * sessionStartTime, which the worker loop writes and main-thread callbacks read.
 */
package com.dorvolin.template.services;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.widget.dialog.AntiAddictionDialog;
import com.dorvolin.template.ActivityHolder;
import com.dorvolin.template.core.Logger;

import java.lang.ref.WeakReference;
import java.util.Date;

public class AntiAddictionService extends IntentService {

	public static final String UID_KEY = "uid";
	public static final String LIMIT_TOTAL_PLAY_TIME_KEY = "limit_total_play_time";
	public static final String LEFT_PLAY_TIME_KEY = "left_play_time";
	public static final String SAVE_PLAY_TIME_KEY = "save_play_time";
	public static final String ALREADY_PLAY_TIME_KEY = "already_play_time";

	private WeakReference<Dialog> dialogRef;
	private String playerUid;
	private int limitTotalPlayTime;
	private float leftMinutes;
	private Long startTime;
	private boolean savePlayTime = false;
	private int alreadyPlayTime = 0;
	private Long sessionStartTime = 0L;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	private boolean limitAtCurfew = false;
	private float elapsedMinutes = 0;
	
	private Runnable mRunnable = new Runnable() {
		public void run() {
			saveAndRefreshDialog();
		};
	};

	public AntiAddictionService() {
		super("PlayTimeService");
	}

	@Override
	public void onStart(@Nullable Intent intent, int startId) {
		// With the save flag set, the intent never reaches onHandleIntent; only the partial
		// minutes of the running step are persisted.
		savePlayTime = intent.getBooleanExtra(SAVE_PLAY_TIME_KEY, false);//是否仅保存游戏时长
		if (savePlayTime) {
			saveTempPlayTime("");
		} else {
			super.onStart(intent, startId);//调用onHandleIntent
		}
	}

	/**
	 * Counts consecutive failed dialog attempts across all calls of showDialogWithRetry, and is
	 * reset when it reaches 5.
	 */
	int retryCount = 0;

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {
		Log.i("playTime", "PlayTimeService " + "onHandleIntent");
		limitTotalPlayTime = intent.getIntExtra(LIMIT_TOTAL_PLAY_TIME_KEY, 0);
		playerUid = intent.getStringExtra(UID_KEY);

		scheduleLimitCheck();

		// Each pass sleeps min(remaining, 5) minutes; for a limit of 12 with 10 already played, it
		// sleeps 2 and stops. The IntentService stays busy until the quota is used.
		float step = 5;
		while (alreadyPlayTime < limitTotalPlayTime) {
			try {
				int sleepTime = (int) Math.min((float) limitTotalPlayTime
						- alreadyPlayTime, step);// 剩余时间小于步长则以剩余时间为睡眠值，否则就用步长作为睡眠时间
				// Marks the start of this step so saveTempPlayTime can add the minutes not yet
				// counted.
				sessionStartTime = System.currentTimeMillis();
				Log.i("playTime", "睡眠 = " + sleepTime);
				Thread.sleep(sleepTime * 60 * 1000);
				alreadyPlayTime += sleepTime;
				// Moves the marker to the nominal end of the step, which is about the moment the
				// minutes were added.
				sessionStartTime = sleepTime * 60 * 1000 +
						sessionStartTime;
				Log.i("playTime", "mAlreadyPlayTime = " + alreadyPlayTime);
				// 保存游戏时长
				PrefsUtil.savePlayTime(getApplicationContext(),
						playerUid, alreadyPlayTime);
				// 保存上次游戏时间
				PrefsUtil.saveLastSaveTime(AntiAddictionService.this,
						playerUid, System.currentTimeMillis());
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Always returns true; a limit of 0 or less skips every check and schedules nothing.
	 */
	private boolean scheduleLimitCheck() {
		PrefsUtil.saveLimitPlayTime(AntiAddictionService.this,
				playerUid, limitTotalPlayTime);
		if (limitTotalPlayTime > 0) {
			// 第一步：获取当前游戏时长
			alreadyPlayTime = PrefsUtil.getPlayTime(AntiAddictionService.this,
					playerUid);
			// 第二步：获取上次游戏时间
			Long lastPlayMillis = PrefsUtil.getLastSaveTime(AntiAddictionService.this,
					playerUid);
			if (lastPlayMillis > 0) {
				// 判断是否为同一天
				Date lastDate = new Date(lastPlayMillis);
				Date todayDate = new Date();
				// Any difference in year, month or day of month counts as a new day and resets the
				// stored minutes.
				if (todayDate.getYear() - lastDate.getYear() == 0) {
					if (todayDate.getMonth() - lastDate.getMonth() == 0) {
						if (todayDate.getDate() - lastDate.getDate() == 0) {
							Logger.i("playTime", "未跨日，不做处理");

						} else {
							// 跨日，初始化游戏时长，并保存上次游戏时间(当前时间)
							alreadyPlayTime = resetDailyPlayTime();
						}
					} else {
						// 跨日，初始化游戏时长，并保存上次游戏时间(当前时间)
						alreadyPlayTime = resetDailyPlayTime();
					}
				} else {
					// 跨日，初始化游戏时长，并保存上次游戏时间(当前时间)
					alreadyPlayTime = resetDailyPlayTime();
				}
			}
			Log.i("playTime", "limitTotalPlayDuration = " + limitTotalPlayTime + " , localPlayDuration = " + alreadyPlayTime + " , leftTime = " + leftMinutes);
			// 第三步：比较游戏时长，对是否弹框进行选择
			if (alreadyPlayTime >= limitTotalPlayTime) {// 超过最大游戏时长
				showDialogWithRetry(playerUid, false, 0);
			} else {
				// 判断剩余时长是否到宵禁时间
				Date todayDate = new Date();
				// Today at 22:00 local time; after that hour limitTime is negative, so leftMinutes
				// becomes zero or less.
				Date curfewDate = new Date(todayDate.getYear(),
						todayDate.getMonth(), todayDate.getDate(), 22, 0, 0);
				Long limitTime = curfewDate.getTime() - todayDate.getTime();
				float leftMinutesUntilCurfew = (float) limitTime / (float) 60000;
				float leftQuotaMinutes = (limitTotalPlayTime - alreadyPlayTime);
				// Example: at 21:30 with 60 quota minutes left, the curfew is 30 minutes away, so
				// limitAtCurfew is true and leftMinutes is 30.
				if (leftMinutesUntilCurfew < leftQuotaMinutes) {
					limitAtCurfew = true;
					leftMinutes = leftMinutesUntilCurfew;
				} else {
					limitAtCurfew = false;
					leftMinutes = leftQuotaMinutes;
				}
				startTime = System.currentTimeMillis();
				// 刚上线游戏并且未超过游戏时长的时候
				if (leftMinutes <= 0) {// 已经过了晚上10点，刚上线游戏还未达到最大游戏时长的时候
					showDialogWithRetry(playerUid, limitAtCurfew, leftMinutes);
				} else if (leftMinutes <= 30) {// 剩余时间小于30分钟则直接到了最后一轮提醒
					// 弹剩余时间的弹窗
					showDialogWithRetry(playerUid, limitAtCurfew, leftMinutes);
					// 休眠剩余时间到达最后一轮倒数
					mHandler.postDelayed(mRunnable, (long) (leftMinutes * 60 * 1000));
				} else {// 剩余时间大于30分钟则在剩余30分钟时提醒，之后每30分钟提醒一次
					// 休眠
					mHandler.postDelayed(new Runnable() {

						// With 90 minutes left, this fires after 60 minutes, shows the 30-minute
						// reminder, then schedules one final refresh 30 minutes later.
						@Override
						public void run() {
							saveAndRefreshDialog();
							mHandler.postDelayed(mRunnable, 1800000);
						}
					}, (long) ((leftMinutes - 30) * 60 * 1000));
				}
			}
		}
		return true;
	}

	/**
	 * Persists a zero total and the current time as last-save, and returns 0 for the caller to
	 * assign.
	 */
	private int resetDailyPlayTime() {
		PrefsUtil.savePlayTime(AntiAddictionService.this, playerUid, 0);
		// 保存上次游戏时间
		PrefsUtil.saveLastSaveTime(AntiAddictionService.this, playerUid,
				System.currentTimeMillis());
		return 0;
	}

	private void saveAndRefreshDialog() {
		saveTempPlayTime("");
		// Whole minutes since scheduling, subtracted from leftMinutes; at 60 elapsed of 90 the
		// dialog shows 30.
		elapsedMinutes = Math.round((System.currentTimeMillis() - startTime) / 60000.0);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showDialogWithRetry(playerUid, limitAtCurfew, leftMinutes - elapsedMinutes);
			}
		}, 1000);
	}

	private void showDialogWithRetry(final String uid,
			final boolean limitAtCurfew, final float leftTime) {
		Log.i("playTime", "showAntiAddictionDialog...");
		// A missing or finishing activity is retried, while a null holder reference ends the
		// attempt at once.
		WeakReference<Activity> curActivityRef = ActivityHolder.currentActivityRef;
		if (curActivityRef != null) {
			Activity curActivity = curActivityRef.get();
			// Retries up to 5 times, 300 ms apart on the main handler, while no live activity
			// exists, then gives up silently.
			if (curActivity != null && !curActivity.isFinishing()) {
				showDialogOnMainThread(curActivity, uid, limitAtCurfew, leftTime);
			} else {
				Logger.e("playTime", "curActivity == null || curActivity.isFinishing()");
				retryCount++;
				if (retryCount == 5) {
					retryCount = 0;
					return;
				}
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showDialogWithRetry(uid, limitAtCurfew, leftTime);
					}
				}, 300);
			}
		} else {
			Logger.e("playTime", "curActivityRef == null");
		}
	}

	private void showDialogOnMainThread(final Activity curActivity,
			final String uid, final boolean limitAtCurfew, final float leftTime) {
		// Dialogs must be built on the main thread; calls from the worker are posted to the main
		// looper.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					createDialog(curActivity, uid, limitAtCurfew, leftTime);
				}
			});
		} else {
			createDialog(curActivity, uid, limitAtCurfew, leftTime);
		}
	}

	private void createDialog(Activity curActivity, String uid, boolean limitAtCurfew, float leftTime) {
		Logger.i("playTime", "创建dialog...");
		// Dismisses any visible dialog first so at most one reminder is shown.
		if (dialogRef != null && dialogRef.get() != null
				&& dialogRef.get().isShowing()) {
			dialogRef.get().dismiss();
			dialogRef.clear();
		}
		AntiAddictionDialog antiAddictionDialog = new AntiAddictionDialog(curActivity,
				uid, limitAtCurfew, leftTime);
		antiAddictionDialog.show();
		antiAddictionDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// Clears the field only when the dismissed dialog is the one it still
						// refers to, so a newer dialog's reference is not dropped.
						if (dialogRef != null && dialogRef.get() == dialog) {
							dialogRef.clear();
							dialogRef = null;
						}
					}
				});
		// Held weakly so the service does not keep the dialog, and through it the activity, alive.
		dialogRef = new WeakReference<Dialog>(antiAddictionDialog);
	}

	private void saveTempPlayTime(String stopedMethodName) {
		// Stays 0 until the worker loop starts, so nothing is written before then.
		if (sessionStartTime > 0) {
			// Rounds to the nearest minute; 3.6 minutes since the marker adds 4 to the saved
			// total.
			int tempPlayMinute = Math.round((System.currentTimeMillis() - sessionStartTime) / 60000.0F);
			Log.i("playTime", "PlayTimeService " + stopedMethodName + " tempSavePlayTime"
							+ "：已玩" + (alreadyPlayTime + tempPlayMinute)
									+ "分钟");
			if ((alreadyPlayTime + tempPlayMinute) >= 0) {
				// 保存游戏时长
				PrefsUtil.savePlayTime(getApplicationContext(),
						playerUid, tempPlayMinute + alreadyPlayTime);
				// 保存上次游戏时间
				PrefsUtil.saveLastSaveTime(AntiAddictionService.this,
						playerUid, System.currentTimeMillis());
			}
		}

	}

	@Override
	public void onDestroy() {
		// Saves the partial step before the service goes away.
		saveTempPlayTime("onDestroy");
		super.onDestroy();
	}

}
