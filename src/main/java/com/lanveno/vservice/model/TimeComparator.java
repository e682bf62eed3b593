/*
 * Value key pairing a directory flag with a time; equals and hashCode both use both fields, so
 * equal keys hash alike.
 */
package com.lanveno.vservice.model;

public final class TimeComparator {
    private final long time;
    private final boolean isDir;

    public TimeComparator(boolean isDir, long time) {
        this.time = time;
        this.isDir = isDir;
    }

    @Override
    public boolean equals(Object object) {
        boolean rtn = false;

        if (object instanceof TimeComparator) {
            TimeComparator key = (TimeComparator) object;
            rtn = (isDir == key.isDir) && (time == key.time);
        }

        return rtn;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit time into an int and adds 31 for directories; e.g. a file key with time
        // 5 hashes to 5, the directory key to 36.
        return (isDir ? 31 : 0) + (int) (time ^ (time >>> 32));
    }

    @Override
    public String toString() {
        return "TimeComparator[mIsDir: " + isDir + ", mTime: " + time + "]";
    }
}
