package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Replacement for the photo-filter library, which no registry serves, with the members the effects
 * call. A sub-filter: process(bitmap) changes the red, green and blue of each pixel of the bitmap and
 * returns it. Values stay within 0-255, and alpha is kept.
 */
public abstract class SubFilter {

    public Bitmap process(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] rgb = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            rgb[0] = Color.red(pixels[i]);
            rgb[1] = Color.green(pixels[i]);
            rgb[2] = Color.blue(pixels[i]);
            apply(rgb, i % width, i / width, width, height);
            pixels[i] = Color.argb(Color.alpha(pixels[i]), clamp(rgb[0]), clamp(rgb[1]), clamp(rgb[2]));
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Changes one pixel's red, green and blue, found at x, y in a bitmap of width by height.
     */
    protected abstract void apply(float[] rgb, int x, int y, int width, int height);

    protected static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
