/*
 * When the button is tapped, opens the system content picker for any image type. When a picture
 * comes back under request code PICK_IMAGE, starts SuitSelectActivity with the picture's URI as a
 * string in the "image_Uri" extra.
 */
package com.norberel.menphotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The start: the person chooses a photo, which goes on to the suit editor.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * This request code lets onActivityResult tell the picker's answer apart from any other result
     * this screen receives.
     */
    public static final int PICK_IMAGE = 1;

    public Button pickButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        pickButton = (Button) findViewById(R.id.pickButton);
        pickButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled choice starts nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, SuitSelectActivity.class);
            // The URI travels as a string extra, not as the intent's data, so the next screen has
            // to parse it back.
            intent.putExtra("image_Uri", data.getData().toString());
            startActivity(intent);
        }
    }
}
