/*
 * Saves a two-pixel PNG through the content resolver, opens the share screen on its uri, and
 * checks both the preview and the chooser intent that the share button starts.
 */
package com.norberel.menphotoeditor;

import static com.norberel.menphotoeditor.Pictures.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import media.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareImageTest {

    @Test
    public void showsTheSavedImageAndSharesIt() throws Exception {
        // Registers MediaStoreProvider under the media authority, so MediaStore's external images
        // uri resolves to it for both the insert and the stream write.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri saved = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try (OutputStream out = resolver.openOutputStream(saved)) {
            // A 2×1 image, red then blue. Blue at (1, 0) in the preview shows the screen decoded
            // the stored image itself.
            Bitmap.createBitmap(new int[] {Color.RED, Color.BLUE}, 2, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ShareImage activity = Robolectric.buildActivity(ShareImage.class,
                new Intent().putExtra("imageToShare-uri", saved.toString())).setup().get();
        assertEquals(Color.BLUE, shown(activity.shareImageView).getPixel(1, 0));

        activity.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        // The chooser must wrap an ACTION_SEND typed as PNG whose EXTRA_STREAM is the same uri
        // that was inserted.
        assertEquals(saved, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
