/*
 * Joins two arrays of any type, primitive or object, into a new array through reflection, with the
 * first array's elements placed before the second's.
 */
package hotfix;

import java.lang.reflect.Array;

/**
 * 数组合并
 */
public class ArrayConcat {

    /**
     * 数组合并
     */
    public static Object concat(Object first, Object second) {
        int firstLen = Array.getLength(first);
        int secondLen = Array.getLength(second);
        // The result takes the first array's component type. With lengths 2 and 3, indices 0-1
        // come from first and 2-4 come from second at index i minus 2.
        Object result = Array.newInstance(first.getClass().getComponentType(), firstLen + secondLen);
        int length = Array.getLength(result);
        for (int i = 0; i < length; i++) {
            if (i < firstLen) {
                Array.set(result, i, Array.get(first, i));
            } else {
                Array.set(result, i, Array.get(second, i - firstLen));
            }
        }
        return result;
    }
}
