/*
 * Robolectric tests for MyApp's fetch of the more-apps list and for how StartActivity shows it.
 * The first test runs a local HTTP server on the port that the ads_base_url string names and lets
 * MyApp post to it. It then waits for the parsed reply before it opens StartActivity and checks
 * the row's items and what a tap on each logo starts. The second test uses a fresh application in
 * which loadAdsDetails has not run.
 */
package com.si.likeevideodownloder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.si.likeevideodownloder.activitys.StartActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @Test
    public void appsFromTheAdServerAreListedOnTheNextStartScreen() throws Exception {
        AtomicReference<String> form = new AtomicReference<>();
        // There are two entries with empty icons, so only names and links are checked; app_details
        // is an empty object, which AppDetail with no fields accepts.
        byte[] answer = ("{\"ads_details\":[{\"app_name\":\"First\",\"app_icon\":\"\",\"app_url\":\"market://details?id=first\"},"
                + "{\"app_name\":\"Second\",\"app_icon\":\"\",\"app_url\":\"market://details?id=second\"}],\"app_details\":{}}")
                .getBytes(StandardCharsets.UTF_8);
        // Binding to the port from the app's own base URL lets loadAdsDetails reach this server
        // unchanged, so that port must be free while the test runs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Uri.parse(app.getString(R.string.ads_base_url)).getPort()), 0);
        server.createContext("/api.php", exchange -> {
            // Records the posted body so the form the app sends can be checked below.
            form.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            app.loadAdsDetails();
            // Idles the main looper between sleeps so a callback posted there can run, and gives
            // up after 400 rounds of 25 ms, about 10 s.
            for (int i = 0; i < 400 && app.getAdsDetails() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
        } finally {
            // Stopping in finally frees the port even when the wait throws.
            server.stop(0);
        }
        // The app must post exactly one form field, package, set to its own package name.
        assertEquals("package=" + app.getPackageName(), form.get());

        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView row = activity.findViewById(R.id.rvAdListView);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(2, row.getChildCount());
        assertEquals("First", ((TextView) row.getChildAt(0).findViewById(R.id.tvAppName)).getText().toString());
        assertEquals("Second", ((TextView) row.getChildAt(1).findViewById(R.id.tvAppName)).getText().toString());

        // Tapping the second logo must start a VIEW intent that carries that entry's market link.
        row.getChildAt(1).findViewById(R.id.ivAppLogo).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=second", opened.getDataString());

        // With checkActivities on, starting an intent that nothing resolves throws, so this tap
        // exercises the app's path for a link that cannot be opened, which must end in the
        // not-installed toast.
        shadowOf(app).checkActivities(true);
        row.getChildAt(0).findViewById(R.id.ivAppLogo).performClick();
        assertEquals("Application not installed !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNothingStoredTheMoreAppsRowIsHidden() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.rvAdListView).getVisibility());
    }
}
