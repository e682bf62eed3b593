package com.lanveno.vservice.utils;

import a.a.c_2;

/**
 * Every call looks the logger up by tag. logException logs an empty message with the throwable.
 */
public final class LogUtil2 {
	
	public static void debug(String tag, String msg) {
		c_2.a(tag).d(msg);
	}
	
	public static void info(String tag, String msg) {
		c_2.a(tag).e(msg);
	}
	
	public static void error(String tag, String msg, Throwable t) {
		c_2.a(tag).a(msg, t);
	}
	
	public static void warn(String tag, String msg) {
		c_2.a(tag).f(msg);
	}
	
	public static void verbose(String tag, String msg) {
		c_2.a(tag).c(msg);
	}
	
	public static void fatal(String tag, String msg) {
		c_2.a(tag).g(msg);
	}
	
	public static void logException(String tag, Throwable t) {
		c_2.a(tag).b("", t);
	}
	
	public static void logThrowable(String tag, String msg, Throwable t) {
		c_2.a(tag).b(msg, t);
	}
}
