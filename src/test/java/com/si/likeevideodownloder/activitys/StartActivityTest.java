/*
 * Robolectric tests drive the launch, home and exit screens with clicks and back presses, then
 * check which activity each one starts next and whether it finishes. The shared helper reads the
 * next started intent from the activity's shadow. The offline test changes the active network on
 * the shadowed ConnectivityManager before the start screen is built, because the start screen
 * checks the network when it is set up.
 */
package com.si.likeevideodownloder.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.si.likeevideodownloder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * getNextStartedActivity removes the intent it returns from the queue, so repeated calls check
     * later starts in order. If nothing was started, this throws NullPointerException instead of
     * failing the assertion.
     */
    private static void assertOpened(Activity from, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startOpensHomeAndHomeOpensEachScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The default Robolectric network counts as connected, so the dialog stays closed.
        assertFalse(start.customDialog.isShowing());
        start.findViewById(R.id.start).performClick();
        assertOpened(start, FirstMainActivity.class);

        FirstMainActivity home = Robolectric.buildActivity(FirstMainActivity.class).setup().get();
        home.findViewById(R.id.download_video).performClick();
        assertOpened(home, MainActivity.class);
        home.findViewById(R.id.my_videos).performClick();
        assertOpened(home, MyCreation.class);
        home.findViewById(R.id.how_to_use).performClick();
        assertOpened(home, HowToUse.class);
    }

    @Test
    public void offlineTheDialogStaysUntilANetworkIsThere() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is what the screen treats as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(start.customDialog.isShowing());
        assertEquals("Please turn on internet", ShadowToast.getTextOfLatestToast());

        start.customDialog.findViewById(R.id.txtContinue).performClick();
        // There are two toasts: one from launch and one from this click. Since the network is
        // still missing, the dialog stays open.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(start.customDialog.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        start.customDialog.findViewById(R.id.txtContinue).performClick();
        assertFalse(start.customDialog.isShowing());
    }

    @Test
    public void backLeavesThroughTheExitScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.onBackPressed();
        assertOpened(start, ExitActivity.class);
        assertTrue(start.isFinishing());

        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.yes).performClick();
        assertTrue(exit.isFinishing());
        // A null result here means "yes" started no activity.
        assertNull(shadowOf(exit).getNextStartedActivity());

        exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.no).performClick();
        assertOpened(exit, StartActivity.class);
        assertTrue(exit.isFinishing());

        exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Back on the exit screen does the same as "no".
        exit.onBackPressed();
        assertOpened(exit, StartActivity.class);
        assertTrue(exit.isFinishing());
    }
}
