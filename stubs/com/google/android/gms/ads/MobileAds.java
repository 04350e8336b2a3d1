package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK, which is an ad service's client: it serves no ad, so every banner and
 * interstitial load fails, unless a test sets serveAds itself.
 */
public class MobileAds {

    /** Set by a test alone. */
    public static boolean serveAds = false;

    public static void initialize(Context context) {
    }
}
