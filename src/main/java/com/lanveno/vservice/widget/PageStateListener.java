package com.lanveno.vservice.widget;

/**
 * 页卡Title改变监听
 */
public interface PageStateListener {
	/**
	 * 初始化TitleBar
	 */
    void initTitleBar();
    /**
     * 刷新TitleBar
     */
    void postTitleLayout();
    /**
     * 页面转换
     */
    void onPageChanged(int page);
}
