/*
 * Closes a stream without throwing: null is skipped, and any exception from close is printed and
 * swallowed so the caller carries on.
 */
package com.dorvolin.sdk.util;

import java.io.Closeable;

/**
 * 流的关闭
 */
public class IoUtil {

    /**
     * 关闭流，null和关闭时的异常都忽略
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
