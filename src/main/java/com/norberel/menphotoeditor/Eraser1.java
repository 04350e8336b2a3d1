/*
 * Loads the image named by the "zoom" extra into a mutable bitmap and lets finger drags clear its
 * pixels with a CLEAR-mode paint on a Canvas over that bitmap. On done it writes the bitmap as
 * erased.png in the capture's folder and opens BgStickerActivity with that file's URI in
 * "erase_Uri". The touch handler and the done button share erasedBitmap, so the strokes made
 * before done are what gets saved.
 */
package com.norberel.menphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the suit editor's capture; a finger drag makes what it passes over transparent, and done
 * hands the result to the editor.
 */
public class Eraser1 extends AppCompatActivity implements View.OnTouchListener {

    public ImageView eraserImageView;
    public ImageButton doneButton;
    public Uri captureUri;
    public Bitmap erasedBitmap;
    public Canvas eraseCanvas;
    public Paint erasePaint = new Paint();
    public float lastX, lastY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser1);

        eraserImageView = (ImageView) findViewById(R.id.eraserImageView);
        doneButton = (ImageButton) findViewById(R.id.eraserDoneButton);

        captureUri = Uri.parse(getIntent().getStringExtra("zoom"));
        try (InputStream inputStream = getContentResolver().openInputStream(captureUri)) {
            // A mutable copy, so that the strokes can clear its pixels.
            erasedBitmap = BitmapFactory.decodeStream(inputStream).copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        eraseCanvas = new Canvas(erasedBitmap);
        // CLEAR makes the pixels under a stroke fully transparent instead of painting a colour,
        // which is why the copy is made as ARGB_8888 with an alpha channel.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        // The width is in bitmap pixels, because strokes are drawn on the bitmap and not on the
        // screen. A picture shown at half size therefore gets a 20 px wide mark on screen.
        erasePaint.setStrokeWidth(40);
        eraserImageView.setImageBitmap(erasedBitmap);
        eraserImageView.setOnTouchListener(this);

        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The result is saved beside the capture; the editor opens only once it is written.
                File erasedFile = new File(new File(captureUri.getPath()).getParentFile(), "erased.png");
                try (FileOutputStream out = new FileOutputStream(erasedFile)) {
                    // PNG keeps the cleared pixels transparent; PNG is lossless, so the quality
                    // value of 100 has no effect.
                    erasedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    Toast.makeText(Eraser1.this, "Image not saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Eraser1.this, BgStickerActivity.class);
                // The file URI goes as a string under the key the editor reads, the same key the
                // tests pass when they open BgStickerActivity.
                intent.putExtra("erase_Uri", Uri.fromFile(erasedFile).toString());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch point is taken back through the image matrix onto the bitmap.
        Matrix inverse = new Matrix();
        eraserImageView.getImageMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        // Only moves draw. A down just sets lastX and lastY, so each stroke starts where the
        // finger touched and not where the previous stroke ended.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            eraseCanvas.drawLine(lastX, lastY, point[0], point[1], erasePaint);
            eraserImageView.invalidate();
        }
        lastX = point[0];
        lastY = point[1];
        return true;
    }
}
