/*
 * Draws a read-only 3x3 preview of a given list of cells: first lines joining consecutive cells,
 * then a dot for each of the nine cells, coloured when used. The view keeps only its own copy of
 * the list and works out cell sizes and the used-cell marks again on each draw, so a resize or a
 * new list needs nothing beyond the invalidate that showPattern already calls.
 */
package com.lanveno.vservice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanveno.vservice.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势图案的小预览：只显示，不响应触摸。
 */
public class LockShowerView extends View {

    private static final int COLOR_CELL = Color.rgb(189, 189, 189);
    private static final int COLOR_SELECTED = Color.rgb(33, 150, 243);

    /**
     * 要显示的格子（PatternCell），按绘制顺序
     */
    private final List pattern = new ArrayList(9);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockShowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtil.dpToPx(context, 1));
        linePaint.setColor(COLOR_SELECTED);
    }

    public final void showPattern(List cells) {
        pattern.clear();
        // The cells are copied into the view's own list, so later changes to the caller's list do
        // not change the preview.
        pattern.addAll(cells);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
        final float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
        // Cells 60 px on their smaller side give dots of radius 10.
        final float radius = Math.min(cellWidth, cellHeight) / 6f;
        // Built fresh from the list on each draw, so a new list never leaves old cells marked.
        final boolean[][] selected = new boolean[3][3];

        for (int i = 0; i < pattern.size(); i++) {
            PatternCell cell = (PatternCell) pattern.get(i);
            selected[cell.getRow()][cell.getColumn()] = true;
            // Each line runs from the previous cell's centre to this one's. The lines are drawn
            // before the dots so that the dots cover the line ends.
            if (i > 0) {
                PatternCell prev = (PatternCell) pattern.get(i - 1);
                canvas.drawLine(getPaddingLeft() + cellWidth * (prev.getColumn() + 0.5f),
                        getPaddingTop() + cellHeight * (prev.getRow() + 0.5f),
                        getPaddingLeft() + cellWidth * (cell.getColumn() + 0.5f),
                        getPaddingTop() + cellHeight * (cell.getRow() + 0.5f), linePaint);
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                dotPaint.setColor(selected[row][col] ? COLOR_SELECTED : COLOR_CELL);
                canvas.drawCircle(getPaddingLeft() + cellWidth * (col + 0.5f),
                        getPaddingTop() + cellHeight * (row + 0.5f), radius, dotPaint);
            }
        }
    }
}
