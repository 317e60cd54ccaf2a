/*
 * Drives the app from its launcher activity as a scripted session and prints each screen as text.
 * A deque of activity controllers models the back stack: open pauses and stops the top, then
 * builds and pushes the next activity, and a finishing activity is popped and destroyed so the one
 * below can be restarted. After every tap, settle waits for AsyncTasks and the main looper. The
 * intent started next then decides whether a new screen opens, an outside start is printed, or the
 * current screen is redrawn.
 */
package com.si.likeevideodownloder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app's start, with Robolectric as its host: the real MyApp, then the launcher activity that
 * the manifest names, and what its screen shows. Run by the README's start command, not by the
 * tests: -Dclipboard=TEXT puts a text on the clipboard first, -Dtaps=ID,ID,... taps the views with
 * those ids one after another (BACK presses back), printing each screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Number of toasts already reported, so print shows a toast only when a newer one has
     * appeared.
     */
    private int toastsShown;

    @Test
    public void start() throws Exception {
        // The clipboard is filled before the first screen opens, so a screen that reads it when it
        // resumes sees the text.
        String clip = System.getProperty("clipboard");
        if (clip != null) {
            ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", clip));
        }
        Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
        // Starts from the manifest's launcher intent, so the session follows whatever activity
        // that intent names.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), screens);
        // A missing taps property becomes an empty string, which splits into one empty item; that
        // item and any empty ones between commas are skipped.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            System.out.println("\n> tap " + tap);
            Activity screen = screens.peek().get();
            if (tap.equals("BACK")) {
                screen.onBackPressed();
            } else {
                // A showing dialog is searched first because its views live in their own window;
                // if it has no such view, the lookup falls back to the activity.
                Dialog dialog = ShadowDialog.getLatestDialog();
                View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id(tap)) : null;
                view = view != null ? view : screen.findViewById(id(tap));
                if (view == null) {
                    System.out.println("no view " + tap + " on this screen");
                    continue;
                }
                view.performClick();
            }
            // Waits before the started intent is read, because a tap may start an activity only
            // after its background work ends.
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // A finishing screen is popped and destroyed, and the screen below is resumed and
            // printed only when the tap started nothing; otherwise open below takes over.
            if (screen.isFinishing()) {
                screens.pop().pause().stop().destroy();
                if (next == null && !screens.isEmpty()) {
                    screens.peek().restart().resume();
                    print(screens.peek().get());
                }
            }
            // Only explicit intents for this app's own package are opened as screens; implicit
            // ones, whose component is null, and intents for other packages are just printed.
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                open(next, screens);
            } else if (next != null) {
                System.out.println("started " + next);
            } else if (!screen.isFinishing()) {
                print(screen);
            }
            // Popping the last screen ends the session even if taps remain.
            if (screens.isEmpty()) {
                System.out.println("== the app is closed");
                return;
            }
        }
    }

    /**
     * Builds the activity class named by the intent's component, with the intent attached, and
     * runs it through setup up to resumed; the intent must be explicit, or getComponent() is null
     * and this throws.
     */
    private void open(Intent intent, Deque<ActivityController<? extends Activity>> screens) throws Exception {
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(type, intent).setup());
        settle();
        if (intent.getExtras() != null) {
            System.out.println("opened with " + intent.getExtras());
        }
        print(screens.peek().get());
    }

    /** Runs the main looper until the background tasks that the screen started are done. */
    private void settle() throws InterruptedException {
        // Up to 300 rounds of 50 ms, about 15 s; if work is still running after that, it returns
        // anyway and the caller prints whatever state has been reached.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (backgroundIdle()) {
                return;
            }
            Thread.sleep(50);
        }
    }

    /** True when every AsyncTask handed to the pool has ended and the main looper has nothing due. */
    public static boolean backgroundIdle() {
        // The cast relies on AsyncTask's shared pool being a ThreadPoolExecutor; equal task and
        // completed counts mean the pool has nothing queued or running, as far as its approximate
        // counts tell.
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return background.getTaskCount() == background.getCompletedTaskCount() && shadowOf(Looper.getMainLooper()).isIdle();
    }

    private void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        // shownToastCount only grows, so each new latest toast is printed once; several toasts
        // between two prints come out as the last one.
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void print(View view, String indent) {
        // isShown also checks every ancestor, so a hidden view and its whole subtree are skipped.
        if (!view.isShown()) {
            return;
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (text == null || text.isEmpty()) {
            text = view.getContentDescription() == null ? null : "[" + view.getContentDescription() + "]";
        }
        // Ids whose top byte is 0x7f are the app package's own resources, so only they get an
        // entry name; other ids print with none.
        String name = view.getId() >>> 24 == 0x7f ? app.getResources().getResourceEntryName(view.getId()) : "";
        // A view is printed only when it has an app id or some text, and text falls back to the
        // content description in brackets.
        if (!name.isEmpty() || text != null && !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + (text == null ? "" : " " + text));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the parent's indent, so the output is a flat list in tree order.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * Looks up an id resource by entry name in the app's package; 0 comes back when no id has that
     * name.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
