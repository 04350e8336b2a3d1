/*
 * Checks the ad flow under Robolectric. A receiver registered before each test collects the
 * "adLoaded" extra of every AdLoadedNotification broadcast. The tests compare that list and the
 * banners' visibility against whether MobileAds.serveAds is set. Both serveAds and
 * InterstitialAdLoader.interstitialAd are static, so they are reset after each test to keep them
 * from carrying over.
 */
package com.norberel.menphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.editor.support.InterstitialAdLoader;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    final List<Boolean> adLoaded = new ArrayList<>();

    @Before
    public void listen() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The default of true means a broadcast without the extra counts as loaded, so any
                // false in the list comes from the extra itself.
                adLoaded.add(intent.getBooleanExtra("adLoaded", true));
            }
        }, new IntentFilter("AdLoadedNotification"));
    }

    @After
    public void serveNone() {
        MobileAds.serveAds = false;
        InterstitialAdLoader.interstitialAd = null;
    }

    BgStickerActivity openEditor() throws Exception {
        // A 20 by 20 plain grey picture is enough for the editor to open.
        Intent intent = new Intent().putExtra("erase_Uri", Pictures.photo(0xFF808080, 0xFF808080, 20, 20));
        BgStickerActivity editor = Robolectric.buildActivity(BgStickerActivity.class, intent).setup().get();
        // Idling the main looper runs the posted ad callbacks and broadcasts before the test looks
        // at their results.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void withNoAdServedBothScreensOpenAndTheBannersStayHidden() throws Exception {
        Intent intent = new Intent().putExtra("image_Uri", Pictures.photo(0xFF808080, 0xFF808080, 20, 20));
        Robolectric.buildActivity(SuitSelectActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        BgStickerActivity editor = openEditor();

        // Each opened screen asks for one interstitial, and with nothing served each request
        // reports false, first for the suit editor and then for the editor.
        assertEquals(List.of(false, false), adLoaded);
        assertEquals(View.GONE, editor.findViewById(R.id.madView).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.madView2).getVisibility());
    }

    @Test
    public void servedAdsShowTheBannersAndTheInterstitialOnTheNextScreen() throws Exception {
        MobileAds.serveAds = true;
        BgStickerActivity editor = openEditor();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.madView).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.madView2).getVisibility());
        assertEquals(List.of(true), adLoaded);
        InterstitialAd loaded = InterstitialAdLoader.interstitialAd;
        assertNotNull(loaded);

        // Shown on the next screen, dismissed, dropped, and the next one asked for.
        openEditor();
        assertNotNull(InterstitialAdLoader.interstitialAd);
        // assertNotSame shows that the ad now held is a newly loaded one and not the one that was
        // shown and dismissed.
        assertNotSame(loaded, InterstitialAdLoader.interstitialAd);
        assertEquals(List.of(true, true), adLoaded);
    }
}
