package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's request (see MobileAds).
 */
public class AdRequest {

    protected AdRequest(Builder builder) {
    }

    /** Whether this device is a test device: the stand-in knows none. */
    public boolean isTestDevice(Context context) {
        return false;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
