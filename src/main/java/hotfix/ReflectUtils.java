/*
 * Reads and writes class-loader internals by reflection: getPathList reads the path-list field
 * declared on the class that FettlerConstants names, and getDexElements reads the dex-elements
 * field from that result. setField writes a field back.
 */
package hotfix;

import java.lang.reflect.Field;

/**
 * 反射读写 BaseDexClassLoader 的 pathList 与 dexElements
 */
public class ReflectUtils {

    public static Object getPathList(Object classLoader) throws Exception {
        return getField(classLoader, Class.forName(FettlerConstants.BASE_DEX_CLASS_LOADER), FettlerConstants.PATH_LIST_FIELD);
    }

    public static Object getDexElements(Object pathList) throws Exception {
        // The class comes from the object at run time, so the field must be declared on that exact
        // class, not inherited.
        return getField(pathList, pathList.getClass(), FettlerConstants.DEX_ELEMENTS_FIELD);
    }

    public static void setField(Object obj, Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(obj, value);
    }

    private static Object getField(Object obj, Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(obj);
    }
}
