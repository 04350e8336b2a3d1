/*
 * Opens the background-and-sticker screen on a uniform 40×40 photo, presses its effect buttons and
 * checks the pixels shown. Each effect's output must be shown as effectResult while originalBitmap
 * stays untouched, so the no-effect button can bring back the very first bitmap. Only the last
 * chosen button carries the frame.
 */
package com.norberel.menphotoeditor;

import static com.norberel.menphotoeditor.Pictures.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    /**
     * Both halves of the test photo get this colour, so the whole picture is (240, 100, 60) and
     * the centre pixel has that input for every filter.
     */
    static final int PHOTO = Color.rgb(240, 100, 60);

    BgStickerActivity activity;

    @Before
    public void open() throws Exception {
        Intent intent = new Intent().putExtra("erase_Uri", Pictures.photo(PHOTO, PHOTO, 40, 40));
        activity = Robolectric.buildActivity(BgStickerActivity.class, intent).setup().get();
    }

    /** Presses the effect button; the centre pixel of the picture then shown. */
    int effect(int button) {
        activity.findViewById(button).performClick();
        Bitmap shown = shown(activity.topImage);
        // The bitmap shown must be the very effectResult object, not a copy of it.
        assertSame(activity.effectResult, shown);
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    static void assertRgb(int red, int green, int blue, int pixel) {
        // A tolerance of 1 absorbs float-to-int rounding in the filters, such as 94.4 against 94.
        assertEquals(red, Color.red(pixel), 1);
        assertEquals(green, Color.green(pixel), 1);
        assertEquals(blue, Color.blue(pixel), 1);
    }

    @Test
    public void everyEffectButtonFiltersThePictureAndNoEffectBringsItBack() {
        for (int i = 1; i <= 20; i++) {
            activity.findViewById(activity.getResources().getIdentifier("effectimage" + i, "id", activity.getPackageName())).performClick();
            // sameAs compares size and every pixel, so each of the twenty effects must change at
            // least one pixel of the uniform photo.
            assertFalse("effect " + i, shown(activity.topImage).sameAs(activity.originalBitmap));
        }
        effect(R.id.noeffect);
        assertSame(activity.originalBitmap, shown(activity.topImage));
        // After twenty effects the original still holds PHOTO, so no effect wrote into it.
        assertEquals(PHOTO, activity.originalBitmap.getPixel(5, 5));
    }

    @Test
    public void eachFilterFamilyFollowsItsRule() {
        // brightness +30 stops at 255
        assertRgb(255, 130, 90, effect(R.id.effectimage5));
        // contrast 1.2 moves values away from mid-grey
        assertRgb(255, 94, 46, effect(R.id.effectimage4));
        // saturation 2.3 moves each channel 2.3 times as far from the pixel's grey
        float grey = 0.299f * 240 + 0.587f * 100 + 0.114f * 60;
        // With grey ≈ 137.3, green becomes 137.3 + (100 − 137.3) × 2.3 ≈ 51.5, rounded to 52. Red
        // would reach about 373 and blue about −40, so they clamp to 255 and 0.
        assertRgb(255, Math.round(grey + (100 - grey) * 2.3f), 0, effect(R.id.effectimage1));
        // the tone curve passes through (100, 159) and runs straight between its points
        assertRgb(Math.round(159 + 96 * 140 / 155f), 159, Math.round(60 * 159 / 100f), effect(R.id.effectimage16));
        // an overlay of depth 100 in (0.7, 0, 1) tints towards its colour
        assertRgb(255, 100, 160, effect(R.id.effectimage2));
        // the vignette keeps the centre and darkens the corners
        assertEquals(PHOTO, effect(R.id.effectimage15));
        int corner = shown(activity.topImage).getPixel(0, 0);
        // The corner started at red 240 and green 100, so these bounds need it darkened to under
        // about 42% of its red and 40% of its green.
        assertTrue(Color.red(corner) < 100 && Color.green(corner) < 40);
    }

    @Test
    public void theChosenButtonAloneIsFramed() {
        ImageButton noEffect = activity.findViewById(R.id.noeffect);
        // The frame is a GradientDrawable background, and before any click the no-effect button
        // wears it.
        assertTrue(noEffect.getBackground() instanceof GradientDrawable);
        ImageButton chosen = activity.findViewById(R.id.effectimage7);
        chosen.performClick();
        assertTrue(chosen.getBackground() instanceof GradientDrawable);
        // Choosing another button removes the previous frame entirely, leaving a null background.
        assertNull(noEffect.getBackground());
    }
}
