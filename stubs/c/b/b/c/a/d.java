package c.b.b.c.a;

/**
 * Stand-in for the ads SDK's banner listener (see com.google.android.gms.ads.MobileAds), under the
 * name the code calls: c on a failed load, e on a load.
 */
public abstract class d {

    public void c(l error) {
    }

    public void e() {
    }

    public void b() {
    }

    public void f() {
    }
}
