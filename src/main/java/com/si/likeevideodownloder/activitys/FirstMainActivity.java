/*
 * Shows the home layout and wires three controls, each starting one screen through an explicit
 * intent: download_video opens MainActivity, my_videos opens MyCreation and how_to_use opens
 * HowToUse. The activity keeps no state and never finishes itself, so it stays under whichever
 * screen it starts.
 */
package com.si.likeevideodownloder.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.si.likeevideodownloder.R;

/**
 * The home screen that StartActivity's Start opens: one control each for the download screen, the
 * saved videos and the guide.
 */
public class FirstMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null and
        // setting the listeners throws.
        setContentView(R.layout.activity_first_main);

        findViewById(R.id.download_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FirstMainActivity.this, MainActivity.class));
            }
        });
        findViewById(R.id.my_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FirstMainActivity.this, MyCreation.class));
            }
        });
        findViewById(R.id.how_to_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FirstMainActivity.this, HowToUse.class));
            }
        });
    }
}
