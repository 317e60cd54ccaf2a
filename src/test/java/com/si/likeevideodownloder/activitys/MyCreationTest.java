/*
 * Robolectric tests for the saved-videos screen, run against files written straight into the
 * folder that Utils keeps. Each test empties that folder and saves files with set modification
 * times. It then opens MyCreation, idles the looper, and checks the static photos list and the
 * RecyclerView rows. Taps on a row's image, share and delete controls are checked for the player
 * intent, a FileProvider share and the delete dialog.
 */
package com.si.likeevideodownloder.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.si.likeevideodownloder.R;
import com.si.likeevideodownloder.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    @Before
    public void startEmpty() {
        emptyDownloadFolder();
    }

    /**
     * Empties the download folder. Robolectric gives each test new storage, but Utils and the
     * FileProvider keep the first they saw, so the test's storage is pointed back at that one.
     */
    static void emptyDownloadFolder() {
        // The folder is Download/VideoDownloader under the storage root, so its grandparent is
        // that root; pointing this test's storage there keeps Utils, the FileProvider and the test
        // on one path.
        ShadowEnvironment.setExternalStorageDirectory(Utils.RootDirectoryLikeeShow.getParentFile().getParentFile().toPath());
        Utils.createFileFolder();
        // listFiles is not null because createFileFolder has just ensured the folder exists; only
        // entries directly inside it are deleted.
        for (File file : Utils.RootDirectoryLikeeShow.listFiles()) {
            file.delete();
        }
    }

    private static File save(String name, long modified) throws Exception {
        File file = new File(Utils.RootDirectoryLikeeShow, name);
        file.createNewFile();
        // The times are set apart so the newest-first order does not depend on the order in which
        // the files were created.
        file.setLastModified(modified);
        return file;
    }

    private static MyCreation open() {
        MyCreation activity = Robolectric.buildActivity(MyCreation.class).setup().get();
        // Idles again so work posted to the main looper during setup finishes before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(MyCreation activity, int position, int view) {
        // getChildAt counts laid-out children, so a position matches the list position only while
        // every row fits on screen.
        return ((RecyclerView) activity.findViewById(R.id.rvVideo)).getChildAt(position).findViewById(view);
    }

    @Test
    public void listsTheVideosNewestFirstAndATapPlaysOrSharesOne() throws Exception {
        File older = save("older.mp4", 1_000_000L);
        File newer = save("newer.mp4", 2_000_000L);
        // This non-video file is the newest, yet it must be left out of the list.
        save("notes.txt", 3_000_000L);
        MyCreation activity = open();
        // photos is static, so it holds the list of whichever screen was opened last.
        assertEquals(Arrays.asList(newer.getAbsolutePath(), older.getAbsolutePath()), MyCreation.photos);
        assertEquals(View.GONE, activity.findViewById(R.id.tvError).getVisibility());

        row(activity, 0, R.id.ivStatusImage).performClick();
        assertEquals(newer.getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getStringExtra("filePath"));

        row(activity, 1, R.id.ivShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The share carries a content Uri whose authority is the package name plus .provider.
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
    }

    @Test
    public void withoutVideosTheErrorShows() throws Exception {
        save("notes.txt", 1_000_000L);
        MyCreation activity = open();
        assertEquals(Collections.emptyList(), MyCreation.photos);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvError).getVisibility());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsRow() throws Exception {
        File video = save("clip.mp4", 1_000_000L);
        MyCreation activity = open();

        row(activity, 0, R.id.ivDelete).performClick();
        // Cancelling in the dialog keeps both the file and its list entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(video.exists());
        assertEquals(1, MyCreation.photos.size());

        row(activity, 0, R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_okay).performClick();
        // Idles so the list update posted after the delete reaches the RecyclerView.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        assertEquals(0, MyCreation.photos.size());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rvVideo)).getChildCount());
        assertEquals("Delete Success", ShadowToast.getTextOfLatestToast());
    }
}
