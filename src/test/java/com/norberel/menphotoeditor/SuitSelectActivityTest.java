/*
 * Exercises the suit editor on a 200×100 photo that is red on the left and blue on the right:
 * loading, touch gestures on the photo, suit browsing, flips, the Done capture and the back flow.
 * Tests read the activity's fields directly and compare the bitmaps its image views show, matching
 * suits against the decoded suit_N drawables. Gestures are fed as raw multi-finger MotionEvents
 * through Pictures.touch. The Done tests idle the main looper, because the capture and the next
 * screen happen after the click returns.
 */
package com.norberel.menphotoeditor;

import static com.norberel.menphotoeditor.Pictures.second;
import static com.norberel.menphotoeditor.Pictures.shown;
import static com.norberel.menphotoeditor.Pictures.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.editor.support.AppState;

import media.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SuitSelectActivityTest {

    /**
     * Kept so that a test can open a second instance on the same photo after destroying the first.
     */
    Intent intent;
    ActivityController<SuitSelectActivity> controller;
    SuitSelectActivity activity;

    @Before
    public void open() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The different colours on each half let the flip tests see which side moved where.
        intent = new Intent(Intent.ACTION_VIEW).putExtra("image_Uri", Pictures.photo(Color.RED, Color.BLUE, 200, 100));
        controller = Robolectric.buildActivity(SuitSelectActivity.class, intent).setup();
        activity = controller.get();
    }

    boolean showsSuit(int number) {
        return showsSuit(activity, number);
    }

    /**
     * Looks up suit_N by name and compares pixel by pixel, so a mirrored or different suit returns
     * false.
     */
    static boolean showsSuit(SuitSelectActivity activity, int number) {
        return shown(activity.suitImageView).sameAs(Pictures.resource(
                activity.getResources().getIdentifier("suit_" + number, "drawable", activity.getPackageName())));
    }

    @Test
    public void opensWithThePhotoUnderTheFirstSuit() {
        Bitmap photo = shown(activity.mainImageView);
        assertEquals(200, photo.getWidth());
        assertEquals(Color.RED, photo.getPixel(10, 50));
        assertTrue(showsSuit(1));
    }

    @Test
    public void dragPinchAndTwistMoveScaleAndTurnThePhoto() {
        View photo = activity.mainImageView;
        float x = activity.focusX, y = activity.focusY;
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 130, 150);
        touch(photo, MotionEvent.ACTION_UP, 130, 150);
        assertEquals(x + 30, activity.focusX, 0.01);
        assertEquals(y + 50, activity.focusY, 0.01);
        float[] offset = new float[9];
        activity.mainImageView.getImageMatrix().getValues(offset);
        // At the starting scale and rotation, the matrix translation sits 200 / 2.5 = 80 pixels
        // left of focusX, so moving the focus moves the drawn photo.
        assertEquals(activity.focusX - 200 / 2.5f, offset[Matrix.MTRANS_X], 0.01);

        // A finger put down or lifted does not move the photo; only the fingers' moves do.
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, second(MotionEvent.ACTION_POINTER_DOWN), 100, 100, 300, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 100, 110, 300, 110);
        // Lifting the second finger moves the fingers' midpoint from (200, 110) to (100, 110), and
        // the photo must not jump by those 100 pixels.
        touch(photo, second(MotionEvent.ACTION_POINTER_UP), 100, 110, 300, 110);
        // The two-finger move gave 10 and this single-finger move gives 10 more, so the vertical
        // total is 50 + 10 + 10 = 70.
        touch(photo, MotionEvent.ACTION_MOVE, 100, 120);
        touch(photo, MotionEvent.ACTION_UP, 100, 120);
        assertEquals(x + 30, activity.focusX, 0.01);
        assertEquals(y + 70, activity.focusY, 0.01);

        // A twist turns the photo the way the fingers turn: clockwise on the screen here.
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, second(MotionEvent.ACTION_POINTER_DOWN), 100, 100, 300, 100);
        // The line between the fingers turns from (200, 0) to (200, 200), which is 45 degrees.
        // Because screen y grows downward, a positive angle is clockwise.
        touch(photo, MotionEvent.ACTION_MOVE, 100, 100, 300, 300);
        touch(photo, second(MotionEvent.ACTION_POINTER_UP), 100, 100, 300, 300);
        touch(photo, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(45, activity.imageRotation, 0.01);

        // Pinches scale it, but not beyond 10 or below 0.2.
        pinch(photo, 400, 4000);
        // Two tenfold pinches multiply the scale by 100, which passes the cap of 10 even from the
        // floor of 0.2.
        pinch(photo, 400, 4000);
        assertEquals(10, activity.imageScale, 0.01);
        pinch(photo, 4000, 400);
        assertEquals(1, activity.imageScale, 0.1);
        pinch(photo, 4000, 400);
        pinch(photo, 4000, 400);
        // Shrinking from 1 would give 0.1 and then 0.01, so the scale stops at the floor of 0.2
        // and stays there.
        assertEquals(0.2, activity.imageScale, 0.01);
    }

    /**
     * Holds the first finger at (0, 100) and slides the second along y = 100 from from to to in
     * ten equal moves. The finger spacing therefore changes by the factor to / from, for example
     * 360 pixels a step for 400 to 4000.
     */
    static void pinch(View view, float from, float to) {
        touch(view, MotionEvent.ACTION_DOWN, 0, 100);
        touch(view, second(MotionEvent.ACTION_POINTER_DOWN), 0, 100, from, 100);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, 0, 100, from + (to - from) * i / 10, 100);
        }
        touch(view, second(MotionEvent.ACTION_POINTER_UP), 0, 100, to, 100);
        touch(view, MotionEvent.ACTION_UP, 0, 100);
    }

    @Test
    public void arrowsStepThroughTheSuitsAndSayWhenThereIsNoMore() {
        for (int i = 2; i <= 24; i++) {
            activity.rightArrowButton.performClick();
            assertTrue(showsSuit(i));
        }
        assertEquals(0, ShadowToast.shownToastCount());
        activity.rightArrowButton.performClick();
        // Past the last suit the index stays at 24 and a toast says so, while none appeared during
        // the steps before.
        assertEquals(24, activity.suitIndex);
        assertEquals("No more suit", ShadowToast.getTextOfLatestToast());
        for (int i = 23; i >= 1; i--) {
            activity.leftArrowButton.performClick();
            assertTrue(showsSuit(i));
        }
        activity.leftArrowButton.performClick();
        assertEquals(1, activity.suitIndex);
        // Pressing left again at suit 1 gives a second toast; only the count is checked, not its
        // text.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void suitButtonTogglesThePickerAndATilePicksItsSuit() {
        activity.policeSuitButton.performClick();
        assertEquals(View.VISIBLE, activity.imageScrollView.getVisibility());
        activity.policeSuitButton.performClick();
        // The suit button toggles the picker between VISIBLE and INVISIBLE.
        assertEquals(View.INVISIBLE, activity.imageScrollView.getVisibility());

        activity.policeSuitButton.performClick();
        ViewGroup row = activity.imageRow3;
        row.getChildAt(1).performClick();
        // The second tile of the third row picks suit 8, and picking also hides the picker.
        assertEquals(8, activity.suitIndex);
        assertTrue(showsSuit(8));
        assertEquals(View.INVISIBLE, activity.imageScrollView.getVisibility());
    }

    @Test
    public void flipsMirrorThePhotoAndTheSuitAndBack() {
        activity.flipFaceButton.performClick();
        assertEquals(Color.BLUE, shown(activity.mainImageView).getPixel(10, 50));
        activity.flipFaceButton.performClick();
        // The second flip shows the very original bitmap object again, not a twice-mirrored copy.
        assertSame(activity.originalPhotoBitmap, shown(activity.mainImageView));

        Bitmap suit = Pictures.resource(R.drawable.suit_1);
        activity.flipSuitButton.performClick();
        Bitmap flipped = shown(activity.suitImageView);
        assertEquals(suit.getPixel(0, 210), flipped.getPixel(suit.getWidth() - 1, 210));
        // Suit row 210 differs at its two ends, so this check proves that a mirror happened.
        assertNotEquals(suit.getPixel(0, 210), flipped.getPixel(0, 210));
        // The flipped state lives in static AppState, so it outlives this activity.
        assertTrue(AppState.suitFlipped);
        activity.flipSuitButton.performClick();
        assertTrue(showsSuit(1));
        assertFalse(AppState.suitFlipped);
    }

    @Test
    public void theScreenOpensAgainAfterASuitWasPickedAndFlipped() {
        activity.policeSuitButton.performClick();
        activity.imageRow1.getChildAt(0).performClick();
        activity.flipSuitButton.performClick();
        controller.pause().stop().destroy();

        SuitSelectActivity again = Robolectric.buildActivity(SuitSelectActivity.class, intent).setup().get();
        // Drawing the whole decor view into a bitmap puts the new screen through a full draw with
        // the state the previous screen left behind.
        Pictures.capture(again.getWindow().getDecorView());
        // The reopened screen must show suit 1 exactly as its drawable, unmirrored.
        assertTrue(showsSuit(again, 1));
    }

    @Test
    public void doneCapturesPhotoAndSuitAndOpensTheEraser() {
        activity.rightArrowButton.performClick();
        activity.doneButton.performClick();
        // Idling a second on the main looper runs the posted capture and the start of the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Eraser1.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("suit_pos", 0));
        File capture = new File(Uri.parse(next.getStringExtra("zoom")).getPath());
        assertEquals("temp100.jpg", capture.getName());
        Bitmap saved = BitmapFactory.decodeFile(capture.getPath());
        View zoom = activity.findViewById(R.id.zoom_layout);
        assertEquals(zoom.getWidth(), saved.getWidth());
        assertEquals(zoom.getHeight(), saved.getHeight());
        float[] photoCorner = {10, 50};
        activity.mainImageView.getImageMatrix().mapPoints(photoCorner);
        // Photo pixel (10, 50) is mapped through the image matrix to where it is drawn, and the
        // capture must be red there.
        assertEquals(Color.RED, saved.getPixel((int) photoCorner[0], (int) photoCorner[1]));
        // The suit's pixel (150, 399) must land at the bottom centre of the capture.
        assertEquals(shown(activity.suitImageView).getPixel(150, 399), saved.getPixel(zoom.getWidth() / 2, zoom.getHeight() - 1));
    }

    @Test
    public void doneWithNothingToCaptureSaysSoAndOpensNothing() {
        // Not yet laid out, the screen has nothing to capture.
        SuitSelectActivity unshown = Robolectric.buildActivity(SuitSelectActivity.class, intent).create().get();
        // Built with create() only, the screen has no size yet, so Done has nothing to capture.
        unshown.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNull(shadowOf(unshown).getNextStartedActivity());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // A dialog opened for the attempt must be closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backClosesThePickerFirstThenAsks() {
        activity.policeSuitButton.performClick();
        activity.onBackPressed();
        // The first back press only closes the open picker and does not yet ask.
        assertEquals(View.INVISIBLE, activity.imageScrollView.getVisibility());
        assertEquals(View.INVISIBLE, activity.dialogBoxLayout.getVisibility());

        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.dialogBoxLayout.getVisibility());
        activity.noButton.performClick();
        assertEquals(View.INVISIBLE, activity.dialogBoxLayout.getVisibility());
        assertFalse(activity.isFinishing());

        // The on-screen back button asks the same question, and Yes finishes the activity.
        activity.backButton.performClick();
        assertEquals(View.VISIBLE, activity.dialogBoxLayout.getVisibility());
        activity.yesButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
