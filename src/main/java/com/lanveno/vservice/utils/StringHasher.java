/*
 * XORs each byte times 31 into a fixed start value and returns it in decimal, so byte order does
 * not change the result.
 */
package com.lanveno.vservice.utils;

public class StringHasher {
	
    public static String hash(final String name) {
        int hash = 0x12345;
        for (byte b: name.getBytes()) {
            hash ^= b * 0x1F;
        }
        return Integer.toString(hash);
    }
}
