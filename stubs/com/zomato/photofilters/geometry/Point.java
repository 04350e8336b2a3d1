package com.zomato.photofilters.geometry;

/**
 * Replacement for the photo-filter library, which no registry serves (see SubFilter): a point of
 * a tone curve, each value 0-255.
 */
public class Point {

    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
