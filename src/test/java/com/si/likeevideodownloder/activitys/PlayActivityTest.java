/*
 * Robolectric tests for the player screen, which is opened with an intent that carries filePath
 * and flagfromdeeplink. Before each test, an empty clip.mp4 is created in the download folder.
 * ShadowVideoView records the path given to the player and its play state. The tests cover touch
 * toggling of play and pause, sharing through the FileProvider, the ad panel toggle, the home
 * button and where back leads.
 */
package com.si.likeevideodownloder.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.si.likeevideodownloder.R;
import com.si.likeevideodownloder.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    private File video;

    @Before
    public void saveAVideo() throws Exception {
        // Shares MyCreationTest's folder setup, so the file lands at the path that Utils and the
        // FileProvider use.
        MyCreationTest.emptyDownloadFolder();
        video = new File(Utils.RootDirectoryLikeeShow, "clip.mp4");
        video.createNewFile();
    }

    private PlayActivity play(boolean fromDeepLink) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("filePath", video.getAbsolutePath())
                .putExtra("flagfromdeeplink", fromDeepLink);
        return Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheFileAndEachTouchPausesOrResumes() {
        PlayActivity player = play(false);
        ShadowVideoView videoView = shadowOf(player.ivVideoView);
        assertEquals(video.getAbsolutePath(), videoView.getVideoPath());
        // Playback starts as soon as the screen opens.
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
        // Two rounds show that the toggle keeps working past the first pause and resume.
        for (int pause = 0; pause < 2; pause++) {
            // A bare ACTION_DOWN at time and position zero is enough to trigger the toggle.
            player.ivVideoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            assertEquals(ShadowVideoView.PAUSE, videoView.getCurrentVideoState());
            assertEquals(View.VISIBLE, player.ivPlayPause.getVisibility());
            // While paused, the overlay shows the pause drawable; after the next touch it is
            // hidden again.
            assertEquals(R.drawable.pause, shadowOf(player.ivPlayPause.getDrawable()).getCreatedFromResId());
            player.ivVideoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
            assertEquals(View.GONE, player.ivPlayPause.getVisibility());
        }
    }

    @Test
    public void sharesThroughTheFileProviderTogglesTheAdPanelAndGoesHome() {
        PlayActivity player = play(false);
        player.ivshare.performClick();
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(player.getPackageName() + ".provider", uri.getAuthority());

        // Each tap on ivVideoOpen flips the ad panel between gone and visible, starting from
        // visible.
        player.ivVideoOpen.performClick();
        assertEquals(View.GONE, player.admobNativeLarge.getVisibility());
        player.ivVideoOpen.performClick();
        assertEquals(View.VISIBLE, player.admobNativeLarge.getVisibility());

        player.ivhome.performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void backOpensTheDownloadScreenOnlyAfterADeepLink() {
        // With the deep-link flag, back starts MainActivity and then finishes; without it, back
        // only finishes.
        PlayActivity player = play(true);
        player.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());

        player = play(false);
        player.onBackPressed();
        assertNull(shadowOf(player).getNextStartedActivity());
        assertTrue(player.isFinishing());
    }
}
