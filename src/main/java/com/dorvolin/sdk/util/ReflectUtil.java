/*
 * Looks up constructors, fields and methods declared on a class, makes them accessible, and copies
 * field values between objects. Most finders first call the Class API directly and, if that
 * throws, call the same Class method reflectively. Failures are printed and returned as null.
 * Field lookups also clear the final modifier through removeFinalModifier, which copyFieldValues
 * uses so it can write final fields.
 */
package com.dorvolin.sdk.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 反射工具类
 */
public class ReflectUtil {
	private static final String TAG = "ReflectUtil";

	/**
	 * Finds a method declared on the named class itself with exact parameter types and invokes it
	 * with a null receiver, so it must be static. Returns the method's result. Returns null on any
	 * exception or for a void method.
	 */
	public static Object invokeStaticMethod(String  class_name, String method_name, Class<?>[] pareTyple, Object ... pareVaule){
		Object ret = null; 
		try {
			Class<?> obj_class = Class.forName(class_name);
			
			if(obj_class != null)
			{
				Method method = obj_class.getDeclaredMethod(method_name,pareTyple);
				if (method != null)
				{
					method.setAccessible(true);
					ret = method.invoke(null, pareVaule);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@SafeVarargs
	public static Constructor findConstructor(Class clz, Class<?>... parameterTypes) {
		Constructor con = null;
		try {
			if (null == clz) {
				return null;
			}
			try {
				con = clz.getDeclaredConstructor(parameterTypes);
				if (null != con && !con.isAccessible()) {
					con.setAccessible(true);
				}
			} catch (Exception e) {
				con = (Constructor) Class.class.getDeclaredMethod("getDeclaredConstructor", Class[].class)
						.invoke(clz, (Object[]) parameterTypes);
				con.setAccessible(true);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			con = null;
		}
		return con;
	}

	public static Constructor[] findConstructors(Class clz) {
		Constructor[] con = null;
		try {
			if (null == clz) {
				return null;
			}
			try {
				con = clz.getDeclaredConstructors();
				// An empty constructor array is treated as a failure and triggers the reflective
				// retry.
				if (null == con || con.length <= 0) {
					throw new Exception("没找到构造函数");
				}
			} catch (Exception e) {
				con = (Constructor[]) Class.class.getDeclaredMethod("getDeclaredConstructors").invoke(clz);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			con = null;
		}
		return con;
	}


	public static Field findField(Class clz, String name) {
		Field field = null;
		try {
			if (null == clz) {
				return null;
			}
			try {
				field = clz.getDeclaredField(name);
				if (null != field && !field.isAccessible()) {
					field.setAccessible(true);
				}
				// Called for every field; removeFinalModifier changes only fields that are final.
				removeFinalModifier(field);
			} catch (Exception e) {
				field = (Field) Class.class.getDeclaredMethod("getDeclaredField", String.class).invoke(clz, name);
				removeFinalModifier(field);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			field = null;
		}
		return field;
	}

	public static Field[] findFields(Class clz) {
		Field[] fields = null;
		try {
			if (null == clz) {
				return null;
			}
			// Always goes through a reflective call on Class. The result is null for a null class
			// or on failure, and an empty array is returned unchanged.
			fields = (Field[]) Class.class.getDeclaredMethod("getDeclaredFields").invoke(clz);
			if (null != fields && fields.length > 0) {
				for (Field field : fields) {
					if (!field.isAccessible()) {
						field.setAccessible(true);
					}
					removeFinalModifier(field);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			fields = null;
		}
		return fields;
	}


	public static Method findMethod(Class clz, String name, Class<?>... paramsType) {
		Method method = null;
		try {
			if (null == clz) {
				return null;
			}
			try {
				// Only methods declared on clz itself match; inherited ones are not searched.
				method = clz.getDeclaredMethod(name, paramsType);
				if (null != method && !method.isAccessible()) {
					method.setAccessible(true);
				}
			} catch (Exception e) {
				method = (Method) Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class)
						.invoke(clz, name, paramsType);
				method.setAccessible(true);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			method = null;
		}
		return method;
	}

	public static Method[] findMethods(Class clz) {
		Method[] methods = null;
		try {
			try {
				if (null == clz) {
					return null;
				}
				methods = clz.getDeclaredMethods();
			} catch (Exception e) {
				methods = (Method[]) Class.class.getDeclaredMethod("getDeclaredMethods").invoke(clz);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			methods = null;
		}
		return methods;
	}

	/**
	 * Makes the field accessible. If it is final, clears the FINAL bit in Field's "modifiers"
	 * field, e.g. private final 0x12 & ~0x10 becomes 0x02. The accessibility flag of "modifiers"
	 * is restored in the finally block. A missing "modifiers" field or denied access is swallowed
	 * and leaves the field final.
	 */
	public static void removeFinalModifier(final Field field) {
		field.setAccessible(true);
		try {
			if (Modifier.isFinal(field.getModifiers())) {
				Field modifiersField;
				try {
					modifiersField = Field.class.getDeclaredField("modifiers");
				} catch (NoSuchFieldException e) {
					modifiersField = Field.class.getDeclaredField("modifiers");
				}
				boolean isAccessible = modifiersField.isAccessible();
				if (isAccessible == false) {
					modifiersField.setAccessible(true);
				}
				try {
					modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
				} finally {
					if (isAccessible == false) {
						modifiersField.setAccessible(false);
					}
				}
			}
		} catch (NoSuchFieldException ignored) {
			// The field class contains always a modifiers field
		} catch (IllegalAccessException ignored) {

		}
	}

	/**
	 * Climbs from obj's class until a class name matches cloneObj's class or its superclass,
	 * ignoring case, stopping at Object. On a match, copies that class's fields and every
	 * superclass's fields below Object. With obj of class C extends B extends A and cloneObj a B,
	 * the climb stops at B and copies B's fields, then A's.
	 */
	public static void copyFieldValues(Object obj, Object cloneObj) throws IllegalAccessException {
		Class clz = obj.getClass();
		Class cloneClz = cloneObj == null ? clz : cloneObj.getClass();
		if (!clz.getName().equalsIgnoreCase(cloneClz.getName()) && !clz.getName().equalsIgnoreCase(cloneClz.getSuperclass().getName())) {
			do {
				clz = clz.getSuperclass();
				if (clz.getName().equalsIgnoreCase("java.lang.Object")) {
					break;
				}
			}
			while (!clz.getName().equalsIgnoreCase(cloneClz.getName()) && !clz.getName().equalsIgnoreCase(cloneClz.getSuperclass().getName()));
		}

		if (clz.getName().equalsIgnoreCase(cloneClz.getName()) || clz.getName().equalsIgnoreCase(cloneClz.getSuperclass().getName())) {
			Field[] fields = findFields(clz);
			for (Field field : fields) {
				removeFinalModifier(field);
				field.set(cloneObj, field.get(obj));
			}
			do {
				Field[] superFields;
				clz = clz.getSuperclass();
				if (clz.getName().equalsIgnoreCase("java.lang.Object")) {
					break;
				}
				superFields = findFields(clz);
				for (Field field : superFields) {
					removeFinalModifier(field);
					field.set(cloneObj, field.get(obj));
				}
			}
			while (true);
		}

	}

}
