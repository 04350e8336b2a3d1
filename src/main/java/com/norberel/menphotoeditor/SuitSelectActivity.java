/*
 * Lets the user pose a photo, passed as a URI string in the "image_Uri" extra, against a chosen
 * suit picture, then saves the combined view and opens the next screen. onCreate loads the photo,
 * wires the buttons and sizes the suit grid. Touches on the photo go through onTouch to four
 * gesture detectors whose listeners update the shared fields imageScale, imageRotation and
 * focusX/focusY; onTouch then rebuilds transformMatrix from those fields. The done button draws
 * the zoom_layout container into a bitmap, writes it to a file and starts Eraser1 with that file's
 * URI and the suit number. onDestroy recycles the bitmaps and deletes the cache directory.
 */
package com.norberel.menphotoeditor;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.editor.support.AlphaGestureDetector;
import app.editor.support.AppState;
import app.editor.support.InterstitialAdCallback;
import app.editor.support.InterstitialAdLoader;
import app.editor.support.MoveGestureDetector;
import app.editor.support.RotateGestureDetector;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SuitSelectActivity extends AppCompatActivity implements View.OnTouchListener {

    public ImageButton policeSuitButton, rightArrowButton, leftArrowButton, doneButton, backButton, flipFaceButton, flipSuitButton;
    public ImageView mainImageView;
    public ImageView suitImageView;
    public Uri savedUri = null;

    public int imageWidth, imageHeight, screenWidth, screenHeight;
    public ScrollView imageScrollView;

    public Matrix transformMatrix = new Matrix();
    public float halfImageWidthPx;
    public float halfImageHeightPx;
    public float imageScale = 1.0f;
    public float imageRotation = 0.0f;
    public float focusX = 0;
    public float focusY = 0;
    public int imageAlpha = 255;
    public RotateGestureDetector rotateDetector;
    public MoveGestureDetector moveDetector;
    public ScaleGestureDetector scaleDetector;
    public AlphaGestureDetector alphaDetector;

    public LinearLayout imageRow1, imageRow2, imageRow3, imageRow4, imageRow5, imageRow6, imageRow7, imageRow8;

    public RelativeLayout dialogBoxLayout;
    public Button yesButton, noButton;

    /**
     * True means the photo is shown unmirrored; the face flip button toggles it and picks the
     * matching icon.
     */
    public Boolean mainFlipped = true;
    /**
     * True means the suit is shown unmirrored; the suit flip button toggles it and copies the
     * opposite value into AppState.suitFlipped.
     */
    public Boolean suitFlipped = true;
    /**
     * originalPhotoBitmap and photoBitmap are set to the same decoded bitmap in onCreate. The face
     * flip always mirrors originalPhotoBitmap, so repeated flips never compound.
     */
    public Bitmap originalPhotoBitmap = null, photoBitmap = null, selectedSuitBitmap, defaultSuitBitmap;

    // Progres Dialog
    public ProgressDialog progressDialog;

    /**
     * Registered with LocalBroadcastManager for "AdLoadedNotification" in onCreate and
     * unregistered in onDestroy. It only reads the "adLoaded" extra and logs; it changes no state
     * on this screen.
     */
    public BroadcastReceiver adLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean adLoaded = intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");
        }
    };

    /**
     * suitIndex selects the drawable named "suit_" + suitIndex and is the "suit_pos" extra sent
     * on. The arrows keep it in 1..24. previousSuitClicks limits the "No more suit" toast at the
     * first suit to one showing.
     */
    public int suitIndex = 1, nextSuitClicks = 1, previousSuitClicks = 1;


    public Context appContext = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suit_select);

        //Register receiver
        //Initialize Receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(adLoadedReceiver,
                new IntentFilter("AdLoadedNotification"));


        // The interstitial is shown only while this app's package is the top task. A cached ad is
        // shown at once; otherwise a new loader is built. Any exception from these calls is
        // ignored, so the screen still opens.
        if (isOtherAppOnTop(getApplicationContext()) == false) {
            System.out.println("########### fourground share ----------- ");
            try {
                if (InterstitialAdLoader.interstitialAd != null)
                {
                    InterstitialAdLoader.interstitialAd.show(this);
                }else{new InterstitialAdLoader(this);}
                InterstitialAdLoader.interstitialAd.setFullScreenContentCallback(new InterstitialAdCallback(this));
            } catch (Exception e) {
            }
        }

        mainImageView = (ImageView) findViewById(R.id.imgView1);
        suitImageView = (ImageView) findViewById(R.id.imgView2);
        rightArrowButton = (ImageButton) findViewById(R.id.rightArrowButton);
        leftArrowButton = (ImageButton) findViewById(R.id.leftArrowButton);
        policeSuitButton = (ImageButton) findViewById(R.id.policeSuitButton);
        doneButton = (ImageButton) findViewById(R.id.doneButton);
        flipFaceButton = (ImageButton) findViewById(R.id.flipFaceButton);
        flipSuitButton = (ImageButton) findViewById(R.id.suitFlipButton);
        backButton = (ImageButton) findViewById(R.id.backButton);
        imageScrollView = (ScrollView) findViewById(R.id.foreignImageScrollView);
        yesButton = (Button) findViewById(R.id.yes);
        noButton = (Button) findViewById(R.id.no);
        dialogBoxLayout = (RelativeLayout) findViewById(R.id.DialogBoxLayout);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        leftArrowButton.setColorFilter(Color.parseColor("#ffffff"));
        rightArrowButton.setColorFilter(Color.parseColor("#ffffff"));


        // Get the image URI passed in the intent
        String uri = getIntent().getStringExtra("image_Uri");
        // If the URI cannot be opened, the stack trace is printed and inputStream stays null when
        // it is passed to decodeStream.
        InputStream inputStream = null;
        Uri imageUri = Uri.parse(uri);
        try {
            // Open image from the URI stream
            inputStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // converting stream to bitmap
        photoBitmap = BitmapFactory.decodeStream(inputStream);
        // The stream is closed only after decodeStream has read it fully, because the bitmap is
        // built from its contents.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        originalPhotoBitmap = photoBitmap;
        mainImageView.setImageBitmap(photoBitmap);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // Image size is taken from the decoded bitmap in pixels. It drives the matrix math here
        // and in onTouch.
        imageWidth = photoBitmap.getWidth();
        imageHeight = photoBitmap.getHeight();


        transformMatrix.reset();
        // The focus starts at the image centre. MoveListener then treats it as the drag position.
        focusX = imageWidth / 2.0f;
        focusY = imageHeight / 2.0f;

        System.out.println("##### mFocusX : ++++ " + focusX + " mFocusY : ++++ " + focusY);

        ImageView imageToTransform = (ImageView) findViewById(R.id.imgView1);
        imageToTransform.setOnTouchListener(this);

        System.out.println("##### " + imageWidth + " mFocusY : ++++ " + imageHeight);

        halfImageWidthPx = imageWidth * imageScale / 2.0f;
        halfImageHeightPx = imageHeight * imageScale / 2.0f;

        // Initial placement matches the formula in onTouch without rotation. For example, a
        // 1000x800 photo at scale 1 has focus (500,400) and translates by (500-400, 400-320) =
        // (100,80).
        transformMatrix.reset();
        transformMatrix.postScale(imageScale, imageScale);
        transformMatrix.postTranslate(focusX - imageWidth * imageScale / 2.5f, focusY - imageHeight * imageScale / 2.5f);

        imageToTransform.setImageMatrix(transformMatrix);

        System.out.println("MFocus x:" + focusX + "MFocus y:" + focusY + "New x" + (focusX - halfImageWidthPx) + "New Y:" + (focusY - halfImageHeightPx));


        // The detectors are only constructed here. They take effect through the onTouch listener
        // set on imgView1 above, which feeds them every event.
        scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        rotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        moveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        alphaDetector = new AlphaGestureDetector(getApplicationContext(), new AlphaScaleListener());


        policeSuitButton.setImageResource(R.drawable.suit_icon_1);

        //Put some initial background image by default when activity starts
        int imageResource =  appContext.getResources().getIdentifier("suit_" + suitIndex, "drawable", appContext.getPackageName());
        // The screen opens on suit_1, because suitIndex starts at 1.
        suitImageView.setImageResource(imageResource);

        imageRow1 = (LinearLayout) findViewById(R.id.f_scrollView_images_1);
        imageRow2 = (LinearLayout) findViewById(R.id.f_scrollView_images_2);
        imageRow3 = (LinearLayout) findViewById(R.id.f_scrollView_images_3);
        imageRow4 = (LinearLayout) findViewById(R.id.f_scrollView_images_4);
        imageRow5 = (LinearLayout) findViewById(R.id.f_scrollView_images_5);
        imageRow6 = (LinearLayout) findViewById(R.id.f_scrollView_images_6);
        imageRow7 = (LinearLayout) findViewById(R.id.f_scrollView_images_7);
        imageRow8 = (LinearLayout) findViewById(R.id.f_scrollView_images_8);







        // Each grid cell is a third of the screen width, so three fit across. For example, 1080 px
        // gives 360 px cells.
        itemWidth = getResources().getDisplayMetrics().widthPixels / 3;
        int height = getResources().getDisplayMetrics().heightPixels / 3;
        defaultSuitBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.suit1);
        int oldHeight = defaultSuitBitmap.getHeight();
        int oldWidth = defaultSuitBitmap.getWidth();
        int newHeight = itemWidth*(oldWidth/oldHeight);
        itemHeight = newHeight;

        // This overwrites the value from the bitmap ratio with a fixed 1.3 aspect. For example, a
        // 360 px width gives a height of 468.0, cast to int when applied.
        itemHeight = itemWidth * 1.3;
        System.out.println("########## newSizeWidth "+ itemHeight);
        // The same sizing is repeated for all eight rows. Every child of a row must be a
        // RelativeLayout, or the cast throws ClassCastException.
        for(int i = 0; i<imageRow1.getChildCount();i++){
            RelativeLayout imgButton = (RelativeLayout) imageRow1.getChildAt(i);
            System.out.println("########### imgButton " + imgButton +" i "+i);
            imgButton.getLayoutParams().width = itemWidth;
            imgButton.getLayoutParams().height = (int) itemHeight;
        }
        for(int i = 0; i<imageRow2.getChildCount();i++){
            RelativeLayout imgButton = (RelativeLayout) imageRow2.getChildAt(i);
            System.out.println("########### imgButton " + imgButton +" i "+i);
            imgButton.getLayoutParams().width = itemWidth;
            imgButton.getLayoutParams().height = (int) itemHeight;
        }
        for(int i = 0; i<imageRow3.getChildCount();i++){
            RelativeLayout imgButton = (RelativeLayout) imageRow3.getChildAt(i);
            System.out.println("########### imgButton " + imgButton +" i "+i);
            imgButton.getLayoutParams().width = itemWidth;
            imgButton.getLayoutParams().height = (int) itemHeight;
        }
        for(int i = 0; i<imageRow4.getChildCount();i++){
            RelativeLayout imgButton = (RelativeLayout) imageRow4.getChildAt(i);
            System.out.println("########### imgButton " + imgButton +" i "+i);
            imgButton.getLayoutParams().width = itemWidth;
            imgButton.getLayoutParams().height = (int) itemHeight;
        }
        for(int i = 0; i<imageRow5.getChildCount();i++){
            RelativeLayout imgButton = (RelativeLayout) imageRow5.getChildAt(i);
            System.out.println("########### imgButton " + imgButton +" i "+i);
            imgButton.getLayoutParams().width = itemWidth;
            imgButton.getLayoutParams().height = (int) itemHeight;
        }
        for(int i = 0; i<imageRow6.getChildCount();i++){
            RelativeLayout imgButton = (RelativeLayout) imageRow6.getChildAt(i);
            System.out.println("########### imgButton " + imgButton +" i "+i);
            imgButton.getLayoutParams().width = itemWidth;
            imgButton.getLayoutParams().height = (int) itemHeight;
        }
        for(int i = 0; i<imageRow7.getChildCount();i++){
            RelativeLayout imgButton = (RelativeLayout) imageRow7.getChildAt(i);
            System.out.println("########### imgButton " + imgButton +" i "+i);
            imgButton.getLayoutParams().width = itemWidth;
            imgButton.getLayoutParams().height = (int) itemHeight;
        }
        for(int i = 0; i<imageRow8.getChildCount();i++){
            RelativeLayout imgButton = (RelativeLayout) imageRow8.getChildAt(i);
            System.out.println("########### imgButton " + imgButton +" i "+i);
            imgButton.getLayoutParams().width = itemWidth;
            imgButton.getLayoutParams().height = (int) itemHeight;
        }


        // Set button to scroll right
        rightArrowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // If we are at the last suit, show message
                if (suitIndex >= 24) {
                    // At suit 24 each further press shows the toast again. nextSuitClicks is
                    // incremented but never checked.
                    if (suitIndex == 24) {
                        Toast.makeText(SuitSelectActivity.this, "No more suit", Toast.LENGTH_SHORT).show();
                        nextSuitClicks++;
                    }

                    // Else scroll right
                } else {
                    // Resetting previousSuitClicks lets the first-suit toast show once more after
                    // the user moves away from suit 1.
                    suitIndex++;
                    previousSuitClicks = 1;

                    int imageResource = getApplicationContext().getResources().getIdentifier("suit_" + suitIndex, "drawable", getApplicationContext().getPackageName());
                    suitImageView.setImageResource(imageResource);
                }
            }
        });

        // Set button to scroll left
        leftArrowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // If at first suit, show message
                if (suitIndex <= 1) {
                    // At suit 1 the toast shows only while previousSuitClicks is 1, so repeated
                    // presses show it once until a right press resets the counter.
                    if (suitIndex == 1 && previousSuitClicks == 1) {
                        Toast.makeText(SuitSelectActivity.this, "No more suit", Toast.LENGTH_SHORT).show();
                        previousSuitClicks++;
                    }

                    // Else scroll left
                } else {
                    suitIndex--;
                    nextSuitClicks = 1;

                    int imageResource = getApplicationContext().getResources().getIdentifier("suit_" + suitIndex, "drawable", getApplicationContext().getPackageName());
                    suitImageView.setImageResource(imageResource);
                }
            }
        });


        // Flip people face
        flipFaceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The button is tinted with the "selected" colour and the suit grid is hidden.
                // After 250 ms the handler clears the tint to fully transparent.
                flipFaceButton.setBackgroundColor(Color.TRANSPARENT);
                flipFaceButton.setColorFilter(getResources().getColor(R.color.selected));
                imageScrollView.setVisibility(View.INVISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipFaceButton.setBackgroundColor(Color.TRANSPARENT);
                        flipFaceButton.setColorFilter(Color.parseColor("#00ffffff"));
                    }
                }, 250);

                // The guard stops the flip when the photo view has no drawable.
                if (mainImageView.getDrawable() == null) {
                    return;
                }

                // Type 2 mirrors left-to-right. The unflipped state restores the original bitmap
                // instead of mirroring twice.
                if (mainFlipped) {
                    mainFlipped = false;
                    mainImageView.setImageBitmap(flipBitmap(originalPhotoBitmap, 2));
                    flipFaceButton.setImageResource(R.drawable.b_flip1);
                } else {
                    mainFlipped = true;
                    mainImageView.setImageBitmap(originalPhotoBitmap);
                    flipFaceButton.setImageResource(R.drawable.b_flip2);
                }
            }
        });


        // Flip Suit
        flipSuitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                flipSuitButton.setBackgroundColor(Color.TRANSPARENT);
                flipSuitButton.setColorFilter(getResources().getColor(R.color.selected));
                imageScrollView.setVisibility(View.INVISIBLE);

                // The suit is always re-decoded from suitIndex. Each press therefore flips the
                // suit currently chosen by arrows or grid, whatever the view showed before.
                int imageResource = appContext.getResources().getIdentifier("suit_" + suitIndex, "drawable", appContext.getPackageName());
                // A bitmap of its own, not the resource cache's, since onDestroy recycles it.
                selectedSuitBitmap = BitmapFactory.decodeResource(getResources(), imageResource);
                suitImageView.setImageBitmap(selectedSuitBitmap);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipSuitButton.setBackgroundColor(Color.TRANSPARENT);
                        flipSuitButton.setColorFilter(Color.parseColor("#00ffffff"));
                    }
                }, 250);

                if (suitImageView.getDrawable() == null) {
                    return;
                }

                // Because the suit is freshly decoded above, the mirrored version comes from the
                // unmirrored bitmap. AppState.suitFlipped records the new state for later screens.
                if (suitFlipped) {
                    suitFlipped = false;
                    suitImageView.setImageBitmap(flipBitmap(selectedSuitBitmap, 2));
                    flipSuitButton.setImageResource(R.drawable.suit_flip);
                    AppState.suitFlipped = true;
                } else {
                    suitFlipped = true;
                    suitImageView.setImageBitmap(selectedSuitBitmap);
                    flipSuitButton.setImageResource(R.drawable.suit_flip);
                    AppState.suitFlipped = false;
                }
            }
        });





        // Select done button
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doneButton.setBackgroundColor(Color.TRANSPARENT);
                doneButton.setColorFilter(getResources().getColor(R.color.selected));
                imageScrollView.setVisibility(View.INVISIBLE);
                // The dialog stays up through the 1000 ms delay below and is dismissed at the end
                // of the runnable, on every path.
                progressDialog = ProgressDialog.show(SuitSelectActivity.this, "Please Wait", "Image is Processing");
                // The delay lets the dialog show and the hidden grid leave the screen before the
                // container is drawn.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap screenshot = null;
                        try {
                            // create bitmap screen capture
                            RelativeLayout root = (RelativeLayout) findViewById(R.id.zoom_layout);
                            // The container background is cleared before drawing, so only its
                            // child views appear in the capture.
                            root.setBackgroundColor(Color.TRANSPARENT);
                            // The capture uses the container's measured size. If creating or
                            // drawing it throws, screenshot stays null, nothing is written, and
                            // the "Image not saved" toast follows.
                            screenshot = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(screenshot);
                            root.draw(canvas);
                        } catch (Exception e) {
                            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
                        }
                        File file, saved_file = null;
                        savedUri = null;

                        // Open directory
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                            // On KitKat and older the folder is "temp" under shared external
                            // storage; on newer versions it comes from getExternalFilesDir.
                            file = new File(Environment.getExternalStorageDirectory().getPath() + "/temp");
                        } else {
                            file = getExternalFilesDir(getExternalFilesDir(null).getAbsolutePath() + "/temp");
                        }

                        // Writing happens only when the folder exists or can be created and the
                        // capture is a live bitmap.
                        if ((file.exists() || file.mkdirs()) && screenshot != null && (!screenshot.isRecycled())) {
                            saved_file = new File(file.getPath() + File.separator + "temp100.jpg");
                            // Any earlier file of the same name is deleted and recreated, so each
                            // save replaces the last one at a fixed path.
                            if (saved_file.exists()) {
                                if (saved_file.delete()) {
                                    try {
                                        saved_file.createNewFile();
                                    } catch (IOException e) {

                                        e.printStackTrace();
                                    }
                                }
                            }

                            try (FileOutputStream out = new FileOutputStream(saved_file)) {
                                // Compress into png format image from 0% - 100%
                                screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
                                // savedUri is set only once the capture is written. The next screen
                                // receives it as the "zoom" extra, along with the suit number as "suit_pos".
                                savedUri = Uri.fromFile(saved_file.getAbsoluteFile());
                            } catch (Exception e) {
                            }
                            // The file is also entered in the media store under its absolute path
                            // with the title "temp". The result of insert is not used.
                            ContentValues values = new ContentValues(3);
                            values.put(MediaStore.Images.Media.TITLE, "temp");
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                            values.put(MediaStore.Images.Media.DATA, saved_file.getAbsolutePath());

                            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The next screen starts only while this app is in front and the capture
                        // was saved. The dialog is dismissed either way.
                        if (savedUri == null) {
                            // Toast.makeText runs on this runnable, which the Handler posts to the
                            // thread that created it, here the UI thread.
                            Toast.makeText(SuitSelectActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                        } else if (isOtherAppOnTop(SuitSelectActivity.this) == false) {
                            Intent intent = new Intent(SuitSelectActivity.this, Eraser1.class);
                            intent.putExtra("zoom", savedUri.toString());
                            intent.putExtra("suit_pos", suitIndex);
                            startActivity(intent);
                        }
                        progressDialog.dismiss();
                        doneButton.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
                    }
                }, 1000);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backButton.setBackgroundColor(Color.TRANSPARENT);
                backButton.setColorFilter(getResources().getColor(R.color.selected));

                // The confirm box is shown and its two buttons get new listeners each time. Yes
                // finishes the activity; No only hides the box and clears the back button tint.
                dialogBoxLayout.setVisibility(View.VISIBLE);

                yesButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                        dialogBoxLayout.setVisibility(View.INVISIBLE);
                        backButton.setBackgroundColor(Color.TRANSPARENT);
                        backButton.setColorFilter(Color.parseColor("#00ffffff"));
                    }
                });

                noButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogBoxLayout.setVisibility(View.INVISIBLE);
                        backButton.setBackgroundColor(Color.TRANSPARENT);
                        backButton.setColorFilter(Color.parseColor("#00ffffff"));
                    }
                });
            }
        });
    }



    @Override
    public void onDestroy() {

        // The unregister matches the registration in onCreate, so the receiver does not outlive
        // the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adLoadedReceiver);
        // Each bitmap is recycled and its field nulled. The null checks make these steps skip
        // anything never decoded.
        if (selectedSuitBitmap != null) {
            selectedSuitBitmap.recycle();
            selectedSuitBitmap = null;
        }
        if (originalPhotoBitmap != null) {
            originalPhotoBitmap.recycle();
            originalPhotoBitmap = null;
        }
        if (photoBitmap != null) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
        if (defaultSuitBitmap != null) {
            defaultSuitBitmap.recycle();
            defaultSuitBitmap = null;
        }

        // The cache is removed after recycling, and any exception from the delete is ignored, so
        // super.onDestroy always runs.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        try {
            deleteRecursive((getCacheDir()));

        } catch (Exception e) {}
        super.onDestroy();
    }

    /**
     * Deletes depth-first and returns true only when everything, including the top entry, is gone.
     * The first child that fails stops the walk and returns false, leaving the rest. Null, or a
     * path that is neither file nor directory, returns false. For example, a folder holding a.txt
     * and sub/b.txt deletes a.txt, b.txt, sub and then the folder.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            // Children must be emptied first, because File.delete removes a directory only when it
            // is empty.
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursive(new File(fileOrDirectory, children[i])))
                    return false;
            }
            return fileOrDirectory.delete();
        }
        else if (fileOrDirectory!= null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        }else  {
            return false;
        }
    }

    // Flip bitmap
    public static Bitmap flipBitmap(Bitmap src, int type) {
        // Returns a new bitmap of the same size. Type 1 mirrors top-to-bottom, type 2 mirrors
        // left-to-right, and any other type returns null. Filtering is requested in createBitmap.
        Matrix matrix = new Matrix();

        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }

        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }




    /**
     * Reports true only when the top task's top activity belongs to another package. An empty task
     * list or any exception, such as a missing permission, gives false.
     */
    public boolean isOtherAppOnTop(Context context) {
        try {
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the single topmost task is requested, because only that one is compared.
            List<ActivityManager.RunningTaskInfo> task = activityManager.getRunningTasks(1);
            if (!task.isEmpty()) {
                ComponentName topActivity = task.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The view's tag must hold the suit number as a numeric String: Integer.parseInt throws on
     * anything else, and a non-String tag fails the cast. The same tag picks the "suit_" drawable,
     * so the arrows continue from the tapped suit.
     */
    public void OnClickBackground(View view)
    {
        suitIndex = Integer.parseInt((String) view.getTag());

        int imageResource =  getApplicationContext().getResources().getIdentifier("suit_" +  view.getTag(), "drawable", getApplicationContext().getPackageName());

        getResources().getDrawable(imageResource);
        // A bitmap of its own, not the resource cache's, since onDestroy recycles it.
        defaultSuitBitmap = BitmapFactory.decodeResource(getResources(), imageResource);
        // The decoded bitmap replaces defaultSuitBitmap, which onDestroy recycles. The suit grid
        // is hidden after the choice.
        suitImageView.setImageBitmap(defaultSuitBitmap);
        imageScrollView.setVisibility(View.INVISIBLE);

    }


    @Override
    public void onBackPressed() {

        // Back first closes an open suit grid. Only when the grid is not visible does it raise the
        // same yes/no box as the back button.
        if (imageScrollView.getVisibility() == View.VISIBLE) {
            imageScrollView.setVisibility(View.INVISIBLE);
        } else {
            dialogBoxLayout.setVisibility(View.VISIBLE);

            yesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                    dialogBoxLayout.setVisibility(View.INVISIBLE);
                    backButton.setBackgroundColor(Color.TRANSPARENT);
                    backButton.setColorFilter(Color.parseColor("#00ffffff"));
                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogBoxLayout.setVisibility(View.INVISIBLE);
                    backButton.setBackgroundColor(Color.TRANSPARENT);
                    backButton.setColorFilter(Color.parseColor("#00ffffff"));
                }
            });
        }
    }

    /**
     * Cell size for the suit grid, set once in onCreate: itemWidth is a third of the screen width
     * and itemHeight is 1.3 times that.
     */
    public double itemHeight;
    public int itemWidth; // size of items in image

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        // Any touch on the photo clears the back button's tint.
        backButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setColorFilter(Color.parseColor("#00ffffff"));

        ImageView view = (ImageView) v;

        // All four detectors see every event. Their listeners only update fields, and the matrix
        // below is rebuilt from those fields after each event.
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        alphaDetector.onTouchEvent(event);

        // The rotation pivot is the centre of the scaled image before translation. For example, at
        // scale 2 a 1000x800 photo pivots at (1000,800).
        float px = imageWidth * imageScale / 2.0f;
        float py = imageHeight * imageScale / 2.0f;
        // The matrix is reset and rebuilt from the fields on every event, so steps never
        // accumulate twice. Order matters: scale, then rotate about the scaled centre, then
        // translate by focus minus 1/2.5 of the scaled size.
        transformMatrix.reset();
        transformMatrix.postScale(imageScale, imageScale);
        transformMatrix.postRotate(imageRotation, px, py);
        transformMatrix.postTranslate(focusX - imageWidth * imageScale / 2.5f, focusY - imageHeight * imageScale / 2.5f);

        view.setImageMatrix(transformMatrix);
        // Returning true keeps this view receiving the rest of the gesture's events.
        return true;
    }


    /**
     * Multiplies imageScale by each step's factor and clamps the product. For example, 8 times 1.5
     * gives 12, which is clamped to 10; 0.25 times 0.5 gives 0.125, which is clamped to 0.2.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            imageScale *= detector.getScaleFactor();
            // Don't allow it to get too small or too large.
            imageScale = Math.max(0.2f, Math.min(imageScale, 10.0f));
            return true;
        }
    }

    /**
     * imageRotation accumulates the negated per-step delta without bound. onTouch passes it to
     * postRotate as degrees.
     */
    public class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            imageRotation -= detector.getRotationDelta();
            return true;
        }
    }

    public class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // The focus moves by the detector's per-step delta and is then clamped to
            // 0..screenWidth horizontally and 0..screenHeight-200 vertically.
            PointF d = detector.focusDelta;
            focusX += d.x;
            focusY += d.y;
            // Each bound that is crossed gets clamped
            if (focusX<=0) {
                focusX=0;
            }
            if (focusY<=0) {
                focusY=0;
            }
            if (focusX>screenWidth) {
                focusX=screenWidth;
            }
            // The bottom bound sits 200 px above the screen height. For example, on a 1920 px
            // screen focusY stops at 1720.
            if (focusY>(screenHeight-200)) {
                focusY=(screenHeight-200);
            }
            return true;
        }
    }

    public class AlphaScaleListener extends AlphaGestureDetector.SimpleOnAlphaGestureListener{
        @Override
        public boolean onAlphaGesture(AlphaGestureDetector detector){
            imageAlpha += detector.getAlphaDelta();
            if(imageAlpha >255) {
                imageAlpha = 255;
            }
            else if(imageAlpha <0) {
                imageAlpha = 0;
            }
            imageAlpha=255;
            return true;
        }
    }


    /**
     * Toggles the suit grid between VISIBLE and INVISIBLE. When the grid is GONE, neither branch
     * matches and nothing changes.
     */
    public void suitButton(View view){

        if(imageScrollView.getVisibility() == View.INVISIBLE)
            imageScrollView.setVisibility(View.VISIBLE);
        else if(imageScrollView.getVisibility() == View.VISIBLE)
            imageScrollView.setVisibility(View.INVISIBLE);

    }
}
