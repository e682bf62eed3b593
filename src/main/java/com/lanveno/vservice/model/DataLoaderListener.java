package com.lanveno.vservice.model;

import java.util.List;

/**
 * Told by DataLoader, on its handler's thread, how a load goes.
 */
public interface DataLoaderListener {
    void onLoadStart();

    void onDataLoaded(List dataList);

    void onLoadEnd();
}
