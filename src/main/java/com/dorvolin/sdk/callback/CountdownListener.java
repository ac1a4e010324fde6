/*
 * Receives a countdown's start, each tick with the milliseconds left, and its finish.
 */
package com.dorvolin.sdk.callback;

public interface CountdownListener {
    void onStart();

    void onTick(long millisUntilFinished);

    void onFinish();
}
