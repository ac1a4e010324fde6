package hotfix;

import java.lang.reflect.Array;

/**
 * 数组合并
 */
public class ArrayConcat {

    /**
     * 数组合并
     */
    public static Object concat(Object a, Object b) {
        int aLen = Array.getLength(a);
        int bLen = Array.getLength(b);
        Object result = Array.newInstance(a.getClass().getComponentType(), aLen + bLen);
        int length = Array.getLength(result);
        for (int i = 0; i < length; i++) {
            if (i < aLen) {
                Array.set(result, i, Array.get(a, i));
            } else {
                Array.set(result, i, Array.get(b, i - aLen));
            }
        }
        return result;
    }
}
