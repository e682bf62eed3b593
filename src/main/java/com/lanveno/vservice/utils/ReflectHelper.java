package com.lanveno.vservice.utils;

import java.lang.reflect.Method;

public final class ReflectHelper {
	
	/**
	 * Walks up to, but not including, Object. getDeclaredMethod also finds private methods, and
	 * every level without a match logs a NoSuchMethodException.
	 */
	private static Method findMethodInHierarchy(Object instance, String methodName, Class... parameterTypes) {
		for (Class<?> tmpClass = instance.getClass(); tmpClass != Object.class; tmpClass = tmpClass.getSuperclass()) {
			try {
				Method method = tmpClass.getDeclaredMethod(methodName, parameterTypes);
				if (method != null) {
					return method;
				}
			} catch (Exception e) {
				LogUtil2.fatal("ReflectHelper", e.getMessage());
			}
		}
		return null;
	}
	
	public static Method findMethod(Class<?> clazz, String methodName, Class... parameterTypes) {
		for (Class<?> tmpClass = clazz; tmpClass != Object.class; tmpClass = tmpClass.getSuperclass()) {
			try {
				Method method = tmpClass.getDeclaredMethod(methodName, parameterTypes);
				if (method != null) {
					return method;
				}
			} catch (Exception e) {
				LogUtil2.fatal("ReflectHelper", e.getMessage());
			}
		}
		return null;
	}
	
	/**
	 * Swallows every exception, including one thrown by the invoked method. setAccessible allows
	 * calling non-public methods.
	 */
	public static void invokeNoArgMethod(Object instance, String methodName) {
		try {
			Method method = findMethodInHierarchy(instance, methodName, new Class[0]);
			if (method != null) {
				method.setAccessible(true);
				method.invoke(instance);
			}
		} catch (Exception e) {
			LogUtil2.fatal("ReflectHelper", e.getMessage());
		}
	}

	/**
	 * The value of a public static field, or null when the class has no such field.
	 */
	public static Object getStaticField(Class<?> clazz, String fieldName) {
		try {
			return clazz.getField(fieldName).get(null);
		} catch (Exception e) {
			LogUtil2.fatal("ReflectHelper", e.getMessage());
			return null;
		}
	}

	/**
	 * Calls the named method, found as findMethod finds it, with the given arguments; returns its
	 * result, or null when there is no such method or the call fails.
	 */
	public static Object invokeMethod(Object instance, String methodName, Class[] parameterTypes, Object[] args) {
		try {
			Method method = findMethod(instance.getClass(), methodName, parameterTypes);
			if (method != null) {
				method.setAccessible(true);
				return method.invoke(instance, args);
			}
		} catch (Exception e) {
			LogUtil2.fatal("ReflectHelper", e.getMessage());
		}
		return null;
	}
}
