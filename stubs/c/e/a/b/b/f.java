package c.e.a.b.b;

import android.content.Context;

/**
 * Vignette (see c.e.a.b.a_2): the centre stays and the picture darkens towards its corners, where
 * a strength of 255 makes it black.
 */
public class f extends c.e.a.b.a_2 {

    private final int strength;

    public f(Context context, int strength) {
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
