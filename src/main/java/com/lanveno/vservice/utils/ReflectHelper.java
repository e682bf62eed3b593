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
}
