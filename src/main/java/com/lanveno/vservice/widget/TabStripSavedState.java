/*
 * Parcels the parent's saved state followed by one int, and reads them back in that order.
 */
package com.lanveno.vservice.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Used to save the current selected position.
 */
final class TabStripSavedState extends View.BaseSavedState {
    int selectedPosition;

    public static final Parcelable.Creator CREATOR = new SavedStateCreator();

    public TabStripSavedState(Parcelable superState) {
        super(superState);
    }

    TabStripSavedState(Parcel in) {
        super(in);
        selectedPosition = in.readInt();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after the parent's data and match the read in the Parcel constructor, or the
        // position comes back wrong.
        dest.writeInt(selectedPosition);
    }
}
