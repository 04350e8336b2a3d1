/*
 * Runs the editing screen that takes a photo from the URI in the intent extra "erase_Uri" and
 * scales it to fit the display. The user can then place the photo over a chosen background, add
 * stickers, apply a colour effect and save the result. The photo sits in topImage, whose image
 * matrix is rebuilt on every touch from scaleFactor, rotation and focusX/focusY, which the gesture
 * listener classes update. Effects always start again from originalBitmap, which prepareWorkBitmap
 * redraws into workBitmap, and the result on screen is kept in effectResult. Saving draws
 * rootLayout, which holds the background, photo and sticker views, into a PNG, stores it through
 * MediaStore or as a file, and may then open ShareImage with its URI. onCreate binds the views and
 * builds the detectors and adapters that every other handler here relies on.
 */
package com.norberel.menphotoeditor;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.support.AlphaGestureDetector;
import app.editor.support.GridSpacingItemDecoration;
import app.editor.support.InterstitialAdCallback;
import app.editor.support.InterstitialAdLoader;
import app.editor.support.MoveGestureDetector;
import app.editor.support.RotateGestureDetector;
import app.editor.support.StickerCounter;
import app.editor.support.StickerOperationListener;
import app.editor.support.StickerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * The activity is its own touch listener, registered on topImage in onCreate, so onTouch receives
 * every touch on the photo and turns it into a new image matrix.
 */
public class BgStickerActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * The strip of effect buttons. It is shown or hidden by effectButton and hidden whenever the
     * background, sticker or save button is pressed.
     */
    HorizontalScrollView effectScrollView;
    /**
     * The effect button that currently has the highlight background. onCreate starts it at the
     * no-effect button, which matches the unfiltered photo shown at launch.
     */
    ImageButton selectedEffectButton;

    /**
     * Applies the effect chosen by the tapped button's id. Each case resets workBitmap to a fresh
     * copy of originalBitmap, runs one photo-filter SubFilter over it, shows the output in
     * topImage and keeps it in effectResult. Effects never stack, because every case starts again
     * from the unfiltered original. An id that matches no case only moves the highlight and leaves
     * the image as it is.
     */
    public void setEffect(View view) {


        // Only the previously highlighted button is cleared; setBackgroundResource(0) removes its
        // background before the new button gets the shape drawable.
        if(selectedEffectButton!=null)
        {
            selectedEffectButton.setBackgroundResource(0);
        }
        selectedEffectButton=(ImageButton) view;
        selectedEffectButton.setBackgroundResource(R.drawable.buttonshape);

        switch (view.getId())
        {
            // Stores originalBitmap itself as the result, so effectResult and originalBitmap refer
            // to the same Bitmap after this case. prepareWorkBitmap then puts the original back
            // into topImage, and that is what stays on screen.
            case R.id.noeffect:
                effectResult = originalBitmap;
                prepareWorkBitmap();

                break;
            // A colour overlay with depth 100 and red, green and blue weights of 0.7, 0 and 1.0.
            // The other overlay cases use the same depth and differ only in these three weights.
            case R.id.effectimage2:
                prepareWorkBitmap();


                // The list form runs filters in order, each one taking the previous output. Here
                // it holds a single filter, so the loop runs once.
                ArrayList<SubFilter> filters = new ArrayList<SubFilter>();

                filters.add(new ColorOverlaySubFilter(100, 0.7F, 0, 1.0F));
                Bitmap bitmap = null;


                // If there is no work copy, bitmap stays null; topImage is then given null, which
                // clears the photo, and effectResult becomes null.
                if (workBitmap != null) {


                    bitmap = workBitmap;
                    for (SubFilter filter : filters) {
                        try {
                            bitmap = filter.process(bitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = filter.process(bitmap);
                            } catch (OutOfMemoryError ex) {
                            }
                        }
                    }
                }
                // effectResult always mirrors what this case put into topImage, including null
                // when no work copy existed.
                effectResult = bitmap;
                topImage.setImageBitmap(bitmap);

                break;
            case R.id.effectimage3:
                prepareWorkBitmap();


                filters = new ArrayList<SubFilter>();

                filters.add(new ColorOverlaySubFilter(100, 0.2F, 0.2F, 0));
                bitmap = null;
                if (workBitmap != null) {
                    bitmap = workBitmap;
                    for (SubFilter filter : filters) {
                        try {
                            bitmap = filter.process(bitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = filter.process(bitmap);
                            } catch (OutOfMemoryError ex) {
                            }
                        }
                    }
                }
                effectResult = bitmap;
                topImage.setImageBitmap(bitmap);

                break;
            // Raises contrast by a factor of 1.2 instead of tinting the colours.
            case R.id.effectimage4:
                prepareWorkBitmap();


                filters = new ArrayList<SubFilter>();

                filters.add(new ContrastSubFilter(1.2f));
                bitmap = null;
                if (workBitmap != null) {
                    bitmap = workBitmap;
                    for (SubFilter filter : filters) {
                        try {
                            bitmap = filter.process(bitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = filter.process(bitmap);
                            } catch (OutOfMemoryError ex) {
                            }
                        }
                    }
                }
                effectResult = bitmap;
                topImage.setImageBitmap(bitmap);


                break;
            // Brightens every pixel by the fixed amount 30 rather than by a factor.
            case R.id.effectimage5:
                prepareWorkBitmap();


                filters = new ArrayList<SubFilter>();

                filters.add(new BrightnessSubFilter(30));
                bitmap = null;
                if (workBitmap != null) {
                    bitmap = workBitmap;
                    for (SubFilter filter : filters) {
                        try {
                            bitmap = filter.process(bitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = filter.process(bitmap);
                            } catch (OutOfMemoryError ex) {
                            }
                        }
                    }
                }
                effectResult = bitmap;
                topImage.setImageBitmap(bitmap);

                break;
            case R.id.effectimage6:
                prepareWorkBitmap();


                filters = new ArrayList<SubFilter>();

                filters.add(new ColorOverlaySubFilter(100, 0, 0.4F, 1.0F));
                bitmap = null;
                if (workBitmap != null) {
                    bitmap = workBitmap;
                    for (SubFilter filter : filters) {
                        try {
                            bitmap = filter.process(bitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = filter.process(bitmap);
                            } catch (OutOfMemoryError ex) {
                            }
                        }
                    }
                }
                effectResult = bitmap;
                topImage.setImageBitmap(bitmap);

                break;
            case R.id.effectimage7:
                prepareWorkBitmap();


                filters = new ArrayList<SubFilter>();

                filters.add(new ColorOverlaySubFilter(100, 0.5F, 0.5F, 0.5F));
                bitmap = null;
                if (workBitmap != null) {
                    bitmap = workBitmap;
                    for (SubFilter filter : filters) {
                        try {
                            bitmap = filter.process(bitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = filter.process(bitmap);
                            } catch (OutOfMemoryError ex) {
                            }
                        }
                    }
                }
                effectResult = bitmap;
                topImage.setImageBitmap(bitmap);

                break;
            case R.id.effectimage8:
                prepareWorkBitmap();


                filters = new ArrayList<SubFilter>();

                filters.add(new ColorOverlaySubFilter(100, 0.1F, 1.0F, 0.8F));
                bitmap = null;
                if (workBitmap != null) {
                    bitmap = workBitmap;
                    for (SubFilter filter : filters) {
                        try {
                            bitmap = filter.process(bitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {

                                bitmap = filter.process(bitmap);
                            } catch (OutOfMemoryError ex) {
                            }
                        }
                    }
                }
                effectResult = bitmap;
                topImage.setImageBitmap(bitmap);

                break;
            case R.id.effectimage9:
                prepareWorkBitmap();


                filters = new ArrayList<SubFilter>();

                filters.add(new ColorOverlaySubFilter(100, 0.3F, 0.5F, 0));
                bitmap = null;
                if (workBitmap != null) {
                    bitmap = workBitmap;
                    for (SubFilter filter : filters) {
                        try {
                            bitmap = filter.process(bitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {

                                bitmap = filter.process(bitmap);
                            } catch (OutOfMemoryError ex) {
                            }
                        }
                    }
                }
                effectResult = bitmap;
                topImage.setImageBitmap(bitmap);

                break;
            case R.id.effectimage10:
                prepareWorkBitmap();



                filters = new ArrayList<SubFilter>();

                filters.add(new ColorOverlaySubFilter(100, 0.8F, 0, 0.5F));
                bitmap = null;
                if (workBitmap != null) {
                    bitmap = workBitmap;
                    for (SubFilter filter : filters) {
                        try {

                            bitmap = filter.process(bitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {

                                bitmap = filter.process(bitmap);
                            } catch (OutOfMemoryError ex) {
                            }
                        }
                    }
                }
                effectResult = bitmap;
                topImage.setImageBitmap(bitmap);
                break;
            case R.id.effectimage11:
                prepareWorkBitmap();



                filters = new ArrayList<SubFilter>();

                filters.add(new ColorOverlaySubFilter(100, 1.0F, 0.5F, 0));
                bitmap = null;
                if (workBitmap != null) {
                    bitmap = workBitmap;
                    for (SubFilter filter : filters) {
                        try {

                            bitmap = filter.process(bitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {

                                bitmap = filter.process(bitmap);
                            } catch (OutOfMemoryError ex) {
                            }
                        }
                    }
                }
                effectResult = bitmap;
                topImage.setImageBitmap(bitmap);

                break;
            case R.id.effectimage12:
                prepareWorkBitmap();



                filters = new ArrayList<SubFilter>();

                filters.add(new ColorOverlaySubFilter(100, 0, 0, 1.0F));
                bitmap = null;
                if (workBitmap != null) {
                    bitmap = workBitmap;
                    for (SubFilter filter : filters) {
                        try {

                            bitmap = filter.process(bitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {

                                bitmap = filter.process(bitmap);
                            } catch (OutOfMemoryError ex) {
                            }
                        }
                    }
                }
                effectResult = bitmap;
                topImage.setImageBitmap(bitmap);

                break;
            case R.id.effectimage13:
                prepareWorkBitmap();


                filters = new ArrayList<SubFilter>();

                filters.add(new ColorOverlaySubFilter(100, 1.0F, 0.5F, 0));
                bitmap = null;

                if (workBitmap != null) {
                    bitmap = workBitmap;
                    for (SubFilter filter : filters) {
                        try {

                            bitmap = filter.process(bitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {

                                bitmap = filter.process(bitmap);
                            } catch (OutOfMemoryError ex) {
                            }
                        }
                    }
                }
                effectResult = bitmap;
                topImage.setImageBitmap(bitmap);

                break;
            case R.id.effectimage14:
                prepareWorkBitmap();



                filters = new ArrayList<SubFilter>();

                filters.add(new ColorOverlaySubFilter(100, 0.3F, 0, 0.8F));
                bitmap = null;
                if (workBitmap != null) {
                    bitmap = workBitmap;
                    for (SubFilter filter : filters) {
                        try {
                            bitmap = filter.process(bitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = filter.process(bitmap);
                            } catch (OutOfMemoryError ex) {
                            }
                        }
                    }
                }
                effectResult = bitmap;
                topImage.setImageBitmap(bitmap);

                break;
            // The vignette filter takes a Context as well as its strength of 200, which is why
            // this case passes the application context.
            case R.id.effectimage15:
                prepareWorkBitmap();

                filters = new ArrayList<SubFilter>();

                filters.add(new VignetteSubFilter(getApplicationContext(), 200));
                bitmap = null;
                if (workBitmap != null) {
                    bitmap = workBitmap;
                    for (SubFilter filter : filters) {
                        try {
                            bitmap = filter.process(bitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = filter.process(bitmap);
                            } catch (OutOfMemoryError ex) {
                            }
                        }
                    }
                }
                topImage.setImageBitmap(bitmap);
                effectResult = bitmap;

                break;
            // A tone curve on all three channels through (0,0), (100,159) and (255,255). Black and
            // white stay fixed while an input level of 100 becomes 159, so mid-tones brighten. The
            // three nulls leave the separate red, green and blue curves unset.
            case R.id.effectimage16:
                prepareWorkBitmap();

                filters = new ArrayList<SubFilter>();


                filters.add(new ToneCurveSubFilter(new Point[] {new Point(0.0f, 0.0f), new Point(100.0f, 159.0f), new Point(255.0f, 255.0f)}, null, null, null));
                bitmap = null;
                if (workBitmap != null) {
                    bitmap = workBitmap;
                    for (SubFilter filter : filters) {
                        try {
                            bitmap = filter.process(bitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = filter.process(bitmap);
                            } catch (OutOfMemoryError ex) {
                            }
                        }
                    }
                }
                topImage.setImageBitmap(bitmap);
                effectResult = bitmap;
                break;
            case R.id.effectimage17:
                prepareWorkBitmap();

                filters = new ArrayList<SubFilter>();

                filters.add(new ColorOverlaySubFilter(100, 0.8F, 0, 0));
                bitmap = null;
                if (workBitmap != null) {
                    bitmap = workBitmap;
                    for (SubFilter filter : filters) {
                        try {
                            bitmap = filter.process(bitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = filter.process(bitmap);
                            } catch (OutOfMemoryError ex) {
                            }
                        }
                    }
                }
                topImage.setImageBitmap(bitmap);
                effectResult = bitmap;
                break;
            case R.id.effectimage18:
                prepareWorkBitmap();
                filters = new ArrayList<SubFilter>();

                filters.add(new ColorOverlaySubFilter(100, 0, 0.6F, 0));
                bitmap = null;
                if (workBitmap != null) {
                    bitmap = workBitmap;
                    for (SubFilter filter : filters) {
                        try {
                            bitmap = filter.process(bitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = filter.process(bitmap);
                            } catch (OutOfMemoryError ex) {
                            }
                        }
                    }
                }
                topImage.setImageBitmap(bitmap);
                effectResult=bitmap;
                break;
            // The same curve shape as effectimage16, but input level 100 maps to 200, so mid-tones
            // are lifted by about 100 levels instead of 59.
            case R.id.effectimage19:
                prepareWorkBitmap();

                filters = new ArrayList<SubFilter>();

                filters.add(new ToneCurveSubFilter(new Point[] {new Point(0.0f, 0.0f), new Point(100.0f, 200.0f), new Point(255.0f, 255.0f)}, null, null, null));

                bitmap = null;
                if (workBitmap != null) {
                    bitmap = workBitmap;
                    for (SubFilter filter : filters) {
                        try {
                            bitmap = filter.process(bitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = filter.process(bitmap);
                            } catch (OutOfMemoryError ex) {
                            }
                        }
                    }

                }

                topImage.setImageBitmap(bitmap);
                effectResult=bitmap;
                break;
            // Saturation factor 4.3, the stronger counterpart of the 2.3 used by effectimage1.
            case R.id.effectimage20:
                prepareWorkBitmap();
                filters = new ArrayList<SubFilter>();

                filters.add(new SaturationSubfilter(4.3F));
                bitmap = null;
                if (workBitmap != null) {
                    bitmap = workBitmap;
                    for (SubFilter filter : filters) {
                        try {
                            bitmap = filter.process(bitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = filter.process(bitmap);
                            } catch (OutOfMemoryError ex) {
                            }
                        }
                    }
                }
                topImage.setImageBitmap(bitmap);
                effectResult=bitmap;
                break;
            // This case sits in its own block; its break comes after the closing brace, so it
            // still ends the switch.
            case R.id.effectimage1:
            {
                prepareWorkBitmap();


                filters  = new ArrayList<SubFilter>();

                filters.add(new SaturationSubfilter(2.3F));
                bitmap = null;

                if (workBitmap != null) {
                    bitmap = workBitmap;
                    for (SubFilter filter : filters) {
                        try {

                            bitmap = filter.process(bitmap);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {

                                bitmap = filter.process(bitmap);
                            } catch (OutOfMemoryError ex) {
                            }
                        }
                    }
                }
                effectResult = bitmap;
                topImage.setImageBitmap(bitmap);

            }
            break;

        }


    }

    /**
     * Makes a new ARGB_8888 copy of originalBitmap for the filters to work on. It shows the
     * original in topImage, then draws that ImageView's drawable onto a canvas over a blank bitmap
     * of the drawable's intrinsic size. originalBitmap is never handed to a filter. topImage keeps
     * showing the original until the caller sets the filtered result. The previous workBitmap is
     * replaced here, not recycled.
     */
    void prepareWorkBitmap() {
        topImage.setImageBitmap(originalBitmap);
        Drawable d = topImage.getDrawable();
        workBitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // Only logs whether the copy exists; the drawing below runs either way.
        if(workBitmap!=null)
        System.out.println("########### Bitmap not null");
        else System.out.println("########### Bitmap  null");
        Canvas canvas = new Canvas(workBitmap);
        d.draw(canvas);
    }


    /**
     * rootLayout holds the photo, the background and every added sticker, and it is the view drawn
     * into the saved PNG. dialogLayout is the exit confirmation panel, shown by the back button
     * and by onBackPressed.
     */
    RelativeLayout rootLayout,dialogLayout;
    /**
     * topImage shows the movable photo and any effect result. bottomImage shows the background
     * chosen in the background grid, underneath the photo.
     */
    ImageView topImage;
    ImageView bottomImage;
    ImageButton bgButton, stickerButton, effectButton, saveButton,backButton;
    RelativeLayout bgLayout, stickerLayout;
    /**
     * Shown when a save starts and dismissed at the end of the delayed save runnable.
     */
    ProgressDialog progressDialog;
    private RecyclerView bgRecycler;
    /**
     * Replaced by a new adapter each time a background is picked, so it always refers to the
     * adapter on screen.
     */
    public BackgroundAdapter mAdapter;
    GridLayoutManager gridLayoutManager;
    Button yesButton, noButton;

    /**
     * Passed to GridSpacingItemDecoration in onCreate as the spacing between cells, the edge
     * spacing and whether edges get that spacing.
     */
    private int between = 3; //grid spaces
    private int edging = 5;
    private boolean startEdge = true;
    /**
     * Holds the item count of the sticker category chosen last, for example 31 for glasses or 47
     * for hair.
     */
    int currentStickerType = 0;
    /**
     * The sticker category tabs. Exactly one of them carries the selected colour after each
     * category change, because resetStickerButtons clears all five first.
     */
    Button hairButton, capButton, glassButton, beardButton, moustacheButton;

    /**
     * The order matters. It registers the ad broadcast receiver, may show a full-screen ad, binds
     * the views and decodes the photo, then sets up the starting matrix and gesture detectors,
     * loads banners, fills the background grid and wires the toolbar buttons. The intent must
     * carry "erase_Uri", because Uri.parse fails on a missing string.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_sticker);
        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // receiver outlives the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(adLoadedReceiver,new IntentFilter("AdLoadedNotification"));
        // The full-screen ad is only attempted while this app is in front. A loaded ad is shown at
        // once; otherwise a load is started. Any exception in this block is swallowed, so the
        // screen opens whether or not an ad appears.
        if(!isOtherAppForeground(getApplicationContext())) {
            System.out.println("########### fourground share ----------- ");

            try {
                if (InterstitialAdLoader.interstitialAd != null) {
                    InterstitialAdLoader.interstitialAd.show(this);
                } else {
                    new InterstitialAdLoader(this);
                }
                InterstitialAdLoader.interstitialAd.setFullScreenContentCallback(new InterstitialAdCallback(this));
            } catch (Exception io) {
            }
        }
        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        topImage = (ImageView) findViewById(R.id.topImageView);
        bottomImage = (ImageView) findViewById(R.id.bottomImageView);
        bgButton = (ImageButton) findViewById(R.id.bgButton);
        stickerButton = (ImageButton) findViewById(R.id.stickerButton);
        effectButton = (ImageButton) findViewById(R.id.effectButton);
        saveButton = (ImageButton) findViewById(R.id.saveButton);
        backButton = (ImageButton) findViewById(R.id.backButton);

        bgRecycler = (RecyclerView) findViewById(R.id.bgRyclerView);
        gridLayoutManager = new GridLayoutManager(this, 3);
        bgRecycler.setLayoutManager(gridLayoutManager);
        bgRecycler.addItemDecoration(new GridSpacingItemDecoration(between, edging, startEdge));

        stickerGrid = (GridView) findViewById(R.id.stickergridview);

        stickerLayout = (RelativeLayout) findViewById(R.id.stickerLayout);
        bgLayout = (RelativeLayout) findViewById(R.id.bgLayout);


        stickerLayout.setVisibility(View.INVISIBLE);
        bgLayout.setVisibility(View.INVISIBLE);
        // StickerCounter.count is a static counter shared with the sticker code. It is reset here
        // because a new screen starts without stickers, and loadStickers refuses new ones once it
        // reaches 10.
        StickerCounter.count = 0;
        effectScrollView=(HorizontalScrollView)findViewById(R.id.horizontalScrollView3);
        effectScrollView.setVisibility(View.INVISIBLE);
        selectedEffectButton = (ImageButton) findViewById(R.id.noeffect);
        selectedEffectButton.setBackgroundResource(R.drawable.buttonshape);
        yesButton = (Button) findViewById(R.id.yes);
        noButton = (Button) findViewById(R.id.no);
        dialogLayout = (RelativeLayout) findViewById(R.id.DialogBoxLayout);
        // Every sticker view added in loadStickers is appended here, in the order it was added.
        stickerViews=new ArrayList<>();
        hairButton = (Button) findViewById(R.id.hairButton);
        capButton = (Button) findViewById(R.id.capButton);
        glassButton = (Button) findViewById(R.id.glassButton);
        beardButton = (Button) findViewById(R.id.beardButton);
        moustacheButton = (Button) findViewById(R.id.mustacheButton);
        // The display size drives the fit-to-screen scaling below, the move clamp in
        // MoveGestureListener and the adapters' cell sizes.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        String erase_Uri = getIntent().getStringExtra("erase_Uri");
        Uri selectedUri = Uri.parse(erase_Uri);

        // The URI must open and decode to an image. If opening fails, the exception is only
        // printed and the stream stays null, and the scaling code below relies on a decoded
        // bitmap.
        InputStream bitmapStream = null;
        try {
            bitmapStream = getContentResolver().openInputStream(selectedUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(bitmapStream);
        if (bitmapStream != null) {
            try {
                bitmapStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        originalBitmap = bitmap;

        // Fits the photo inside the screen while keeping its aspect ratio, using the smaller of
        // the two ratios, which ends up in scaleHeight. On a 1080x1920 screen a 2000x1000 photo
        // gives ratios 0.54 and 1.92, so 0.54 is used and the result is 1080x540. A 540x540 photo
        // gives 2.0 and 3.56 and is enlarged to 1080x1080. The int casts drop fractions.
        int scaleW = bitmap.getWidth();
        int scaleH = bitmap.getHeight();
        if (scaleH != screenHeight || scaleW != screenWidth) {
            float scaleWidth = ((float) screenWidth) / scaleW;
            float scaleHeight = ((float) screenHeight) / scaleH;
            if (scaleWidth < scaleHeight) {
                scaleHeight = scaleWidth;
            }
            scaleH = (int) (scaleH * scaleHeight);
            scaleW = (int) (scaleW * scaleHeight);
        }
        // From here on originalBitmap is the screen-fitted copy, and it is the source for every
        // effect and for the matrix sizes.
        originalBitmap = Bitmap.createScaledBitmap(bitmap, scaleW, scaleH, true);
        topImage.setImageBitmap(originalBitmap);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // bitmapWidth and bitmapHeight are the fitted size. onTouch uses them to find the rotation
        // centre and the translation.
        bitmapWidth = originalBitmap.getWidth();
        bitmapHeight = originalBitmap.getHeight();
        matrix.reset();
        // Sets the focus at 40 percent (1/2.5) of the image size. With scaleFactor 1, the
        // translation below is focusX minus width/2.5, which is zero, so the photo starts unscaled
        // at the view's origin. For example, width 1080 gives focusX 432 and translation 432 - 432
        // = 0.
        focusX = bitmapWidth / 2.5f;
        focusY = bitmapHeight / 2.5f;
        System.out.println("##### mFocusX : ++++ " + focusX + " mFocusY : ++++ " + focusY);

        ImageView imageView = (ImageView) findViewById(R.id.topImageView);
        imageView.setOnTouchListener(this);
        System.out.println("##### " + bitmapWidth + " mFocusY : ++++ " +bitmapHeight);
        pivotX = (bitmapWidth * scaleFactor / 2);
        pivotY = (bitmapHeight * scaleFactor / 2);

        matrix.reset();

        matrix.postScale(scaleFactor, scaleFactor);
        matrix.postTranslate(focusX - (bitmapWidth * scaleFactor) / 2.5f, focusY - (bitmapHeight * scaleFactor) / 2.5f);
        imageView.setImageMatrix(matrix);
        System.out.println("MFocus x:" + focusX + "MFocus y:" + focusY + "New x" + (focusX - pivotX) + "New Y:" + (focusY - pivotY));


        // Each detector reports to a listener class below that updates scaleFactor, rotation,
        // focusX/focusY or alpha. onTouch passes every event to all four detectors.
        scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleGestureListener());
        rotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateGestureListener());
        moveDetector = new MoveGestureDetector(getApplicationContext(), new MoveGestureListener());
        alphaDetector = new AlphaGestureDetector(getApplicationContext(), new AlphaGestureListener());

        MobileAds.initialize(this);

        mAdView = (AdView) findViewById(R.id.madView);
        // Both banners stay GONE until onAdLoaded reports a load, and onAdFailedToLoad hides them
        // again. One request object serves both.
        mAdView.setVisibility(View.GONE);

        mAdView2 = (AdView) findViewById(R.id.madView2);
        mAdView2.setVisibility(View.GONE);

        // One AdRequest is built and reused for both banner views.
        adRequest = new AdRequest.Builder().build();
        adRequest.isTestDevice(this);
        mAdView.loadAd(adRequest);
        mAdView2.loadAd(adRequest);


        // The listeners only switch visibility: a successful load makes the banner visible and a
        // failure hides it. Closed and opened need no handling.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdOpened() {

            }

        });

        mAdView2.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mAdView2.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                mAdView2.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdOpened() {

            }

        });
        // This runs on the main thread, so runOnUiThread executes it at once. It creates the
        // 25-item background adapter, which reads drawables back1 to back25, and scrolls to the
        // first item.
        runOnUiThread(new Runnable() {
            public void run() {
                mAdapter = new BackgroundAdapter(BgStickerActivity.this, 25);
                bgRecycler.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                bgRecycler.smoothScrollToPosition(0);
            }
        });


        // Works as a toggle. All toolbar tints are cleared and the other two panels hidden first,
        // so at most one panel is open. The background button gets the selected colour only when
        // its panel opens.
        bgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtonColors();
                stickerLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);

                if (bgLayout.getVisibility() == View.VISIBLE) {
                    bgButton.setColorFilter(getResources().getColor(R.color.transparent_color));
                    bgLayout.setVisibility(View.INVISIBLE);
                } else {
                    bgButton.setColorFilter(getResources().getColor(R.color.selected));
                    bgLayout.setVisibility(View.VISIBLE);
                }
            }

        });
        // Opening the sticker panel always starts on the glasses category with 31 items and
        // highlights the glass tab, whatever category was chosen before.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtonColors();
                bgLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);
                if (stickerLayout.getVisibility() == View.VISIBLE) {
                    stickerButton.setColorFilter(getResources().getColor(R.color.transparent_color));
                    stickerLayout.setVisibility(View.INVISIBLE);
                } else {
                    stickerButton.setColorFilter(getResources().getColor(R.color.selected));

                    currentStickerType = 31;
                    stickerPrefix = "glass_";
                    currentStickerName = "glass_";
                    loadStickers("glass_", "glass_", 31);
                    resetStickerButtons();
                    glassButton.setBackgroundColor(getResources().getColor(R.color.selected));

                    stickerLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Toggles the effect strip in the same way, after hiding the sticker and background
        // panels.
        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtonColors();
                stickerLayout.setVisibility(View.INVISIBLE);
                bgLayout.setVisibility(View.INVISIBLE);
                if (effectScrollView.getVisibility() == View.VISIBLE) {
                    effectButton.setColorFilter(getResources().getColor(R.color.transparent_color));
                    effectScrollView.setVisibility(View.INVISIBLE);
                } else {
                    effectButton.setColorFilter(getResources().getColor(R.color.selected));
                    effectScrollView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Hides every panel and takes the selected sticker out of edit mode before the capture, so
        // only what stays on rootLayout ends up in the image. The capture and the write are posted
        // to run 1000 ms later on the main thread. The progress dialog stays up until that
        // runnable ends.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetButtonColors();
                stickerLayout.setVisibility(View.INVISIBLE);
                bgLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);

                saveButton.setBackgroundColor(Color.TRANSPARENT);
                saveButton.setColorFilter(getResources().getColor(R.color.selected));
                if(selectedSticker!=null)
                selectedSticker.setInEdit(false);
                progressDialog = ProgressDialog.show(BgStickerActivity.this, "Please Wait", "Image is saving");
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {

                        Bitmap bitmap = null;
                        try {
                            // capture the root layout into a bitmap
                            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rootRelative);
                            // The background is set transparent before drawing, so areas not
                            // covered by a view stay transparent in the PNG. It is not restored
                            // after the save.
                            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                            // The bitmap has rootLayout's measured size. If creating or drawing it
                            // throws, bitmap stays null. The Android 10+ branch then fails in
                            // compress and the outer catch clears savedUri, while the older branch
                            // skips the write, so both end with "Image not saved".
                            bitmap = Bitmap.createBitmap(relativeLayout.getMeasuredWidth(),
                                    relativeLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            relativeLayout.draw(canvas);

                        } catch (Exception e) {
                            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());

                        }
                        int n = 1000;
                        // nextInt(1000) yields 0 to 999, so names can repeat. On older versions the
                        // number then counts up to a free name, so no saved image is overwritten. The
                        // two branches name files differently: 42 gives "menphotoeditor42.png" on API
                        // 29 and above and "menphotoeditor_42.png" below.
                        n = new Random().nextInt(n);
                        String fname = "menphotoeditor" + n + ".png";
                        // Cleared before each attempt, so a URI from an earlier save is never
                        // shared after a failed one.
                        savedUri = null;
                        try {
                            // On Android 10 and above the image is written through a MediaStore
                            // row under Pictures in an app-named folder. savedUri is set before
                            // the null checks, so a failed insert or stream throws into the outer
                            // catch, which sets it back to null.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                                ContentResolver contentResolver = getContentResolver();
                                ContentValues contentValues = new ContentValues();
                                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fname);
                                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "MenPhotoEditor");
                                Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                savedUri = imageUri;
                                Objects.requireNonNull(imageUri);
                                FileOutputStream fos = (FileOutputStream) contentResolver.openOutputStream(imageUri);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                Objects.requireNonNull(fos);
                                fos.close();
                            }
                            else
                            {

                                // Older versions write to a folder under the external storage
                                // root. A null or recycled capture writes nothing and leaves
                                // savedUri null.
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    File dir = new File(Environment.getExternalStorageDirectory() + "/MenPhotoEditor");
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }

                                    do {
                                        // Worked example: with n = 42 and an existing file
                                        // numbered 42, the loop checks 43 next and stops at the
                                        // first number with no file, leaving n one above the
                                        // chosen number.
                                        savedFile = new File(dir, String.format("%s_%d.png", "menphotoeditor", n++));
                                    } while (savedFile.exists());

                                    if (savedFile.exists()) {
                                        if (savedFile.delete()) {
                                            try {
                                                savedFile.createNewFile();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // A failed write goes to the outer catch, so nothing is registered.
                                    try (FileOutputStream out = new FileOutputStream(savedFile)) {
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    }
                                    // Registers the written file with MediaStore by its absolute
                                    // path so it appears among the device's images. The URI passed
                                    // on for sharing is the file URI, not the row returned by
                                    // insert.
                                    ContentValues values = new ContentValues(3);
                                    values.put(MediaStore.Images.Media.TITLE, "menphotoeditor");
                                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                                    values.put(MediaStore.Images.Media.DATA, savedFile.getAbsolutePath());
                                    savedUri = Uri.fromFile(savedFile.getAbsoluteFile());
                                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);


                                }
                            }
                        } catch (Exception io) {
                            savedUri = null;
                        }


                        System.out.println("biitmapppsp " + savedUri + "  bitmap  " + bitmap);


                            // The share screen opens only while this app is still in front.
                            // Otherwise the image is saved and nothing is launched. When saving
                            // fails, savedUri is null and nothing is shared.
                            if (savedUri == null) {
                                Toast.makeText(BgStickerActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                            } else if(!isOtherAppForeground(BgStickerActivity.this)){
                                Intent intent = new Intent(BgStickerActivity.this, ShareImage.class);
                                intent.putExtra("imageToShare-uri", savedUri.toString());

                                startActivity(intent);
                            }
                        // Runs after every outcome, success or failure, so the dialog never stays
                        // up. The save button is then tinted white with MULTIPLY.
                        progressDialog.dismiss();
                        saveButton.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);


                    }
                }, 1000);


            }


        });

        // Shows the exit confirmation. Each press attaches new listeners to the yes and no
        // buttons; setOnClickListener replaces the previous ones, so only the latest pair is
        // active.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backButton.setBackgroundColor(Color.TRANSPARENT);
                backButton.setColorFilter(Color.parseColor("#03A9F4"));
                dialogLayout.setVisibility(View.VISIBLE);

                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // finish() does not stop this method; the lines after it still hide the
                        // dialog and reset the back button's look.
                        finish();
                        dialogLayout.setVisibility(View.INVISIBLE);
                        backButton.setBackgroundColor(Color.TRANSPARENT);
                        backButton.setColorFilter(Color.parseColor("#00ffffff"));
                    }
                });
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogLayout.setVisibility(View.INVISIBLE);
                        backButton.setBackgroundColor(Color.TRANSPARENT);
                        backButton.setColorFilter(Color.parseColor("#00ffffff"));

                    }
                });
            }
        });


    }

    /**
     * Clears the tint on all five toolbar buttons. Callers run it before tinting one button, so at
     * most one appears selected.
     */
    public void resetButtonColors() {
        bgButton.setColorFilter(getResources().getColor(R.color.transparent_color));
        stickerButton.setColorFilter(getResources().getColor(R.color.transparent_color));
        effectButton.setColorFilter(getResources().getColor(R.color.transparent_color));
        saveButton.setColorFilter(getResources().getColor(R.color.transparent_color));
        backButton.setColorFilter(getResources().getColor(R.color.transparent_color));
    }

    /**
     * Asks ActivityManager for the single most recent running task and returns true only when
     * there is one and its top activity belongs to another package. An empty list or any exception
     * gives false, so the app is then treated as being in front.
     */
    public boolean isOtherAppForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);

            if(!runningTasks.isEmpty()) {
                if(!runningTasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }

        } catch (Exception e) {

        }
        return false;
    }

    /**
     * "#00ffffff" has alpha 0, so each tab ends up with a fully transparent background.
     */
    public void resetStickerButtons() {
        hairButton.setBackgroundColor(Color.parseColor("#00ffffff"));
        capButton.setBackgroundColor(Color.parseColor("#00ffffff"));
        glassButton.setBackgroundColor(Color.parseColor("#00ffffff"));
        beardButton.setBackgroundColor(Color.parseColor("#00ffffff"));
        moustacheButton.setBackgroundColor(Color.parseColor("#00ffffff"));
    }

    /**
     * Switches the sticker grid to the tapped category, using the prefix and item count shown in
     * each case, then moves the selected colour to that tab. Counts are beard 32, cap 30, glass
     * 31, hair 47 and mustache 31, and each must not exceed that category's drawables. An unknown
     * id changes nothing.
     */
    public void setSticker(View view) {

        switch (view.getId()) {
            case R.id.beardButton:
                currentStickerType = 32;
                stickerPrefix = "beard_";
                currentStickerName = "beard_";

                loadStickers("beard_",
                        "beard_", 32);
                resetStickerButtons();
                beardButton.setBackgroundColor(getResources().getColor(R.color.selected));
                break;
            case R.id.capButton:
                currentStickerType = 30;
                stickerPrefix = "cap_";
                currentStickerName = "cap_";

                loadStickers("cap_",
                        "cap_", 30);
                resetStickerButtons();
                capButton.setBackgroundColor(getResources().getColor(R.color.selected));
                break;
            case R.id.glassButton:
                currentStickerType = 31;
                stickerPrefix = "glass_";
                currentStickerName = "glass_";

                loadStickers("glass_", "glass_", 31);
                resetStickerButtons();
                glassButton.setBackgroundColor(getResources().getColor(R.color.selected));
                break;
            case R.id.hairButton:
                currentStickerType = 47;
                stickerPrefix = "hair_";
                currentStickerName = "hair_";

                loadStickers("hair_",
                        "hair_", 47);
                resetStickerButtons();
                hairButton.setBackgroundColor(getResources().getColor(R.color.selected));
                break;
            case R.id.mustacheButton:
                currentStickerType = 31;
                stickerPrefix = "mustache_";
                currentStickerName = "mustache_";

                loadStickers("mustache_",
                        "mustache_", 31);
                resetStickerButtons();
                moustacheButton.setBackgroundColor(getResources().getColor(R.color.selected));

                break;


        }

    }

    public static final int baseIndex = 0;

    static {
        // native code used by the photo filters
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * prefix is the prefix used when a cell is tapped and thumbnailPrefix the prefix used for
     * thumbnails, and callers pass the same string so the tapped thumbnail matches the added
     * sticker. count is the item count and must not exceed the number of drawables with that
     * prefix, because StickerAdapter fetches every one and getIdentifier returns 0 for a missing
     * name.
     */
    public void loadStickers(String prefix, String thumbnailPrefix, int count) {
        // A new adapter and a new item-click listener are set on each call. The listener captures
        // prefix, so taps always add from the category loaded last.
        stickerGrid.setAdapter(new StickerAdapter(this, count, thumbnailPrefix));
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View stickerView, int position, long id) {
                // Grid positions start at 0 and drawable names at 1: position 0 with prefix "cap_"
                // looks up "cap_1". The adapter's thumbnails use the same position+1 rule, so the
                // tapped cell and the added sticker match.
                int resourceId = getApplicationContext().getResources().getIdentifier(prefix + (position + 1), "drawable", getApplicationContext().getPackageName());
                StickerView stickerIcon = new StickerView(getApplicationContext());
                stickerBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), resourceId);
                // The sticker is sized against rootLayout's current width and height, so the
                // layout must already be laid out when a cell is tapped.
                stickerIcon.setBitmap(stickerBitmap, rootLayout.getWidth(), rootLayout.getHeight());
                stickerIcon.setOperationListener(new StickerOperationListener(BgStickerActivity.this, stickerIcon));


                // add the sticker to the layout
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // Stickers are capped at 10 through the shared static counter. This code only
                // increments in the else branch, one step at a time, so it never pushes the count
                // past 10.
                if(StickerCounter.count==10) {
                    Toast.makeText(BgStickerActivity.this, "Please remove some stickers to add new", Toast.LENGTH_SHORT).show();
                }
                else {
                    rootLayout.addView(stickerIcon, layoutParams);

                    stickerViews.add(stickerIcon);
                    StickerCounter.count++;

                    // Only one sticker is in edit mode at a time: the previous one is switched off
                    // before the new sticker becomes selectedSticker.
                    if(selectedSticker!=null)
                        selectedSticker.setInEdit(false);
                    selectedSticker = stickerIcon;
                    selectedSticker.setInEdit(true);
                }


                // The sticker panel closes and its button loses its tint after every tap,
                // including a tap refused at the limit.
                stickerLayout.setVisibility(View.INVISIBLE);
                stickerButton.setColorFilter(getResources().getColor(R.color.transparent_color));

            }
        });
    }

    GridView stickerGrid;
    /**
     * Set from the display metrics in onCreate. They bound the focus point in MoveGestureListener
     * and set the photo's fit-to-screen size.
     */
    private int screenWidth, screenHeight;

    private MoveGestureDetector moveDetector;
    private RotateGestureDetector rotateDetector;
    public AlphaGestureDetector alphaDetector;
    private ScaleGestureDetector scaleDetector;
    private float pivotX;
    private float pivotY;

    /**
     * Zoom of the photo, kept between 0.2 and 10 by ScaleGestureListener and applied by onTouch.
     */
    private float scaleFactor = 1.f;
    /**
     * Accumulated rotation in degrees. RotateGestureListener subtracts each delta, and onTouch
     * rotates about the centre of the scaled photo.
     */
    private float rotation = 0.f;
    /**
     * The point the photo is pinned to on screen. MoveGestureListener adds finger movement to it
     * and clamps it; onCreate starts it at 40 percent of the fitted size.
     */
    private float focusX = 0.f;
    private float focusY = 0.f;
    private int alpha = 255; // 0: transparent, 255: opaque
    private int bitmapWidth, bitmapHeight;

    /**
     * Reset and rebuilt from the gesture fields on every touch, so it never carries old transforms
     * forward.
     */
    private Matrix matrix = new Matrix();
    Bitmap stickerBitmap;

    /**
     * Set by the save runnable to the stored image's URI, or left null when saving fails; only a
     * non-null value is shared.
     */
    Uri savedUri = null;
    String currentStickerName = null;
    String stickerPrefix = null;
    ArrayList<View> stickerViews;
    /**
     * The sticker currently in edit mode, or null. Touching the photo or starting a save takes it
     * out of edit mode.
     */
    public StickerView selectedSticker;
    /**
     * The bitmap currently shown as the effect result. It may be the same object as originalBitmap
     * after the no-effect button.
     */
    Bitmap effectResult = null;
    /**
     * Refers to the thumbnail decoded last by StickerAdapter, and it is recycled in onDestroy.
     */
    Bitmap thumbnailBitmap = null;
    Bitmap originalBitmap = null;
    Bitmap workBitmap;
    private AdRequest adRequest;
    private AdView mAdView;
    private AdView mAdView2;
    File savedFile;
    /**
     * Receives the local "AdLoadedNotification" broadcast and reads its boolean "adLoaded" extra.
     * The true branch is empty, so a notification only produces a log line.
     */
    private BroadcastReceiver adLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isAdLoaded = intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");
            if(isAdLoaded)
            {
            }
        }
    };

    /**
     * The first back press closes an open sticker or background panel; the effect strip is not
     * part of that check. Otherwise the exit dialog appears. Its yes button resets the shared
     * sticker counter and finishes, and no just hides it.
     */
    @Override
    public void onBackPressed() {
        if (stickerLayout.getVisibility() == View.VISIBLE || bgLayout.getVisibility() == View.VISIBLE) {
            stickerLayout.setVisibility(View.INVISIBLE);
            bgLayout.setVisibility(View.INVISIBLE);
        } else {
            dialogLayout.setVisibility(View.VISIBLE);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StickerCounter.count=0;
                    finish();
                    dialogLayout.setVisibility(View.INVISIBLE);
                    backButton.setBackgroundColor(Color.TRANSPARENT);
                    backButton.setColorFilter(Color.parseColor("#00ffffff"));
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogLayout.setVisibility(View.INVISIBLE);
                    backButton.setBackgroundColor(Color.TRANSPARENT);
                    backButton.setColorFilter(Color.parseColor("#00ffffff"));

                }
            });

        }
    }


    /**
     * Unregisters the ad receiver and recycles the bitmaps held in fields. Where effectResult and
     * originalBitmap are the same object, the second recycle call finds it already recycled and
     * does nothing. Each field is set to null after recycling.
     */
    @Override
    public void onDestroy() {

        LocalBroadcastManager.getInstance(this).unregisterReceiver(adLoadedReceiver);
        if (effectResult != null) {
            effectResult.recycle();
            effectResult = null;
        }
        if (thumbnailBitmap != null) {
            thumbnailBitmap.recycle();
            thumbnailBitmap = null;
        }
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        if (workBitmap != null) {
            workBitmap.recycle();
            workBitmap = null;
        }

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }


    /**
     * Passes the event to all four detectors, which update the gesture fields through their
     * listeners, then rebuilds the matrix as scale, then rotation about the scaled centre, then
     * translation. The translation puts the point at 40 percent of the scaled width and height
     * onto (focusX, focusY). For example, width 1080, scale 2 and focusX 500 give a translation of
     * 500 - 864 = -364. Returning true consumes every touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the photo clears the back button's tint, like closing the exit dialog does.
        backButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setColorFilter(Color.parseColor("#00ffffff"));

        ImageView view = (ImageView) v;


        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        alphaDetector.onTouchEvent(event);
        // Touching the photo takes the selected sticker out of edit mode before the new matrix is
        // applied.
        if(selectedSticker!=null)
        selectedSticker.setInEdit(false);
        matrix.reset();

        matrix.postScale(scaleFactor, scaleFactor);
        matrix.postRotate(rotation, (bitmapWidth * scaleFactor) / 2, (bitmapHeight * scaleFactor) / 2);
        matrix.postTranslate(focusX - (bitmapWidth * scaleFactor) / 2.5f, focusY - (bitmapHeight * scaleFactor) / 2.5f);



        view.setImageMatrix(matrix);
        return true;
    }

    /**
     * Multiplies the zoom by the ratio the pinch reports and clamps it to 0.2 to 10. For example,
     * 8 × 1.5 = 12 becomes 10, and 0.25 × 0.5 = 0.125 becomes 0.2.
     */
    private class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(0.2f, Math.min(scaleFactor, 10.f));
            return true;
        }
    }


    /**
     * Subtracts the detector's rotation delta from the running angle. Only the angle is stored;
     * onTouch applies it.
     */
    @SuppressWarnings("deprecation")
    private class RotateGestureListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            rotation -= detector.getRotationDelta();
            return true;
        }
    }

    /**
     * Adds the finger movement to the focus point, then pulls it back. While focusX is within (0,
     * screenWidth], focusY is held within [0, screenHeight - 200]: on a 1920-high screen, Y 1800
     * becomes 1720. When X drops to 0 or below, only X is set to 0 on that move. When X passes the
     * width, Y at or below 0 becomes 0; otherwise X is set to screenWidth.
     */
    private class MoveGestureListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.focusDelta;
            focusX += d.x;
            focusY += d.y;
            // keep the focus point on the screen
            if (focusX > 0 && focusX <= screenWidth) {
                if (focusY > 0 && focusY <= screenHeight-200) {

                } else if (focusY <= 0) {
                    focusY = 0;
                } else {
                    focusY = screenHeight-200;
                }
            } else if (focusX <= 0) {
                focusX = 0;
            } else if (focusY <= 0) {
                focusY = 0;
            } else {
                focusX = screenWidth;
            }

            return true;
        }
    }

    /**
     * Adds the detector's delta and clamps it to 0..255 before the value is overwritten.
     */
    private class AlphaGestureListener extends AlphaGestureDetector.SimpleOnAlphaGestureListener {
        @Override
        public boolean onAlphaGesture(AlphaGestureDetector detector) {
            alpha += detector.getAlphaDelta();
            if (alpha > 255) alpha = 255;
            else if (alpha < 0) alpha = 0;
            // the image always stays fully opaque
            alpha = 255;
            return true;
        }
    }

    /**
     * Serves count thumbnails for the sticker grid. Each cell shows the drawable named
     * resourcePrefix plus position+1, sized from the display metrics taken in the constructor.
     * getItem and getItemId both return the position itself.
     */
    private class StickerAdapter extends BaseAdapter {
        private LayoutInflater 	inflater			= null;
        public int 				itemCount 			= 0;
        private String	        resourcePrefix      = null;
        int screenWidth, screenHeight;

        public Context context;

        public StickerAdapter(Context context,  int itemCount, String resourcePrefix) {
            this.context = context;
            this.itemCount =itemCount;
            this.resourcePrefix = resourcePrefix;

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }

        public int getCount() {
            return itemCount;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // Only inflates the cell layout when the grid supplies no reusable view; a reused cell
            // just gets its image and size replaced below.
            if (convertView == null) {

                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.gridimagelist, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);

            System.out.println("!!!!!!!!!!!! position "+position);
            // The same position+1 naming as the click handler in loadStickers, so cell 0 shows
            // prefix followed by 1.
            int resourceId = context.getResources().getIdentifier(resourcePrefix + (position + 1), "drawable", context.getPackageName());
            // A bitmap of its own, not the resource cache's, since onDestroy recycles it.
            // thumbnailBitmap ends up referring to whichever thumbnail was bound last.
            thumbnailBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            imageView.setImageBitmap(thumbnailBitmap);
            // Cells are a third of the screen width and a fifth of its height: on a 1080x1920
            // display, 360x384.
            imageView.getLayoutParams().width = screenWidth / 3;
            imageView.getLayoutParams().height = screenHeight / 5;


            return convertView;
        }
    }

    /**
     * Serves itemCount background thumbnails named "back" plus index+1. Tapping one scales it into
     * bottomImage and rebuilds the adapter scrolled to that item.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter {
        private Context context;
        int itemCount;
        int screenWidth, screenHeight;

        public BackgroundAdapter(Context context, int size) {
            this.context = context;
            itemCount = size;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            System.out.println("ggggggggggggggggggggggggg");
        }

        @Override
        public int getItemCount() {
            System.out.println("%%%%%%%%%%  size "+itemCount);
            return itemCount;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridimagelist1, parent, false);
            return new BackgroundViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
            BackgroundViewHolder holderItem = (BackgroundViewHolder) holder;
            // Marked not recyclable, so RecyclerView keeps this holder out of its reuse pool.
            holderItem.setIsRecyclable(false);
            holderItem.imageView.setVisibility(View.VISIBLE);
            System.out.println("cccccc "+i);
            int resId = context.getResources().getIdentifier("back" + (i + 1), "drawable", context.getPackageName());
            holderItem.imageView.setImageResource(resId);
            holderItem.imageView.getLayoutParams().width = screenWidth / 3;
            // Background cells are a third of the width and a quarter of the height: 360x480 on a
            // 1080x1920 display.
            holderItem.imageView.getLayoutParams().height = screenHeight / 4;

            holderItem.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tapped background is fitted with the same smaller-ratio rule as the
                    // photo, but against the background grid's size rather than the screen. With a
                    // 1080x600 grid, a 1000x1500 image gives ratios 1.08 and 0.4, so 0.4 is used
                    // and the result is 400x600.
                    int resId = context.getResources().getIdentifier("back" + (i + 1), "drawable", context.getPackageName());
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                    int screenWidth = bgRecycler.getWidth();
                    int screenHeight = bgRecycler.getHeight();
                    int scaleW = bitmap.getWidth();
                    int scaleH = bitmap.getHeight();
                    if (scaleH != screenHeight || scaleW != screenWidth) {
                        float scaleWidth = ((float) screenWidth) / scaleW;
                        float scaleHeight = ((float) screenHeight) / scaleH;
                        if (scaleWidth < scaleHeight) {
                            scaleHeight = scaleWidth;
                        }
                        scaleH = (int) (scaleH * scaleHeight);
                        scaleW = (int) (scaleW * scaleHeight);
                    }
                    // The background goes beneath the photo, which keeps its effects.
                    bottomImage.setImageBitmap(Bitmap.createScaledBitmap(bitmap, scaleW, scaleH, true));
                    // The adapter is detached and a fresh one attached, then the list scrolls back
                    // to the tapped index. The click runs on the main thread, so runOnUiThread
                    // executes the block at once.
                    bgRecycler.setAdapter(null);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mAdapter = new BackgroundAdapter(BgStickerActivity.this, 25);
                            bgRecycler.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            bgRecycler.smoothScrollToPosition(i);
                        }
                    });

                }
            });
        }

        /**
         * Holds the single ImageView of a background cell, found once when the holder is created.
         */
        public class BackgroundViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public BackgroundViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.imageView1);
            }
        }

    }
}
