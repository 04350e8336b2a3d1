package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's request (see MobileAds), under the names the code calls.
 */
public class AdRequest {

    public final Data a = new Data();

    public AdRequest(a_2 builder) {
    }

    /** The request's builder. */
    public static class a_2 {
    }

    public static class Data {
        /** Whether this device is a test device: the stand-in knows none. */
        public boolean a(Context context) {
            return false;
        }
    }
}
