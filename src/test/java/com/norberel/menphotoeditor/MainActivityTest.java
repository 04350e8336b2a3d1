/*
 * Drives the photo picker from the main screen. A cancelled pick must start nothing, while a
 * picked image's uri is handed on as a string to the suit editor.
 */
package com.norberel.menphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void chosenPhotoGoesToTheSuitEditorAndACancelStartsNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.pickButton.performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Robolectric delivers the cancel to onActivityResult with null data, which the screen
        // must handle without starting anything.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        activity.pickButton.performClick();
        pick = shadow.getNextStartedActivity();
        // Only the string form of this uri is checked against the image_Uri extra.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(SuitSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(photo.toString(), next.getStringExtra("image_Uri"));
    }
}
