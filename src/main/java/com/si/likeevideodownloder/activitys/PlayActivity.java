/*
 * Plays one video file from the path in the "filePath" extra, using a VideoView with a
 * MediaController, and starts playback at once. The stopped flag tracks whether playback is
 * paused, so each tap on the video toggles pause and resume and shows ivPlayPause while paused.
 * Playback is paused before sharing, on home, on back, and in onPause and onStop. When the screen
 * is launched with flagfromdeeplink true, back also opens MainActivity.
 */
package com.si.likeevideodownloder.activitys;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.si.likeevideodownloder.AdsApiClass.AdManagerGoogle;
import com.si.likeevideodownloder.R;

import java.io.File;

public class PlayActivity extends AppCompatActivity {
    VideoView ivVideoView;
    String filePath;
    ImageView ivPlayPause;
    View mVideoLayout;
    ImageView ivshare;
    View mBottomLayout;
    ImageView ivhome;
    boolean stopped = false;
    FrameLayout admobNativeLarge;
    int cachedHeight;
    ImageView ivVideoOpen;
    /**
     * Set from the "flagfromdeeplink" extra; decides whether back opens MainActivity first.
     */
    Boolean flagfromdeeplink = false;

    private static final int SELECT_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        // The flag defaults to false when the extra is absent.
        flagfromdeeplink = getIntent().getExtras().getBoolean("flagfromdeeplink", false);

        admobNativeLarge = findViewById(R.id.admobNativeLarge);
        AdManagerGoogle.getInstance().loadAdMobNativeWithLoader(PlayActivity.this, admobNativeLarge);

        ivPlayPause = findViewById(R.id.ivPlayPause);

        ivhome = findViewById(R.id.ivhome);

        ivshare = findViewById(R.id.ivshare);

        ivVideoOpen = findViewById(R.id.ivVideoOpen);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            filePath = null;
        } else {
            filePath = extras.getString("filePath");
        }
        // The path actually used comes from this read; the extras lookup above reads the same
        // "filePath" key.
        filePath = getIntent().getStringExtra("filePath");

        ivVideoView = findViewById(R.id.ivVideoView);
        ivVideoView.setVideoPath(filePath);
        ivVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

            }
        });
        ivVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(ivVideoView);
        ivVideoView.setMediaController(mediaController);
        // start may run before the media is prepared; VideoView begins playing once preparation
        // completes.
        ivVideoView.start();
        ivVideoView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each tap flips stopped. Returning false leaves the touch unconsumed, so the
                // VideoView's own touch handling, which toggles the MediaController, still runs.
                if (!PlayActivity.this.stopped) {
                    PlayActivity.this.ivPlayPause.setImageResource(R.drawable.pause);
                    PlayActivity.this.ivPlayPause.setVisibility(View.VISIBLE);
                    PlayActivity.this.ivVideoView.pause();
                    PlayActivity.this.stopped = true;
                } else if (PlayActivity.this.stopped) {
                    // Resuming hides the play/pause icon that the pause branch set.
                    PlayActivity.this.ivPlayPause.setVisibility(View.GONE);
                    PlayActivity.this.ivVideoView.start();
                    PlayActivity.this.stopped = false;
                }
                Log.e("TAP", "from video ");
                return false;
            }
        });

        ivshare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                File file = new File(filePath);

                Uri fileUri = FileProvider.getUriForFile(PlayActivity.this, PlayActivity.this.getPackageName() + ".provider", file);
                Intent shareInt = new Intent(Intent.ACTION_SEND);
                shareInt.putExtra(Intent.EXTRA_STREAM, fileUri);
                shareInt.setType("video/*");
                // Pausing before the chooser opens keeps the video from playing behind it.
                ivVideoView.pause();
                startActivity(shareInt);
            }
        });

        ivVideoOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only VISIBLE and GONE are toggled; an INVISIBLE ad container stays as it is.
                if (admobNativeLarge.getVisibility() == View.VISIBLE) {
                    admobNativeLarge.setVisibility(View.GONE);
                } else if (admobNativeLarge.getVisibility() == View.GONE) {
                    admobNativeLarge.setVisibility(View.VISIBLE);
                }
            }
        });

        ivhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivVideoView.pause();
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // Pausing in both onPause and onStop keeps playback from continuing once the screen is
        // covered or hidden.
        ivVideoView.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        ivVideoView.pause();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        ivVideoView.pause();
        // With the deep-link flag set, MainActivity is started before the default back handling
        // finishes this screen, so the user lands in the app instead of leaving it.
        if(flagfromdeeplink) {
            startActivity(new Intent(PlayActivity.this, MainActivity.class));
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
