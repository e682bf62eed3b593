package com.lanveno.vservice.activity;

/**
 * Holder for one grid cell's image and selection marker.
 */
final class ViewHolder extends GridItemHolder {

    private ViewHolder() {
    }

    /**
     * The byte argument is ignored; this only forwards to the private constructor.
     */
    ViewHolder(byte marker) {
        this();
    }

}
