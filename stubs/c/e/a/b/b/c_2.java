package c.e.a.b.b;

/**
 * Contrast (see c.e.a.b.a_2): each channel's distance from mid-grey is multiplied by it.
 */
public class c_2 extends c.e.a.b.a_2 {

    private final float contrast;

    public c_2(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void apply(float[] rgb, int x, int y, int width, int height) {
        for (int i = 0; i < 3; i++) {
            rgb[i] = (rgb[i] - 128) * contrast + 128;
        }
    }
}
