package com.lanveno.vservice.widget;

/**
 * 滑动解锁监听（LockOpenWidget）
 */
public interface LockDragListener {
	/**
	 * 按下，开始拖动
	 */
    void onDragStart();
    /**
     * 松开，拖动结束（在 onIconSelected 之后）
     */
    void onDragEnd();
    /**
     * 松开时落在的图标，参数为其 view id
     */
    void onIconSelected(int iconId);
}
