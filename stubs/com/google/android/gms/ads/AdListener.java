package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's banner listener (see MobileAds): onAdFailedToLoad on a failed load,
 * onAdLoaded on a load.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }
}
