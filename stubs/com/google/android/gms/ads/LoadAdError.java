package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's load error (see MobileAds).
 */
public class LoadAdError {
}
