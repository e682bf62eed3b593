/*
 * Static logging front end over SLF4J that looks up the logger named by the tag on each call.
 * Levels do not all map one to one: error with a Throwable logs at warn, and verbose maps to
 * trace. fatal, logException, logThrowable and the two-argument error log at error. logException
 * and the Throwable-only warn use an empty message.
 */
package com.lanveno.vservice.utils;

import org.slf4j.LoggerFactory;

public final class LogUtil2 {
	
	public static void debug(String tag, String msg) {
		LoggerFactory.getLogger(tag).debug(msg);
	}
	
	public static void info(String tag, String msg) {
		LoggerFactory.getLogger(tag).info(msg);
	}
	
	public static void error(String tag, String msg, Throwable t) {
		// This logs at warn, not error, despite the method name.
		LoggerFactory.getLogger(tag).warn(msg, t);
	}
	
	public static void warn(String tag, String msg) {
		LoggerFactory.getLogger(tag).warn(msg);
	}
	
	public static void verbose(String tag, String msg) {
		LoggerFactory.getLogger(tag).trace(msg);
	}
	
	public static void fatal(String tag, String msg) {
		LoggerFactory.getLogger(tag).error(msg);
	}
	
	public static void logException(String tag, Throwable t) {
		LoggerFactory.getLogger(tag).error("", t);
	}
	
	public static void logThrowable(String tag, String msg, Throwable t) {
		LoggerFactory.getLogger(tag).error(msg, t);
	}

	public static void debug(String tag, String msg, Throwable t) {
		LoggerFactory.getLogger(tag).debug(msg, t);
	}

	public static void warn(String tag, Throwable t) {
		LoggerFactory.getLogger(tag).warn("", t);
	}

	public static void error(String tag, String msg) {
		LoggerFactory.getLogger(tag).error(msg);
	}
}
