package com.lanveno.vservice.ui.widget;

/**
 * One dot of the SkyView: its centre, its drawn radius and its current brightness (0 is not
 * drawn).
 */
final class SkyPoint {
    final float x;
    final float y;
    final float radius;
    int alpha;

    SkyPoint(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }
}
