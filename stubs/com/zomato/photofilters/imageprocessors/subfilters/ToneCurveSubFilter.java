package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Tone curve (see SubFilter): straight lines through the points, which run from x 0 to 255. The
 * first curve maps all channels, then each of the others maps its own; a null one leaves it alone.
 */
public class ToneCurveSubFilter extends SubFilter {

    private final int[][] curves = new int[4][];

    public ToneCurveSubFilter(Point[] rgb, Point[] red, Point[] green, Point[] blue) {
        Point[][] points = {rgb, red, green, blue};
        for (int c = 0; c < 4; c++) {
            if (points[c] != null) {
                curves[c] = curve(points[c]);
            }
        }
    }

    private static int[] curve(Point[] points) {
        int[] values = new int[256];
        int next = 1;
        for (int x = 0; x < 256; x++) {
            while (next < points.length - 1 && points[next].x < x) {
                next++;
            }
            Point p = points[next - 1], q = points[next];
            values[x] = clamp(p.y + (q.y - p.y) * (x - p.x) / (q.x - p.x));
        }
        return values;
    }

    @Override
    protected void apply(float[] rgb, int x, int y, int width, int height) {
        for (int i = 0; i < 3; i++) {
            if (curves[0] != null) {
                rgb[i] = curves[0][clamp(rgb[i])];
            }
            if (curves[i + 1] != null) {
                rgb[i] = curves[i + 1][clamp(rgb[i])];
            }
        }
    }
}
