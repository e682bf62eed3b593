package com.lanveno.vservice.activity;

/**
 * Grid item holder subclass that the wallpaper adapter stores as each item view's tag.
 */
final class ViewHolder extends GridItemHolder {

    ViewHolder() {
    }

}
