package com.dorvolin.sdk.util;

/**
 * 内置日志的另一个名字，与Logger相同
 */
public class LogUtil extends Logger {
}
