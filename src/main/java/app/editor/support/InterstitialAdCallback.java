package app.editor.support;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Once a shown interstitial is dismissed, it is dropped and the next one is asked for.
 */
public class InterstitialAdCallback extends FullScreenContentCallback {

    private final Activity activity;

    public InterstitialAdCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        InterstitialAdLoader.interstitialAd = null;
        new InterstitialAdLoader(activity);
    }
}
