/*
 * Hashes a string with a named MessageDigest algorithm and writes the bytes as lowercase hex, two
 * characters per byte. md5 is the only algorithm exposed.
 */
package com.lanveno.vservice.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Calculates the Hex digest of a string.
 */
public final class HexDigest {
	private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	
	private static String digest(String val, String alg) {
		try {
			// getBytes uses the platform default charset, so non-ASCII text hashes according to
			// that charset.
			byte[] b = val.getBytes();
			MessageDigest hash = MessageDigest.getInstance(alg);
			hash.update(b, 0, b.length);
			return toHex(hash.digest());
		} catch (NoSuchAlgorithmException e) {
			LogUtil2.error("HashSumCalc", "", e);
		}
		// If the algorithm is unavailable, the result is the decimal String.hashCode, which is
		// neither hex nor a fixed length.
		return String.valueOf(val.hashCode());
	}
	
	public static String md5(String val) {
		return digest(val, "MD5");
	}
	
	public static String toHex(byte[] data) {
		StringBuilder r = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			// Masking before the shift avoids sign extension. For example, byte -85 (0xAB) gives
			// 'a' and then 'b'.
			r.append(HEX_DIGITS[(data[i] & 0xF0) >>> 4]);
			r.append(HEX_DIGITS[(data[i] & 0x0F)]);
		}
		return r.toString();
	}
}
