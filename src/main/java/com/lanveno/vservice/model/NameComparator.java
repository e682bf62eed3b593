/*
 * Value key pairing a directory flag with a name; it orders nothing and offers only equals and
 * toString.
 */
package com.lanveno.vservice.model;

public final class NameComparator {
    private final boolean isDir;
    private final String name;

    public NameComparator(boolean isDir, String name) {
        this.name = name;
        this.isDir = isDir;
    }

    @Override
    public boolean equals(Object object) {
        boolean rtn = false;

        if (object instanceof NameComparator) {
            NameComparator key = (NameComparator) object;
            // Equality needs matching flags and a non-null equal name, so a key with a null name
            // equals no key, not even itself.
            rtn = (isDir == key.isDir) && (name != null) && name.equals(key.name);
        }

        return rtn;
    }

    @Override
    public String toString() {
        return "NameComparator[mIsDir: " + isDir + ", mName: " + name + "]";
    }
}
