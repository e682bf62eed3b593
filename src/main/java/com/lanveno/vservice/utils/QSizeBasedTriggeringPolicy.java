/*
 * Rolls the log file over once the active file's length reaches the configured maximum size, and
 * reads the file length on every check.
 */
package com.lanveno.vservice.utils;

import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.util.FileSize;

import java.io.File;

public class QSizeBasedTriggeringPolicy extends SizeBasedTriggeringPolicy {
	
	@Override
	public boolean isTriggeringEvent(File activeFile, Object event) {
		return activeFile.length() >= FileSize.valueOf(getMaxFileSize()).getSize();
	}
}
