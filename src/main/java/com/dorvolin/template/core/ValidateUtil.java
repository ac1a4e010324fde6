/*
 * Checks a precondition and throws IllegalArgumentException when it fails; String.format builds
 * the message only on failure.
 */
package com.dorvolin.template.core;

public class ValidateUtil {

    /**
     * 条件不成立时抛出IllegalArgumentException，message按values格式化
     */
    public static void isTrue(boolean expression, String message, Object... values) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(message, values));
        }
    }
}
