/*
 * Value key pairing a favorite flag with a time; it orders nothing, offering only an equals that
 * needs both fields to match exactly and a toString that prints them.
 */
package com.lanveno.vservice.model;

public final class SearchComparator {
    private final boolean isFavorite;
    private long time;

    public SearchComparator(boolean isFavorite, long time) {
        this.time = time;
        this.isFavorite = isFavorite;
    }

    @Override
    public boolean equals(Object object) {
        boolean rtn = false;

        if (object instanceof SearchComparator) {
            SearchComparator key = (SearchComparator) object;
            rtn = (isFavorite == key.isFavorite) && (time == key.time);
        }

        return rtn;
    }

    @Override
    public String toString() {
        return "SearchComparator[mIsFavorite: " + isFavorite + ", mTime: " + time + "]";
    }
}
