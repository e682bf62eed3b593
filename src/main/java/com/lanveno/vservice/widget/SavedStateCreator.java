/*
 * Rebuilds TabStripSavedState from a parcel and creates arrays of it; TabStripSavedState publishes
 * an instance as CREATOR.
 */
package com.lanveno.vservice.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new TabStripSavedState(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TabStripSavedState[size];
    }
}
