/*
 * An immutable row and column pair for one cell of the 3x3 pattern grid. LockPatternView creates
 * these and LockShowerView reads them.
 */
package com.lanveno.vservice.widget;

/**
 * 手势图案中的一个格子：3x3 网格中的行与列（均从 0 开始）。
 */
public final class PatternCell {
    private final int row;
    private final int column;

    private PatternCell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public static PatternCell of(int row, int column) {
        return new PatternCell(row, column);
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
