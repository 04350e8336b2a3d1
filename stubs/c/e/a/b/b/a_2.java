package c.e.a.b.b;

/**
 * Brightness (see c.e.a.b.a_2): the value is added to each channel.
 */
public class a_2 extends c.e.a.b.a_2 {

    private final int brightness;

    public a_2(int brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void apply(float[] rgb, int x, int y, int width, int height) {
        for (int i = 0; i < 3; i++) {
            rgb[i] += brightness;
        }
    }
}
