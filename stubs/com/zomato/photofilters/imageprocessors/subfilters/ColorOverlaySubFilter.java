package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Colour overlay (see SubFilter): each channel gains depth times its part of the colour.
 */
public class ColorOverlaySubFilter extends SubFilter {

    private final float[] overlay;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        overlay = new float[] {depth * red, depth * green, depth * blue};
    }

    @Override
    protected void apply(float[] rgb, int x, int y, int width, int height) {
        for (int i = 0; i < 3; i++) {
            rgb[i] += overlay[i];
        }
    }
}
