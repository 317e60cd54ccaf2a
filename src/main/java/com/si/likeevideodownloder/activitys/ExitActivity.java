/*
 * Exit confirmation screen with a banner and a large native ad. The "no" button and the back key
 * both show an interstitial through AdManagerGoogle and, in its dismiss callback, start
 * StartActivity. "no" then finishes this screen, while back runs the default back handling. The
 * "yes" button closes the screen at once with no ad.
 */
package com.si.likeevideodownloder.activitys;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.si.likeevideodownloder.AdsApiClass.AdManagerGoogle;
import com.si.likeevideodownloder.R;

public class ExitActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        // AdmobFunction

        LinearLayout banner = findViewById(R.id.admobBanner);
        AdManagerGoogle.getInstance().loadAdMobBannerWithLoader(this, banner);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        FrameLayout container = findViewById(R.id.admobNativeLarge);
        // The native ad takes the full screen width and half its height. For example, a 1080 by
        // 2340 display gives a 1080 by 1170 container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height/2);
        container.setLayoutParams(params);
        AdManagerGoogle.getInstance().loadAdMobNativeWithLoader(this, container);
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Navigation waits for the dismiss callback, so StartActivity opens only after the
                // ad flow ends. The error text is only logged.
                AdManagerGoogle.getInstance().displayInterstitialAd(ExitActivity.this, new AdManagerGoogle.OnAdDismissAdd() {
                    @Override
                    public void onAdDismissAdd(String error) {
                        Log.e("#DEBUG", "   onAdDismissAdd:  " + error);
                        startActivity(new Intent(ExitActivity.this, StartActivity.class));
                        finish();
                    }
                });

            }
        });
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without an interstitial and without opening StartActivity.
                finish();

            }
        });


    }

    @Override
    public void onBackPressed() {

        AdManagerGoogle.getInstance().displayInterstitialAd(ExitActivity.this, new AdManagerGoogle.OnAdDismissAdd() {
            @Override
            public void onAdDismissAdd(String error) {
                Log.e("#DEBUG", "   onAdDismissAdd:  " + error);
                startActivity(new Intent(ExitActivity.this, StartActivity.class));
                // The outer class's super is named because a plain super here would refer to the
                // anonymous callback.
                ExitActivity.super.onBackPressed();

            }
        });

    }
}
