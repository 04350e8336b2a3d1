/*
 * Drives the launch path by hand. It registers MediaStoreProvider under the "media" authority,
 * opens MainActivity and clicks its pick button. It then answers the picker intent with the file
 * from the photo system property and builds SuitSelectActivity from the intent the launcher starts
 * next. write() idles the main looper first, so posted work is done before the window is captured.
 */
package com.norberel.menphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import media.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app in its host, Robolectric: mvn test -Dtest=AppHost -Dphoto=FILE. The launcher gets
 * FILE as the chosen photo, and each screen that opens is written to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws IOException {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        write(launcher, "1-launcher");

        launcher.pickButton.performClick();
        Intent pick = shadowOf(launcher).getNextStartedActivity();
        // Without -Dphoto, System.getProperty returns null and new File(null) throws a
        // NullPointerException, so the property is required.
        Uri photo = Uri.fromFile(new File(System.getProperty("photo")));
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        write(Robolectric.buildActivity(SuitSelectActivity.class, next).setup().get(), "2-suit-editor");
    }

    static void write(Activity screen, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        File folder = new File("target/screens");
        // mkdirs does nothing when the folder already exists, so repeated runs overwrite the same
        // screen files.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            Pictures.capture(screen.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + screen.getClass().getSimpleName() + " written to target/screens/" + name + ".png");
    }
}
