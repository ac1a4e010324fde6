/*
 * Looks up methods, constructors and fields by reflection and makes them accessible, with the
 * lookup methods returning null instead of throwing when a lookup fails. Most getters first try
 * the direct Class API and, if that throws, call the same Class method again through
 * Method.invoke. The field getters also pass each field to makeFieldWritable, which clears its
 * final flag. copyFields relies on getFields and makeFieldWritable to copy declared field values
 * from one object to another along a shared class chain.
 */
package com.dorvolin.template.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectUtil {
    private static final String TAG = "ReflectUtil";


    /**
     * Only methods declared on the named class itself are found, and paramsTypes must match the
     * declared parameter types exactly. Any failure, from a missing class to an exception thrown
     * by the method, is printed and becomes a null result, which callers cannot tell apart from a
     * method that returned null or void.
     */
    public static Object invokeStaticMethod(String clzName, String targetMethod, Class<?>[] paramsTypes, Object... paramsValue) {
        Object result = null;
        try {
            Class<?> clazz = Class.forName(clzName);
            if (clazz != null) {
                Method method = clazz.getDeclaredMethod(targetMethod, paramsTypes);
                if (method != null) {
                    method.setAccessible(true);
                    result = method.invoke(null, paramsValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @SafeVarargs
    public static Constructor getConstructor(Class clazz, Class<?>... clazzes) {
        if (clazz == null) {
            return null;
        }
        Constructor constructor = null;
        try {
            try {
                constructor = clazz.getDeclaredConstructor(clazzes);
                if (!constructor.isAccessible()) {
                    constructor.setAccessible(true);
                }
            } catch (Exception e) {
                Method method = Class.class.getDeclaredMethod("getDeclaredConstructor", Class[].class);
                constructor = (Constructor) method.invoke(clazz, (Object[]) clazzes);
                constructor.setAccessible(true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            constructor = null;
        }
        return constructor;
    }

    public static Constructor[] getConstructors(Class clazz) {
        if (clazz == null) {
            return null;
        }
        Constructor[] constructors = null;
        try {
            try {
                constructors = clazz.getDeclaredConstructors();
                // An empty result is treated like a failure and triggers the reflective retry; if
                // the retry also gives an empty array, that array is returned.
                if (constructors == null || constructors.length <= 0) {
                    throw new Exception("没找到构造函数");
                }
            } catch (Exception e) {
                Method method = Class.class.getDeclaredMethod("getDeclaredConstructors");
                constructors = (Constructor[]) method.invoke(clazz);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            constructors = null;
        }
        return constructors;
    }

    public static Field getField(Class clazz, String fieldName) {
        if (clazz == null) {
            return null;
        }
        Field field = null;
        try {
            try {
                // Only fields declared on clazz are found, not inherited ones. On success the
                // field is accessible and, through makeFieldWritable, no longer final, so set()
                // can write it.
                field = clazz.getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                makeFieldWritable(field);
            } catch (Exception e) {
                Method method = Class.class.getDeclaredMethod("getDeclaredField", String.class);
                field = (Field) method.invoke(clazz, fieldName);
                makeFieldWritable(field);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            field = null;
        }
        return field;
    }

    public static Field[] getFields(Class clazz) {
        if (clazz == null) {
            return null;
        }
        Field[] fields = null;
        try {
            // Unlike the other getters this one always goes through Method.invoke. The result
            // holds every declared field, static and private ones included, each made accessible
            // and non-final. An empty array is returned as is, and any Throwable gives null.
            Method method = Class.class.getDeclaredMethod("getDeclaredFields");
            fields = (Field[]) method.invoke(clazz);
            if (fields != null && fields.length > 0) {

                int length = fields.length;
                for (int i = 0; i < length; i++) {
                    Field field = fields[i];
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    makeFieldWritable(field);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            fields = null;
        }
        return fields;
    }

    public static Method getMethod(Class clazz, String methodName, Class<?>... clazzes) {
        if (clazz == null) {
            return null;
        }
        Method method = null;
        try {
            try {
                // Finds only methods declared on clazz with exactly these parameter types; a
                // failed direct lookup is retried reflectively, and null means both attempts
                // failed.
                method = clazz.getDeclaredMethod(methodName, clazzes);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
            } catch (Exception e) {
                Method _method = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
                method = (Method) _method.invoke(clazz, methodName, clazzes);
                method.setAccessible(true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            method = null;
        }
        return method;
    }

    public static Method[] getMethods(Class clazz) {
        Method[] methods = null;
        try {

            try {
                // A null clazz returns null without trying, and a failed lookup is printed and
                // also yields null.
                if (clazz != null) {
                    methods = clazz.getDeclaredMethods();
                }
            } catch (Exception e) {
                Method method = Class.class.getDeclaredMethod("getDeclaredMethods");
                methods = (Method[]) method.invoke(clazz);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return methods;
    }

    /**
     * Clears FINAL in Field's own "modifiers" field ("accessFlags" on Android) so that set() can
     * write final fields. Where neither field exists, the exception is swallowed and the field
     * stays final. The accessibility of modifiersField is restored afterwards.
     */
    public static void makeFieldWritable(Field field) {
        field.setAccessible(true);
        try {
            ValidateUtil.isTrue(field != null, "The field must not be null", new Object[0]);

            if (Modifier.isFinal(field.getModifiers())) {

                Field modifiersField;
                try {
                    modifiersField = Field.class.getDeclaredField("modifiers");
                } catch (NoSuchFieldException ex) {
                    modifiersField = Field.class.getDeclaredField("accessFlags");
                }

                // Restoring the old accessibility in the finally block keeps it unchanged even if
                // setInt throws.
                boolean oldAccessible = modifiersField.isAccessible();
                if (!oldAccessible) modifiersField.setAccessible(true);

                try {
                    // Example: a private static final field has modifiers 0x1A (PRIVATE 0x2,
                    // STATIC 0x8, FINAL 0x10); masking off FINAL stores 0x0A.
                    modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
                } finally {
                    if (!oldAccessible) modifiersField.setAccessible(false);
                }
            }

        } catch (NoSuchFieldException e) {
            // ignore
        } catch (IllegalAccessException e) {
            // ignore
        }
    }

    /**
     * Names are compared case-insensitively. Example: if from is a B that extends A, and to is an
     * A, then B matches neither A nor Object. The walk moves up to A, which matches, so A's fields
     * are copied and B's own fields are not. With a null target only static fields are copied.
     */
    public static void copyFields(Object from, Object to) throws IllegalAccessException {
        Class classFrom = from.getClass();
        // With a null target the source's own class stands in as the target class, so the match
        // below always succeeds, and each static field is read and written back through set(null,
        // ...).
        Class classTo = to == null ? classFrom : to.getClass();

        // The source class matches when its name equals the target's class or the target's
        // superclass. If not, the loop walks the source upward until one matches or
        // java.lang.Object is reached.
        if (!classFrom.getName().equalsIgnoreCase(classTo.getName()) &&
                !classFrom.getName().equalsIgnoreCase(classTo.getSuperclass().getName())) {
            do {
                classFrom = classFrom.getSuperclass();
            } while (!classFrom.getName().equalsIgnoreCase("java.lang.Object") &&
                    !classFrom.getName().equalsIgnoreCase(classTo.getName()) &&
                    !classFrom.getName().equalsIgnoreCase(classTo.getSuperclass().getName()));
        }

        // Reaching Object without a match copies nothing.
        if (!classFrom.getName().equalsIgnoreCase(classTo.getName()) &&
                !classFrom.getName().equalsIgnoreCase(classTo.getSuperclass().getName())) {
            return;
        }

        Field[] fieldsFrom = ReflectUtil.getFields(classFrom);
        // Each field declared on the matched class is copied value by value, so a field holding an
        // object, such as a list, ends up with both objects referencing the same instance.
        for (Field field : fieldsFrom) {
            if (to == null && !Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            ReflectUtil.makeFieldWritable(field);
            field.set(to, field.get(from));
        }

        // After the matched class, every superclass up to but not including Object has its
        // declared fields copied the same way.
        while ((classFrom = classFrom.getSuperclass()) != null) {
            if (classFrom.getName().equalsIgnoreCase("java.lang.Object")) {
                break;
            }
            fieldsFrom = ReflectUtil.getFields(classFrom);
            for (Field field : fieldsFrom) {
                if (to == null && !Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                ReflectUtil.makeFieldWritable(field);
                field.set(to, field.get(from));
            }
        }
    }

}
