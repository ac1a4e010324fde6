package com.bytedance.applog;

// Stand-in for Ocean Engine AppLog's logger hook (not served): AppLog writes each event to it.
public interface ILogger {
    void log(String msg, Throwable t);
}
