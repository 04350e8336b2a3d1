package c.e.a.a;

/**
 * Replacement for the photo-filter library, which no registry serves (see c.e.a.b.a_2): a point of
 * a tone curve, each value 0-255.
 */
public class a_2 {

    public final float x;
    public final float y;

    public a_2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
