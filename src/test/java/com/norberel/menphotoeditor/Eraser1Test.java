/*
 * Runs one erase stroke on a solid red 100×100 capture and follows Done to the next screen,
 * checking the saved PNG pixel by pixel. Pixels along the stroke must turn fully transparent,
 * while those far from it keep their colour.
 */
package com.norberel.menphotoeditor;

import static com.norberel.menphotoeditor.Pictures.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Eraser1Test {

    @Test
    public void aStrokeErasesAndDoneHandsTheResultToTheEditor() throws Exception {
        String capture = Pictures.photo(Color.RED, Color.RED, 100, 100);
        Eraser1 activity = Robolectric.buildActivity(Eraser1.class, new Intent().putExtra("zoom", capture)).setup().get();

        // One stroke across the middle of the picture, from (10, 50) to (90, 50) on the bitmap.
        float[] stroke = {10, 50, 90, 50};
        // mapPoints turns bitmap coordinates into view coordinates through the displayed image
        // matrix, so the touches hit bitmap pixels (10, 50) to (90, 50) however the view scaled
        // the picture.
        activity.eraserImageView.getImageMatrix().mapPoints(stroke);
        touch(activity.eraserImageView, MotionEvent.ACTION_DOWN, stroke[0], stroke[1]);
        touch(activity.eraserImageView, MotionEvent.ACTION_MOVE, stroke[2], stroke[3]);
        touch(activity.eraserImageView, MotionEvent.ACTION_UP, stroke[2], stroke[3]);
        activity.doneButton.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BgStickerActivity.class.getName(), next.getComponent().getClassName());
        File erased = new File(Uri.parse(next.getStringExtra("erase_Uri")).getPath());
        // The erased file must be written in the same directory as the capture it came from.
        assertEquals(new File(Uri.parse(capture).getPath()).getParent(), erased.getParent());
        Bitmap saved = BitmapFactory.decodeFile(erased.getPath());
        assertEquals(0, Color.alpha(saved.getPixel(50, 50)));
        // (30, 45) lies 5 pixels off the stroke line, so the cleared band is at least that wide.
        // Rows 5 and 95, 45 pixels away, must stay red.
        assertEquals(0, Color.alpha(saved.getPixel(30, 45)));
        assertEquals(Color.RED, saved.getPixel(50, 5));
        assertEquals(Color.RED, saved.getPixel(50, 95));
    }
}
