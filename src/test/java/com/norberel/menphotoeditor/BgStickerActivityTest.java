/*
 * Exercises BgStickerActivity under Robolectric through its public fields and views. Each test
 * starts from an editor opened on a 100 by 50 picture that reads red at its left edge and green at
 * its right. MediaStoreProvider is registered so that saving has somewhere to write. Sticker
 * positions are measured by stickerBounds from captured pixels, not from the sticker's matrix, so
 * the checks hold for what is actually drawn.
 */
package com.norberel.menphotoeditor;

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
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.support.StickerCounter;
import app.editor.support.StickerView;

import media.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BgStickerActivityTest {

    /**
     * Kept so that tests opening a second editor give it the same picture.
     */
    Intent intent;
    BgStickerActivity activity;

    @Before
    public void open() throws Exception {
        // Registered before the activity opens, so that the save test gets back a content URI.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        intent = new Intent().putExtra("erase_Uri", Pictures.photo(Color.RED, Color.GREEN, 100, 50));
        activity = Robolectric.buildActivity(BgStickerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithThePhotoFittedToTheScreenAndADragMovesIt() {
        // The 100 by 50 picture is scaled to the screen width and keeps its 2:1 ratio: a 1080 px
        // wide screen gives 540 px high. assertSame shows the shown bitmap is originalBitmap
        // itself.
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        Bitmap photo = shown(activity.topImage);
        assertSame(activity.originalBitmap, photo);
        assertEquals(screenWidth, photo.getWidth());
        assertEquals(screenWidth / 2, photo.getHeight());

        // The image matrix maps the bitmap's origin onto the screen, so the origin's shift must
        // equal the drag of (20, 40) from (50, 50) to (70, 90).
        float[] before = {0, 0};
        activity.topImage.getImageMatrix().mapPoints(before);
        touch(activity.topImage, MotionEvent.ACTION_DOWN, 50, 50);
        touch(activity.topImage, MotionEvent.ACTION_MOVE, 70, 90);
        touch(activity.topImage, MotionEvent.ACTION_UP, 70, 90);
        float[] after = {0, 0};
        activity.topImage.getImageMatrix().mapPoints(after);
        assertEquals(before[0] + 20, after[0], 0.01);
        assertEquals(before[1] + 40, after[1], 0.01);
    }

    @Test
    public void panelsToggleAndOpeningOneClosesTheOthers() {
        // Each panel button shows its panel and sets the others INVISIBLE; a second click on the
        // open panel's button hides it.
        activity.bgButton.performClick();
        assertEquals(View.VISIBLE, activity.bgLayout.getVisibility());
        activity.stickerButton.performClick();
        assertEquals(View.VISIBLE, activity.stickerLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.bgLayout.getVisibility());
        activity.effectButton.performClick();
        assertEquals(View.VISIBLE, activity.effectScrollView.getVisibility());
        assertEquals(View.INVISIBLE, activity.stickerLayout.getVisibility());
        activity.effectButton.performClick();
        assertEquals(View.INVISIBLE, activity.effectScrollView.getVisibility());
    }

    @Test
    public void aBackgroundTileSetsItsBackgroundBeneathThePhoto() {
        RecyclerView recycler = activity.findViewById(R.id.bgRyclerView);
        // Using GridSpacingItemDecoration, the right gap of column 0 is share - 5 and the left gap
        // of column 1 is 5 + 3 - share. They sum to 3 whatever the span count, while column 0's
        // left gap and the first row's top gap are the 5 px edge.
        assertEquals(25, recycler.getAdapter().getItemCount());
        // 3 between the tiles, 5 at the edges
        assertEquals(3, gapsOf(recycler, 0).right + gapsOf(recycler, 1).left);
        assertEquals(5, gapsOf(recycler, 0).left);
        assertEquals(5, gapsOf(recycler, 0).top);

        // The second tile is expected to set back2, checked through a pixel near the background's
        // corner against back2's corner pixel.
        recycler.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap background = shown(activity.bottomImage);
        assertEquals(Pictures.resource(R.drawable.back2).getPixel(0, 0), background.getPixel(5, 5));
        assertTrue(background.getWidth() == recycler.getWidth() || background.getHeight() == recycler.getHeight());
        // The background is fitted inside the grid's box: one side equals it, neither side exceeds
        // it, and the photo on top stays the same bitmap.
        assertTrue(background.getWidth() <= recycler.getWidth() && background.getHeight() <= recycler.getHeight());
        assertSame(activity.originalBitmap, shown(activity.topImage));
    }

    static Rect gapsOf(RecyclerView recycler, int child) {
        Rect gaps = new Rect();
        // calculateItemDecorationsForChild runs the decorations' getItemOffsets for a laid-out
        // child, so these are the offsets the grid actually applies.
        recycler.getLayoutManager().calculateItemDecorationsForChild(recycler.getChildAt(child), gaps);
        return gaps;
    }

    @Test
    public void eachStickerCategoryLoadsItsOwnCount() {
        activity.stickerButton.performClick();
        // The category shown when the panel opens has 31 stickers, and each category button
        // changes the grid's count to its own.
        assertEquals(31, activity.stickerGrid.getAdapter().getCount());
        int[] buttons = {R.id.hairButton, R.id.capButton, R.id.glassButton, R.id.beardButton, R.id.mustacheButton};
        int[] counts = {47, 30, 31, 32, 31};
        for (int i = 0; i < buttons.length; i++) {
            ((Button) activity.findViewById(buttons[i])).performClick();
            assertEquals(counts[i], activity.stickerGrid.getAdapter().getCount());
        }
    }

    @Test
    public void stickerThumbnailsShowAgainWhenTheEditorIsOpenedAgain() {
        // The thumbnails are the resources' shared drawables, here kept in use meanwhile.
        List<Drawable> inUse = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            inUse.add(activity.getResources().getDrawable(
                    activity.getResources().getIdentifier("glass_" + i, "drawable", activity.getPackageName())));
        }
        ActivityController<BgStickerActivity> first = Robolectric.buildActivity(BgStickerActivity.class, intent).setup();
        first.get().stickerButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first editor is destroyed while the drawables are still held, so the second editor's
        // thumbnails come from those same shared drawables.
        first.pause().stop().destroy();

        BgStickerActivity again = Robolectric.buildActivity(BgStickerActivity.class, intent).setup().get();
        again.stickerButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The capture draws every thumbnail; the test passes as long as that draw throws nothing.
        Pictures.capture(again.stickerGrid);
    }

    /**
     * Returns the last child of rootLayout, where a newly added sticker view is expected. When an
     * add is refused, this is the previous last child.
     */
    StickerView addSticker(int position) {
        activity.stickerButton.performClick();
        GridView grid = activity.stickerGrid;
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return (StickerView) activity.rootLayout.getChildAt(activity.rootLayout.getChildCount() - 1);
    }

    @Test
    public void tenStickersAtMostAndDeleteFreesAPlace() {
        for (int i = 0; i < 10; i++) {
            addSticker(i);
        }
        // Ten stickers plus the two other children of rootLayout make 12. The eleventh add is
        // refused with a toast and adds no view.
        assertEquals(12, activity.rootLayout.getChildCount());
        addSticker(10);
        assertEquals(12, activity.rootLayout.getChildCount());
        assertEquals("Please remove some stickers to add new", ShadowToast.getTextOfLatestToast());

        // The delete control sits at the upper left corner of the sticker in edit mode.
        Rect sticker = stickerBounds(activity.selectedSticker);
        // A down at the selected sticker's upper left bounds is expected to fall within
        // controlRadius of the delete circle. That removes the view and lowers
        // StickerCounter.count from 10 to 9.
        touch(activity.rootLayout, MotionEvent.ACTION_DOWN, sticker.left, sticker.top);
        touch(activity.rootLayout, MotionEvent.ACTION_UP, sticker.left, sticker.top);
        assertEquals(11, activity.rootLayout.getChildCount());
        assertEquals(9, StickerCounter.count);
        // With one place free, the next add succeeds again.
        addSticker(10);
        assertEquals(12, activity.rootLayout.getChildCount());
    }

    /** Where the sticker's pixels are, drawn out of edit mode. */
    static Rect stickerBounds(StickerView sticker) {
        // Edit mode is turned off for the capture, so the frame and control circles are not
        // counted as sticker pixels, and it is turned back on afterwards.
        sticker.setInEdit(false);
        Bitmap drawn = Pictures.capture(sticker);
        sticker.setInEdit(true);
        // Starts with left and top at the far edges and right and bottom at 0, so union pulls them
        // onto the opaque pixels found. Right and bottom end on the last opaque pixel itself.
        Rect bounds = new Rect(drawn.getWidth(), drawn.getHeight(), 0, 0);
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                // Only pixels above half alpha count, so the faint soft edges of the artwork are
                // left out of the bounds.
                if (Color.alpha(drawn.getPixel(x, y)) > 128) {
                    bounds.union(x, y);
                }
            }
        }
        return bounds;
    }

    @Test
    public void aStickerIsMovedScaledAndTurnedByTouchAndTouchingAnotherSelectsIt() {
        StickerView first = addSticker(0);
        StickerView sticker = addSticker(1);
        Rect start = stickerBounds(sticker);

        // A down at the centre lands on the body and not on a control, so it starts a drag. The
        // move of 20 px left and 30 px up shifts the bounds by the same amount, within 1 px.
        touch(activity.rootLayout, MotionEvent.ACTION_DOWN, start.centerX(), start.centerY());
        touch(activity.rootLayout, MotionEvent.ACTION_MOVE, start.centerX() - 20, start.centerY() - 30);
        touch(activity.rootLayout, MotionEvent.ACTION_UP, start.centerX() - 20, start.centerY() - 30);
        Rect moved = stickerBounds(sticker);
        assertEquals(start.left - 20, moved.left, 1);
        assertEquals(start.top - 30, moved.top, 1);

        // The lower right control, pulled out to 1.5 times its distance from the centre, scales by 1.5.
        float cx = moved.exactCenterX(), cy = moved.exactCenterY();
        float x = cx + 1.5f * (moved.right - cx), y = cy + 1.5f * (moved.bottom - cy);
        // The down at the lower right bounds is expected to hit the scale control. The move keeps
        // the same direction from the centre, so only the scale changes: a corner 40 px from the
        // centre ends 60 px out.
        touch(activity.rootLayout, MotionEvent.ACTION_DOWN, moved.right, moved.bottom);
        touch(activity.rootLayout, MotionEvent.ACTION_MOVE, x, y);
        touch(activity.rootLayout, MotionEvent.ACTION_UP, x, y);
        Rect scaled = stickerBounds(sticker);
        // The 3 px tolerance covers the rounding of the bounds, which are measured in whole
        // pixels.
        assertEquals(1.5 * moved.width(), scaled.width(), 3);
        assertEquals(1.5 * moved.height(), scaled.height(), 3);

        // Turned a quarter about its centre, it stands upright.
        float dx = scaled.right - cx, dy = scaled.bottom - cy;
        touch(activity.rootLayout, MotionEvent.ACTION_DOWN, scaled.right, scaled.bottom);
        // (cx - dy, cy + dx) is the corner offset turned 90 degrees at the same distance; for
        // example, (40, 20) becomes (-20, 40). The scale stays 1 and only the turn applies, which
        // swaps width and height.
        touch(activity.rootLayout, MotionEvent.ACTION_MOVE, cx - dy, cy + dx);
        touch(activity.rootLayout, MotionEvent.ACTION_UP, cx - dy, cy + dx);
        Rect turned = stickerBounds(sticker);
        assertEquals(scaled.height(), turned.width(), 3);
        assertEquals(scaled.width(), turned.height(), 3);

        // The first sticker, touched beside the second, takes over the edit mode.
        Rect other = stickerBounds(first);
        // The second sticker returns false for a down off its body, so the down reaches the first
        // sticker, whose onEdit makes it activity.selectedSticker.
        touch(activity.rootLayout, MotionEvent.ACTION_DOWN, other.right - 5, other.centerY());
        touch(activity.rootLayout, MotionEvent.ACTION_UP, other.right - 5, other.centerY());
        assertSame(first, activity.selectedSticker);
    }

    @Test
    public void saveCapturesThePictureWithoutEditControlsAndOpensTheShareScreen() throws Exception {
        StickerView sticker = addSticker(0);
        Rect bounds = stickerBounds(sticker);
        // Before saving, the lower right corner shows the blue scale control that edit mode draws.
        assertEquals(Color.BLUE, Pictures.capture(activity.rootLayout).getPixel(bounds.right, bounds.bottom));

        activity.saveButton.performClick();
        // The save is expected to finish within one second of main-looper time and then start
        // ShareImage with a content URI.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), next.getComponent().getClassName());
        Uri saved = Uri.parse(next.getStringExtra("imageToShare-uri"));
        assertEquals("content", saved.getScheme());
        Bitmap picture = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(saved));
        assertEquals(activity.rootLayout.getWidth(), picture.getWidth());
        // Red near the left edge and green near the photo's right edge show the photo fills the
        // saved picture at screen width. The sticker's artwork is at its centre, and the missing
        // blue control shows the capture is taken out of edit mode.
        assertEquals(Color.RED, picture.getPixel(5, 5));
        assertEquals(Color.GREEN, picture.getPixel(activity.originalBitmap.getWidth() - 5, 5));
        assertEquals(Pictures.resource(R.drawable.glass_1).getPixel(100, 60), picture.getPixel(bounds.centerX(), bounds.centerY()));
        assertNotEquals(Color.BLUE, picture.getPixel(bounds.right, bounds.bottom));
    }

    @Test
    public void aSaveThatFailsSaysSoAndSharesNothing() {
        // Not yet laid out, the screen has nothing to capture.
        BgStickerActivity unshown = Robolectric.buildActivity(BgStickerActivity.class, intent).create().get();
        // Built with create() only, the activity is never laid out. Its save is expected to show a
        // toast, start nothing, and leave the dialog it showed no longer showing.
        unshown.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNull(shadowOf(unshown).getNextStartedActivity());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backClosesOpenPanelsFirstThenAsks() {
        activity.bgButton.performClick();
        // With a panel open, the first back press only closes that panel, and dialogLayout stays
        // hidden.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.bgLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.dialogLayout.getVisibility());

        // With no panel open, back shows the in-screen yes/no layout. No hides it and keeps the
        // activity open, while backButton followed by yes finishes the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.dialogLayout.getVisibility());
        activity.noButton.performClick();
        assertEquals(View.INVISIBLE, activity.dialogLayout.getVisibility());
        assertFalse(activity.isFinishing());

        activity.backButton.performClick();
        activity.yesButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
