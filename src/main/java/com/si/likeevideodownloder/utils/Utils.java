package com.si.likeevideodownloder.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class Utils {

    /**
     * The folder where downloads are saved and listed, in the Download folder of the device's
     * shared storage, which the FileProvider's external-path covers.
     */
    public static File RootDirectoryLikeeShow = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/VideoDownloader");
    /**
     * Holds only the last dialog shown, so show and hide calls have to come in pairs.
     */
    private static ProgressDialog progressDialog;

    /**
     * Creates the folder and any missing parents, and does nothing when it already exists.
     */
    public static void createFileFolder() {
        if (!RootDirectoryLikeeShow.exists()) {
            RootDirectoryLikeeShow.mkdirs();
        }
    }

    public static void setToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a waiting dialog until hideProgressDialog is called.
     */
    public static void showProgressDialog(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when nothing was showing, so a second hide call does nothing.
        progressDialog = null;
    }

    /**
     * Starts the launcher activity of the package named, or toasts when it is not installed.
     */
    public static void OpenApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // Null when the package is absent or has no launcher activity.
        if (intent == null) {
            setToast(activity, "Application not installed !");
            return;
        }
        // NEW_TASK so the other app starts in its own task, not on top of this app's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
