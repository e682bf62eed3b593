/*
 * Turns touch events into an ordered list of grid cells and draws that list as rings, dots and a
 * connecting path. The pattern list and the selected matrix always change together, through
 * addCell and resetPattern. Every touch point, including the batched history samples, goes through
 * handleTouchAt. handleTouchAt starts a drawing only when a point lands inside an unused cell's
 * circle, and fills in any cell jumped over in a straight line. Releasing the finger hands the
 * listener a copy of the list; cancelling discards it.
 */
package com.lanveno.vservice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势解锁控件：跟踪手指划过的格子，手指抬起时把划过的格子（PatternCell 列表）交给监听器。
 * 监听器回调：onPatternStart 开始绘制，onPatternCellAdded 添加了一个格子，onPatternDetected 绘制完成，onPatternCleared 绘制被取消。
 */
public class LockPatternView extends View {

    private static final int COLOR_CELL = Color.rgb(158, 158, 158);
    private static final int COLOR_CORRECT = Color.rgb(33, 150, 243);
    private static final int COLOR_WRONG = Color.rgb(229, 57, 53);

    /**
     * 已划过的格子，按划过的顺序
     */
    private final List pattern = new ArrayList(9);
    /**
     * Mirrors the contents of pattern as [row][column], so checking whether a cell is used needs
     * no search.
     */
    private final boolean[][] selected = new boolean[3][3];
    private OnPatternListener listener;
    /**
     * Only Wrong changes the colour in onDraw. Each new touch-down resets the mode to Correct.
     */
    private AnswerState displayMode = AnswerState.Correct;
    /**
     * Set by the first cell hit, not by the touch-down. A touch that never enters a cell circle
     * therefore sends no start, detected or cleared callback.
     */
    private boolean inProgress = false;
    /**
     * The latest finger position, used as the end of the trailing line while drawing.
     */
    private float touchX, touchY;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(DisplayUtil.dpToPx(context, 2));
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(DisplayUtil.dpToPx(context, 4));
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public final void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * Correct 与 Animate 以正常颜色显示图案，Wrong 以错误颜色显示
     */
    public final void setDisplayMode(AnswerState mode) {
        // Redraws at once so the new colour applies to the pattern already on screen.
        this.displayMode = mode;
        invalidate();
    }

    /**
     * 清除当前图案（不通知监听器）
     */
    public final void clearPattern() {
        // Unlike a touch-down, this sends no listener callback and also puts the display mode back
        // to Correct.
        resetPattern();
        invalidate();
    }

    private void resetPattern() {
        pattern.clear();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                selected[row][col] = false;
            }
        }
        displayMode = AnswerState.Correct;
        inProgress = false;
    }

    private float cellWidth() {
        // With a width of 300 and no padding, each cell is 100 wide, centerX(1) is 150 and
        // cellRadius is at most 33.3.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int col) {
        return getPaddingLeft() + cellWidth() * (col + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    private float cellRadius() {
        return Math.min(cellWidth(), cellHeight()) / 3f;
    }

    /**
     * 触摸点落在其圆圈内、且尚未划过的格子；没有则返回 null
     */
    private PatternCell findCell(float x, float y) {
        // floor is used instead of an int cast so that points in the left or top padding give -1
        // and are rejected. A cast would turn -0.5 into 0 and pick the first cell.
        int col = (int) Math.floor((x - getPaddingLeft()) / cellWidth());
        int row = (int) Math.floor((y - getPaddingTop()) / cellHeight());
        // An already used cell is rejected here, so each cell can join the pattern once.
        if (row < 0 || row > 2 || col < 0 || col > 2 || selected[row][col]) {
            return null;
        }
        // Only points within the circle select a cell, so a finger passing through the gaps
        // between circles selects nothing.
        if (CommonUtils.distance(centerX(col), centerY(row), x, y) > cellRadius()) {
            return null;
        }
        return PatternCell.of(row, col);
    }

    /**
     * The listener is told once for every cell added, including a middle cell filled in
     * automatically.
     */
    private void addCell(PatternCell cell) {
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (listener != null) {
            listener.onPatternCellAdded();
        }
    }

    private void handleTouchAt(float x, float y) {
        PatternCell cell = findCell(x, y);
        if (cell == null) {
            return;
        }
        if (!inProgress) {
            inProgress = true;
            if (listener != null) {
                listener.onPatternStart();
            }
        }
        if (!pattern.isEmpty()) {
            // 跨过同一直线上中间的格子时，中间的格子（若未划过）先加入
            PatternCell last = (PatternCell) pattern.get(pattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dCol = cell.getColumn() - last.getColumn();
            // Both differences are even only when the new cell is two steps away in a straight or
            // diagonal line. From (0,0) to (2,2) the differences are 2 and 2, so (1,1) is added
            // first. From (0,0) to (0,2) the middle cell is (0,1). From (0,0) to (2,1) the column
            // difference is 1, so nothing is added. Negative differences also work: -2 % 2 is 0
            // and -2 / 2 is -1.
            if (dRow % 2 == 0 && dCol % 2 == 0) {
                int midRow = last.getRow() + dRow / 2;
                int midCol = last.getColumn() + dCol / 2;
                if (!selected[midRow][midCol]) {
                    addCell(PatternCell.of(midRow, midCol));
                }
            }
        }
        addCell(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 新的一次绘制清除上一次的图案（包括错误状态）
                resetPattern();
                touchX = event.getX();
                touchY = event.getY();
                handleTouchAt(touchX, touchY);
                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                // The history holds the move samples batched since the last event. Running each
                // one keeps a fast swipe from skipping over a cell.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    handleTouchAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                touchX = event.getX();
                touchY = event.getY();
                handleTouchAt(touchX, touchY);
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    if (listener != null) {
                        // The listener gets a copy, so the next touch-down clearing the list does
                        // not empty what it was given. The pattern stays drawn until then.
                        listener.onPatternDetected(new ArrayList(pattern));
                    }
                }
                invalidate();
                return true;

            case MotionEvent.ACTION_CANCEL:
                // The cleared callback is sent only when a drawing had started. The drawn cells
                // are discarded, unlike on release.
                if (inProgress) {
                    resetPattern();
                    if (listener != null) {
                        listener.onPatternCleared();
                    }
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Computed once per frame, so the path, rings and dots always share one colour.
        final int color = displayMode == AnswerState.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        final float radius = cellRadius();

        // 连线：依次连接划过的格子，绘制中再连到手指
        if (!pattern.isEmpty()) {
            // rewind reuses the same Path object for each frame instead of allocating a new one.
            path.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                PatternCell cell = (PatternCell) pattern.get(i);
                float x = centerX(cell.getColumn());
                float y = centerY(cell.getRow());
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            // The trailing segment to the finger is drawn only while drawing; after release the
            // path ends at the last cell.
            if (inProgress) {
                path.lineTo(touchX, touchY);
            }
            pathPaint.setColor(color);
            canvas.drawPath(path, pathPaint);
        }

        // 格子：圆圈，划过的格子再画实心圆点
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                float x = centerX(col);
                float y = centerY(row);
                // A used cell gets a dot a third of the ring's radius, and its ring takes the
                // pattern colour instead of the grey.
                if (selected[row][col]) {
                    ringPaint.setColor(color);
                    dotPaint.setColor(color);
                    canvas.drawCircle(x, y, radius / 3f, dotPaint);
                } else {
                    ringPaint.setColor(COLOR_CELL);
                }
                canvas.drawCircle(x, y, radius, ringPaint);
            }
        }
    }
}
