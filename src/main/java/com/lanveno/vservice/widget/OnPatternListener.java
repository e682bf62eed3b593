package com.lanveno.vservice.widget;

import java.util.List;

/**
 * 手势图案监听（LockPatternView）
 */
public interface OnPatternListener {
    /**
     * Receives the drawn cells (PatternCell) in the order they were crossed, as a raw List.
     */
    void onPatternDetected(List pattern);

    void onPatternStart();

    void onPatternCleared();

    void onPatternCellAdded();
}
