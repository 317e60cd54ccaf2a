package com.si.likeevideodownloder.activitys;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.si.likeevideodownloder.AdsApiClass.AdManagerGoogle;
import com.si.likeevideodownloder.R;

public class HowToUse extends AppCompatActivity {

    Button nextbtn;
    ImageView imageView;
    /**
     * Page drawables in display order. imageIndex is the index of the page shown, from 0 to 2.
     */
    int[] images = new int[]{
            R.drawable.page_1,
            R.drawable.page_2,
            R.drawable.page_3};
    int imageIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Admob Function
        LinearLayout banner = findViewById(R.id.admobBanner);
        AdManagerGoogle.getInstance().loadAdMobBannerWithLoader(this, banner);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        imageView = findViewById(R.id.imageView);

        nextbtn = findViewById(R.id.next);
        // initialize first image
        imageView.setImageResource(images[0]);
        imageIndex = 0;

        // advance to the next page
        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Every Next tap shows an interstitial first. The page advances only inside its
                // callback.
                AdManagerGoogle.getInstance().displayInterstitialAd(HowToUse.this, new AdManagerGoogle.OnAdDismissAdd() {
                    @Override
                    public void onAdDismissAdd(String error) {
                        Log.e("#DEBUG", "   onAdDismissAdd:  " + error);


                // The step order is 0 to 1 to 2. A tap while imageIndex is 2 closes the screen, so
                // the index never passes 2.
                if (imageIndex == 0) {
                    // setting second image
                    imageView.setImageResource(images[1]);
                    imageIndex = 1;
                } else if (imageIndex == 1) {
                    // setting third image
                    imageView.setImageResource(images[2]);
                    imageIndex = 2;
                    // On the last page the button reads "Finish", because the next tap closes the
                    // screen.
                    nextbtn.setText("Finish");
                } else if (imageIndex == 2) {
                    finish();
                }


                    }
                });


            }
        });
    }
}
