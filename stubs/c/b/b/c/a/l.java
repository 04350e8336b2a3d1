package c.b.b.c.a;

/**
 * Stand-in for the ads SDK's load error (see com.google.android.gms.ads.MobileAds).
 */
public class l {
}
