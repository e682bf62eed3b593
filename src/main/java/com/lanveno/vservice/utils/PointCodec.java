/*
 * Converts between a password string and a list of PatternCell cells on a three-column grid. Each
 * byte is one cell, with row = value / 3 and column = value % 3. isSameSequence compares two lists
 * position by position, by row and column.
 */
package com.lanveno.vservice.utils;

import com.lanveno.vservice.widget.PatternCell;

import java.util.ArrayList;
import java.util.List;

public final class PointCodec {
	
	public static List encode(String password) {
		List l = new ArrayList();
		byte[] b = password.getBytes();
		for (int i = 0; i < b.length; i++) {
			// For example, byte 7 becomes row 2, column 1. patternToString maps that cell back to
			// 2 * 3 + 1 = 7.
			l.add(PatternCell.of(b[i] / 3, b[i] % 3));
		}
		return l;
	}
	
	public static boolean isSameSequence(List a, List b) {
		boolean r = false;
		// Lists of different sizes are unequal, and two empty lists compare as the same.
		if (a.size() == b.size()) {
			r = true;
			for (int i = 0; i < a.size(); i++) {
				PatternCell op1 = (PatternCell) a.get(i);
				PatternCell op2 = (PatternCell) b.get(i);
				if (op1.getRow() != op2.getRow() || op1.getColumn() != op2.getColumn()) {
					r = false;
					break;
				}
			}
		}
		return r;
	}

	/**
	 * The inverse of encode: one byte per cell, row * 3 + column, as the pattern is stored.
	 */
	public static String patternToString(List cells) {
		byte[] b = new byte[cells.size()];
		for (int i = 0; i < b.length; i++) {
			PatternCell cell = (PatternCell) cells.get(i);
			b[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
		}
		return new String(b);
	}
}
