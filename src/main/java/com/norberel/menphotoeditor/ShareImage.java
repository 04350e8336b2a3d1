/*
 * Reads the URI string in the "imageToShare-uri" extra and shows the decoded picture. The share
 * button sends that same URI as EXTRA_STREAM in an ACTION_SEND intent through the system chooser,
 * so the receiving app gets the URI and not the bitmap.
 */
package com.norberel.menphotoeditor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the saved picture and shares it.
 */
public class ShareImage extends AppCompatActivity {

    public ImageView shareImageView;
    public ImageButton shareButton;
    public Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        shareImageView = (ImageView) findViewById(R.id.shareImageView);
        shareButton = (ImageButton) findViewById(R.id.shareButton);

        imageUri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
        // If the read fails, the view stays empty, but the share button still sends the URI.
        try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
            shareImageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
        } catch (IOException e) {
            e.printStackTrace();
        }

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                // createChooser shows the app list each time, even when a default handler has been
                // set.
                startActivity(Intent.createChooser(share, "Share image"));
            }
        });
    }
}
