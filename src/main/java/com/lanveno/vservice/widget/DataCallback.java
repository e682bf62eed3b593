package com.lanveno.vservice.widget;

import java.util.List;

/**
 * 刷新Grid数据回调类定义
 */
public interface DataCallback {
    /**
     * Receives a raw List; the element type is up to the implementer.
     */
    void onDataReceived(List data);

    void onRefresh();

    void onRetry();

    void onLoadMore();
}
