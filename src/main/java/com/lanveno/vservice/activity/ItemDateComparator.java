/*
 * Comparator for MediaItems: a later dateAdded sorts first, and equal dates fall back to ascending
 * id.
 */
package com.lanveno.vservice.activity;

import com.lanveno.vservice.model.MediaItem;

import java.util.Comparator;

/**
 * 根据时间比较MediaItem的排序顺序
 */
public final class ItemDateComparator implements Comparator {
    protected ItemDateComparator() {
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        MediaItem item1 = (MediaItem) obj1;
        MediaItem item2 = (MediaItem) obj2;

        // With dates 200 and 100 this returns -1, placing the 200 item first.
        if (item1.dateAdded > item2.dateAdded) {
            return -1;
        }

        if (item1.dateAdded < item2.dateAdded) {
            return 1;
        }

        // On the same date, ids 7 and 3 give 1, so id 3 sorts first.
        if (item1.id > item2.id) {
            return 1;
        }

        if (item1.id < item2.id) {
            return -1;
        }

        return 0;
    }
}
