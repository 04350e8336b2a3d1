package app.editor.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Asks for an interstitial and keeps it in interstitialAd once it loads. Either way the screens
 * hear of it through the local broadcast "AdLoadedNotification" and its extra "adLoaded".
 */
public class InterstitialAdLoader {

    public static InterstitialAd interstitialAd;

    public InterstitialAdLoader(final Activity activity) {
        InterstitialAd.load(activity, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                notifyScreens(activity, true);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                notifyScreens(activity, false);
            }
        });
    }

    private static void notifyScreens(Context context, boolean adLoaded) {
        Intent intent = new Intent("AdLoadedNotification");
        intent.putExtra("adLoaded", adLoaded);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
