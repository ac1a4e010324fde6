/*
 * Lazily creates one Timer that all callers share; synchronized stops two threads from each
 * creating one.
 */
package com.dorvolin.sdk.util;

import java.util.Timer;

/**
 * 进程内共用的计时器
 */
public class TimerHolder {
    private static Timer timer;

    public static synchronized Timer getTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        return timer;
    }
}
