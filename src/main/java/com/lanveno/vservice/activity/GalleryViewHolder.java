/*
 * Holds the four views of an album list row, kept as the row's tag for reuse.
 */
package com.lanveno.vservice.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 图库分组ViewHolder
 */
final class GalleryViewHolder {

    ImageView thumbnail;
    TextView nameView;
    TextView countView;
    ImageView selectView;
}
