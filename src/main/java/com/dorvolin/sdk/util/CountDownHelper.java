/*
 * Forwards the start, ticks and finish of a CountDownTimer to a CountdownListener and remembers
 * the last remaining time.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.os.CountDownTimer;

import com.dorvolin.sdk.callback.CountdownListener;

public class CountDownHelper extends CountDownTimer {

    private Context mContext;
    private CountdownListener listener;
    private long leftTime;

    public CountDownHelper(Context context, long millisInFuture, long countDownInterval, CountdownListener countdownListener) {
        super(millisInFuture, countDownInterval);

        mContext = context;
        listener = countdownListener;
        // onStart fires when the helper is constructed, not when start() is called, and the
        // listener must be non-null.
        listener.onStart();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        leftTime = millisUntilFinished;
        listener.onTick(millisUntilFinished);
    }
    /**
     * Returns 0 before the first tick; after onFinish it still holds the last tick's value.
     */
    public long getLeftTime(){
        return leftTime;
    }
    @Override
    public void onFinish() {
        listener.onFinish();
    }
}
