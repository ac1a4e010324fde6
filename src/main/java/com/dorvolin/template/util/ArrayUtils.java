/*
 * Concatenates two arrays through java.lang.reflect.Array, so the same method serves primitive and
 * object arrays.
 */
package com.dorvolin.template.util;

import java.lang.reflect.Array;

public class ArrayUtils {

    // 将两个同类型数组拼接成一个新数组
    public static Object concat(Object first, Object second) {
        int firstlen = Array.getLength(first);
        int secondlen = Array.getLength(second);
        // The component type comes from first; an element of second that cannot be stored in it
        // makes Array.set throw. Example: int[]{1,2} and int[]{3} give length 3, and index 2 reads
        // second[0].
        Object result = Array.newInstance(first.getClass().getComponentType(),
                firstlen + secondlen);
        int resultLength = Array.getLength(result);
        for (int i = 0; i < resultLength; i++) {
            if (i < firstlen) {
                Array.set(result, i, Array.get(first, i));
            } else {
                Array.set(result, i, Array.get(second, i - firstlen));
            }
        }
        return result;
    }
}
