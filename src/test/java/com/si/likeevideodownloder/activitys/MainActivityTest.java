/*
 * Robolectric tests for the download screen, each run against a small HTTP site on a free local
 * port. A test gives MainActivity a link and taps download. It then idles the main looper while
 * background work runs and checks the saved file, toasts, the progress dialog and any intent that
 * opens PlayActivity. videoSent holds back the video body, so a test can act while a download is
 * still in progress. Other tests cover the order of link checks, clipboard paste and resume, the
 * open button and the language applied.
 */
package com.si.likeevideodownloder.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.si.likeevideodownloder.R;
import com.si.likeevideodownloder.Start;
import com.si.likeevideodownloder.utils.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final byte[] video = "the video's bytes".getBytes(StandardCharsets.UTF_8);
    /**
     * The /clip.mp4 handler blocks on this before it writes the body; tests that let the download
     * finish count it down first, and the cancel test counts it down only after cancelling.
     */
    private final CountDownLatch videoSent = new CountDownLatch(1);
    /**
     * Kept so stopSite can stop it after each test, which frees its port and handler threads.
     */
    private HttpServer site;

    @Before
    public void emptyDownloadFolder() {
        // Shares MyCreationTest's setup, so each test starts with an empty download folder at the
        // path Utils keeps.
        MyCreationTest.emptyDownloadFolder();
    }

    @After
    public void stopSite() {
        if (site != null) {
            site.stop(0);
        }
    }

    /**
     * A video site on this machine: a page /likee/v/NAME has a window.data that points at
     * NAME_4.mp4, one under /none has none, and only clip.mp4 is there, sent once videoSent is
     * counted down.
     */
    private String startSite() throws IOException {
        // Port 0 lets the system pick a free port, which is read back to build the links.
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String address = "http://127.0.0.1:" + site.getAddress().getPort();
        // The page's video_url is NAME_4.mp4 on the same site, so /likee/v/clip points at
        // clip_4.mp4; only a path starting with /clip.mp4 gets the video, so the first test passes
        // only if the app requests that path.
        site.createContext("/likee/v/", exchange -> send(exchange, ("<html><head><script>window.data = {\"video_url\":\""
                + address + "/" + new File(exchange.getRequestURI().getPath()).getName()
                + "_4.mp4\"};</script></head></html>").getBytes(StandardCharsets.UTF_8), false));
        // The link /none/likee reaches this page, which has no window.data, so no video URL can be
        // found.
        site.createContext("/none", exchange -> send(exchange, "<html></html>".getBytes(StandardCharsets.UTF_8), false));
        site.createContext("/clip.mp4", exchange -> send(exchange, video, true));
        site.start();
        return address;
    }

    private void send(HttpExchange exchange, byte[] body, boolean waitForLatch) throws IOException {
        // Headers with the full length go out before the wait, so the client sees a response start
        // and then blocks while reading the body.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (waitForLatch) {
                videoSent.await();
            }
            out.write(body);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /**
     * Idles the main looper up to 400 times with 25 ms sleeps, about 10 s, then fails if the
     * condition is still false.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds a fresh, resumed MainActivity, types the link and taps download; the results arrive
     * later, so callers wait with idleUntil.
     */
    private static MainActivity download(String link) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.etLink.setText(link);
        activity.btnDownload.performClick();
        return activity;
    }

    @Test
    public void downloadsTheLinkedVideoAndPlaysIt() throws Exception {
        // Released first, so the video body is sent as soon as it is asked for.
        videoSent.countDown();
        MainActivity activity = download(startSite() + "/likee/v/clip");
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        File saved = new File(Utils.RootDirectoryLikeeShow, "clip.mp4");
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
        // The saved path must also be passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), play.getStringExtra("filePath"));
        // The progress dialog is closed once the player has been started.
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void cancelStopsTheDownloadBeforeThePlayer() throws Exception {
        MainActivity activity = download(startSite() + "/likee/v/clip");
        // A showing dialog means the download is under way while the site still holds the body
        // back.
        idleUntil(() -> activity.progressDialog.isShowing());
        activity.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The body is released only after the cancel, so the task must end as cancelled rather
        // than completed.
        videoSent.countDown();
        idleUntil(Start::backgroundIdle);

        assertTrue(activity.downloadAsyncTask.isCancelled());
        assertFalse(activity.progressDialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // length() is 0 both for a missing file and for an empty one, so either outcome passes.
        assertEquals(0, new File(Utils.RootDirectoryLikeeShow, "clip.mp4").length());
    }

    @Test
    public void aVideoThatIsNotThereIsToldAsFailed() throws Exception {
        // The site serves nothing for gone and answers 404, which the screen must report as a
        // failed download.
        MainActivity activity = download(startSite() + "/likee/v/gone");
        idleUntil(Start::backgroundIdle);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPageWithoutVideoOrASiteThatDoesNotAnswerDownloadsNothing() throws Exception {
        String address = startSite();
        // The first link finds no window.data; the second runs after the first round has stopped
        // the site, so its connection fails.
        for (String link : new String[]{address + "/none/likee", address + "/likee/v/clip"}) {
            MainActivity activity = download(link);
            idleUntil(Start::backgroundIdle);
            // getLatestDialog must not be null here, so a dialog was shown, and it must be closed
            // again.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
            site.stop(0);
        }
        // Neither case may leave a file behind, not even an empty one.
        assertEquals(0, Utils.RootDirectoryLikeeShow.list().length);
    }

    @Test
    public void downloadChecksTheLinkInOrder() {
        // The cases run in check order: empty text, then text that is not a URL, then a URL from a
        // site the screen does not take; the last two toasts differ only in the case of Valid.
        String[][] cases = {{"", "Enter Url ..."}, {"not a link", "Enter Valid Url !!!"}, {"https://video.example/v/1", "Enter valid Url !!!"}};
        for (String[] linkAndToast : cases) {
            MainActivity activity = download(linkAndToast[0]);
            assertEquals(linkAndToast[1], ShadowToast.getTextOfLatestToast());
            // A rejected link never opens the progress dialog.
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void pasteAndResumeTakeOnlyLikeeTextAndCloseClears() {
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // A link from another site on the clipboard is left out of the field when the screen
        // resumes.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://video.example/v/1"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals("", activity.etLink.getText().toString());

        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://likee.example/v/1"));
        activity.btnPaste.performClick();
        assertEquals("https://likee.example/v/1", activity.etLink.getText().toString());
        activity.findViewById(R.id.iv_close).performClick();
        assertEquals("", activity.etLink.getText().toString());
        // Pausing and resuming reads the clipboard again and refills the field that iv_close
        // cleared.
        controller.pause().resume();
        assertEquals("https://likee.example/v/1", activity.etLink.getText().toString());

        activity.ivBtnBack.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anImageOnTheClipboardIsSkippedOnResumeAndPaste() {
        // This clip holds only a URI item with no text, and both the resume path and the paste
        // path must skip it without filling the field.
        ClipData image = new ClipData("image", new String[]{"image/png"}, new ClipData.Item(Uri.parse("content://images/1")));
        app.getSystemService(ClipboardManager.class).setPrimaryClip(image);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.btnPaste.performClick();
        assertEquals("", activity.etLink.getText().toString());
    }

    @Test
    public void openButtonLaunchesTheSiteAppOnlyWhenInstalled() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No launcher activity exists for the site's package yet, so the tap must end in the
        // not-installed toast.
        activity.findViewById(R.id.open_btn).performClick();
        assertEquals("Application not installed !", ShadowToast.getTextOfLatestToast());

        ComponentName siteApp = new ComponentName("video.like", "video.like.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for the video.like package makes
        // getLaunchIntentForPackage return an intent for it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(siteApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(siteApp, launcher);
        activity.findViewById(R.id.open_btn).performClick();
        assertEquals(siteApp, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void appliesTheKeptLanguageOrEnglish() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no language kept, the default en is applied to the activity's configuration.
        assertEquals("en", activity.getResources().getConfiguration().locale.toString());
        // Writes the preference file and key that AppLangSessionManager reads; commit is
        // synchronous, so the next activity already sees fr.
        app.getSharedPreferences("AppLangSession", Context.MODE_PRIVATE).edit().putString("language", "fr").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("fr", activity.getResources().getConfiguration().locale.toString());
    }
}
