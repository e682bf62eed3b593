package com.lanveno.vservice.model;

import java.util.List;

/**
 * Items that a DataLoader loads off the UI thread.
 */
public interface DataSource {
    /**
     * Runs on a worker thread.
     */
    List loadItems();

    Object currentVersion();
}
