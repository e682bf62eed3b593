package com.lanveno.vservice.utils;

import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.core.Layout;

/**
 * Ignores any layout set on it.
 */
public class QPatternLayoutEncoder extends PatternLayoutEncoder {
	
	/**
	 * Keeps the layout the encoder builds from its own pattern.
	 */
	@Override
	public void setLayout(Layout layout) { }
}
