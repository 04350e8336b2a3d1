package c.e.a.b.b;

/**
 * Saturation (see c.e.a.b.a_2): each channel's distance from the pixel's grey is multiplied by it,
 * so 1 keeps the pixel and 0 makes it grey.
 */
public class d extends c.e.a.b.a_2 {

    private final float saturation;

    public d(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected void apply(float[] rgb, int x, int y, int width, int height) {
        float grey = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
        for (int i = 0; i < 3; i++) {
            rgb[i] = grey + (rgb[i] - grey) * saturation;
        }
    }
}
