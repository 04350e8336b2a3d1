package c.e.a.b.b;

/**
 * Colour overlay (see c.e.a.b.a_2): each channel gains depth times its part of the colour.
 */
public class b_2 extends c.e.a.b.a_2 {

    private final float[] overlay;

    public b_2(int depth, float red, float green, float blue) {
        overlay = new float[] {depth * red, depth * green, depth * blue};
    }

    @Override
    protected void apply(float[] rgb, int x, int y, int width, int height) {
        for (int i = 0; i < 3; i++) {
            rgb[i] += overlay[i];
        }
    }
}
