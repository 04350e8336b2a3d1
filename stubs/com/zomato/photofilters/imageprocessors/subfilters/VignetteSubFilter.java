package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Vignette (see SubFilter): the centre stays and the picture darkens towards its corners, where
 * a strength of 255 makes it black.
 */
public class VignetteSubFilter extends SubFilter {

    private final int strength;

    public VignetteSubFilter(Context context, int strength) {
        this.strength = strength;
    }

    @Override
    protected void apply(float[] rgb, int x, int y, int width, int height) {
        float dx = (x - width / 2f) / (width / 2f), dy = (y - height / 2f) / (height / 2f);
        float factor = 1 - strength / 255f * (dx * dx + dy * dy) / 2;
        for (int i = 0; i < 3; i++) {
            rgb[i] *= factor;
        }
    }
}
