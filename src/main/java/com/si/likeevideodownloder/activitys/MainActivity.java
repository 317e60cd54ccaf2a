/*
 * Downloads a Likee video from a pasted page link. The link comes from the "link" extra, or from
 * the clipboard on each resume or through the paste button. It is checked for emptiness, URL shape
 * and the "likee" substring. callGetLikeeData fetches the page with Jsoup off the main thread,
 * pulls video_url from the window.data JSON and starts DownloadFileFromURL. That task streams the
 * file into Utils.RootDirectoryLikeeShow while a horizontal progress dialog shows the percentage.
 * On success the file goes to the media scanner and PlayActivity opens it, and the dialog's Cancel
 * button stops the download through the saved task.
 */
package com.si.likeevideodownloder.activitys;

import static android.content.ClipDescription.MIMETYPE_TEXT_PLAIN;
import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.si.likeevideodownloder.AdsApiClass.AdManagerGoogle;
import com.si.likeevideodownloder.R;
import com.si.likeevideodownloder.api.CommonClassForAPI;
import com.si.likeevideodownloder.utils.AppLangSessionManager;
import com.si.likeevideodownloder.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MainActivity extends AppCompatActivity {

    public String VideoUrl;
    /**
     * The running download, kept so ProgressCancelListener can cancel it. It stays null until the
     * first download starts.
     */
    AsyncTask downloadAsyncTask;
    EditText etLink;
    ProgressDialog progressDialog;
    AppLangSessionManager appLangSessionManager;
    /**
     * Captures a one-line "window.data = {...};" assignment. The lazy .+? stops at the first "};",
     * and since . matches no newline the object must sit on a single line.
     */
    Pattern pattern = Pattern.compile("window\\.data \\s*=\\s*(\\{.+?\\});");
    private ClipboardManager clipBoard;
    private String link = "";
    CommonClassForAPI commonClassForAPI;
    /**
     * Assigned in onResume. The toasts, progress dialog and openLikeeApp use it, so they rely on
     * onResume having run.
     */
    Activity activity;
    ImageView ivBtnBack;
    TextView btnPaste;
    TextView btnDownload;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Admob Function
        LinearLayout banner = findViewById(R.id.admobBanner);
        AdManagerGoogle.getInstance().loadAdMobBannerWithLoader(this, banner);

        appLangSessionManager = new AppLangSessionManager(this);
        // Updates the resource configuration so later getString calls, such as the dialog message
        // in initializeDialog, use the stored language.
        setLocale(appLangSessionManager.getLanguage());

        commonClassForAPI = CommonClassForAPI.getInstance(MainActivity.this);

        Utils.createFileFolder();



        etLink = findViewById(R.id.et_text);
        ivBtnBack = findViewById(R.id.imBack);
        btnPaste = findViewById(R.id.tv_paste);
        btnDownload = findViewById(R.id.login_btn1);

        // May be null when the screen was opened without the extra, which updateViews checks.
        link = getIntent().getStringExtra("link");

        // initViews must run before setListeners, because the paste listener reads clipBoard.
        initViews();
        updateViews();
        setListeners();


        initializeDialog();


        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        FrameLayout container = findViewById(R.id.admobNativeLarge);
        // Same sizing as the exit screen: full width, half the screen height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height / 2);
        container.setLayoutParams(params);
        AdManagerGoogle.getInstance().loadAdMobNativeWithLoader(this, container);


        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                etLink.setText("");

            }
        });


        findViewById(R.id.open_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns null when no app with that package is installed, which leads to the
                // toast below.
                Intent intent = getPackageManager().getLaunchIntentForPackage("video.like");
                if (intent != null) {
                    // We found the activity now start the activity
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The app is launched only from the dismiss callback, after the interstitial
                    // is gone.
                    AdManagerGoogle.getInstance().displayInterstitialAd(MainActivity.this, new AdManagerGoogle.OnAdDismissAdd() {
                        @Override
                        public void onAdDismissAdd(String error) {
                            Log.e("#DEBUG", "   onAdDismissAdd:  " + error);
                            startActivity(intent);

                        }
                    });




                } else {
                    Toast.makeText(MainActivity.this, "Application not installed !", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * The bar runs from 0 to 100 and is fed by onProgressUpdate. Because the dialog cannot be
     * cancelled by back or an outside touch, only its Cancel button closes it during a download.
     */
    public void initializeDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(getResources().getString(R.string.downloadin_video));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new ProgressCancelListener());
    }

    @Override
    public void onResume() {
        super.onResume();

        activity = this;
        // Fetches the clipboard service again and stops if the clipboard holds nothing.
        if (!(clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip()) {
            return;
        }

        // On every resume, a plain-text clip containing "likee" replaces whatever is in the field.
        // The check is a case-sensitive substring match.
        if (clipBoard.getPrimaryClipDescription().hasMimeType(MIMETYPE_TEXT_PLAIN)) {
            ClipData.Item item = clipBoard.getPrimaryClip().getItemAt(0);

            if (item.getText().toString().contains("likee")) {
                etLink.setText(item.getText().toString());
            }

        } else {
            // A non-text item such as an image has no text and is skipped.
            if (clipBoard.getPrimaryClip().getItemAt(0).getText() != null && clipBoard.getPrimaryClip().getItemAt(0).getText().toString().contains("likee")) {
                etLink.setText(clipBoard.getPrimaryClip().getItemAt(0).getText().toString());

            }
        }

    }

    protected void initViews() {
        clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    protected void updateViews() {
        if (link != null && !TextUtils.isEmpty(link)) etLink.setText(link);
    }

    protected void setListeners() {

        // The back icon does the same as the system back key.
        ivBtnBack.setOnClickListener((v) -> {
            onBackPressed();
        });


        btnPaste.setOnClickListener((v) -> {


            // Pasting waits for the interstitial, then applies the same clipboard rules as
            // onResume.
            AdManagerGoogle.getInstance().displayInterstitialAd(this , new AdManagerGoogle.OnAdDismissAdd() {
                @Override
                public void onAdDismissAdd(String error) {
                    Log.e("#DEBUG", "   onAdDismissAdd:  " + error);

                    if (!(clipBoard.hasPrimaryClip())) {
                        return;
                    }

                    if (clipBoard.getPrimaryClipDescription().hasMimeType(MIMETYPE_TEXT_PLAIN)) {
                        ClipData.Item item = clipBoard.getPrimaryClip().getItemAt(0);

                        if (item.getText().toString().contains("likee")) {
                            etLink.setText(item.getText().toString());
                        }

                    } else {
                        if (clipBoard.getPrimaryClip().getItemAt(0).getText() != null && clipBoard.getPrimaryClip().getItemAt(0).getText().toString().contains("likee")) {
                            etLink.setText(clipBoard.getPrimaryClip().getItemAt(0).getText().toString());

                        }
                    }

                }
            });




        });

        // Checks run in order: empty text, then the Patterns.WEB_URL shape, then the "likee"
        // substring inside GetLikeeData.
        btnDownload.setOnClickListener(v -> {
            String et_url = etLink.getText().toString();
            if (et_url.equals("")) {
                Utils.setToast(activity, "Enter Url ...");
            } else if (!(Patterns.WEB_URL.matcher(et_url)).matches()) {
                Utils.setToast(activity, "Enter Valid Url !!!");

            } else {
                GetLikeeData();
            }

        });

    }


    /**
     * Shows an interstitial, then asks Utils to open the app with package "video.like". It uses
     * the activity field, which onResume sets.
     */
    public void openLikeeApp(View view) {
        AdManagerGoogle.getInstance().displayInterstitialAd(activity, new AdManagerGoogle.OnAdDismissAdd() {
            @Override
            public void onAdDismissAdd(String error) {
                Utils.OpenApp(activity, "video.like");
            }
        });

    }


    /**
     * The progress shown here is hidden again in callGetLikeeData.onPostExecute, whether the fetch
     * worked or not.
     */
    private void GetLikeeData() {
        try {

            Utils.createFileFolder();
            String url = etLink.getText().toString();

            if (url.contains("likee")) {
                Utils.showProgressDialog(activity);
                new callGetLikeeData().execute(url);
            } else {
                Utils.setToast(activity, "Enter valid Url !!!");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void PasteText() {
        try {
            // The "link" extra wins. Otherwise the field is cleared, and the clipboard is read
            // only when the "CopyIntent" extra equals "likee".
            if (link != null && !TextUtils.isEmpty(link)) {
                etLink.setText(link);
                return;
            }
            etLink.setText("");
            String copyIntent = getIntent().getStringExtra("CopyIntent");
            // A missing "CopyIntent" extra makes equals throw on null, which the catch below
            // absorbs, leaving the field empty.
            if (copyIntent.equals("likee")) {
                if (!clipBoard.hasPrimaryClip()) {
                    return;
                }
                if (clipBoard.getPrimaryClipDescription().hasMimeType(MIMETYPE_TEXT_PLAIN)) {
                    ClipData.Item item = clipBoard.getPrimaryClip().getItemAt(0);
                    if (item.getText().toString().contains("likee")) {
                        etLink.setText(item.getText().toString());
                        return;
                    }
                    return;
                } else if (clipBoard.getPrimaryClip().getItemAt(0).getText().toString().contains("likee")) {
                    etLink.setText(clipBoard.getPrimaryClip().getItemAt(0).getText().toString());
                    return;
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getFilenameFromURL(String url) {
        try {


            return new File(new URL(url).getPath()).getName();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return System.currentTimeMillis() + ".mp4";
        }
    }

    public void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Replaces the locale on the shared resource configuration, so resources read afterwards
        // resolve in that language.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Fetches the page on a background thread and parses it on the main thread in onPostExecute.
     */
    class callGetLikeeData extends AsyncTask<String, Void, Document> {
        Document likeeDoc;


        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Document doInBackground(String... urls) {

            try {
                likeeDoc = Jsoup.connect(urls[0]).get();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "doInBackground: Error");
            }
            return likeeDoc;
        }

        @Override
        public void onPostExecute(Document result) {

            Utils.hideProgressDialog(MainActivity.this);

            try {
                // A null result from a failed fetch throws here and lands in the catch, so nothing
                // is downloaded and a toast says so.
                Matcher matcher = pattern.matcher(result.toString());
                String json = "";
                // When several assignments match, the last one wins. With no match, json stays ""
                // and JSONObject throws, which leads to the "Video not found" toast.
                while (matcher.find()) {
                    // Strips the prefix and then removes every ";" in the captured text, not just
                    // the final one.
                    json = matcher.group().replaceFirst("window.data = ", "").replace(";", "");
                }
                JSONObject jsonObject = new JSONObject(json);
                // getString throws when the key is absent, which leads to the same toast. Every
                // "_4" in the URL is removed before it is downloaded.
                VideoUrl = jsonObject.getString("video_url").replace("_4", "");
                Log.e("onPostExecute: ", VideoUrl);

                if (!VideoUrl.equals("")) {
                    try {

                        progressDialog.show();
                        // The task is saved for Cancel. The URL and the input field are then
                        // cleared for the next link.
                        downloadAsyncTask = new DownloadFileFromURL().execute(VideoUrl);
                        VideoUrl = "";
                        etLink.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
                Utils.setToast(MainActivity.this, "Video not found");
            }


        }
    }

    /**
     * Streams the video to Utils.RootDirectoryLikeeShow and reports the percentage as strings that
     * onProgressUpdate parses back.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        public String doInBackground(String... f_url) {
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // The length comes from this connection, while the bytes are read through a second
                // stream opened by url.openStream().
                int fileLength = connection.getContentLength();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(url.openStream(), 8192);
                // The name comes from the URL, so a new download with the same name overwrites the
                // existing file.
                File file = new File(Utils.RootDirectoryLikeeShow, getFilenameFromURL(f_url[0]));
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                long total = 0;


                while (true) {
                    int read = bufferedInputStream.read(buffer);
                    // Cancellation is checked once per read of up to 1024 bytes.
                    if (read != -1 && !isCancelled()) {
                        total += read;
                        // Percent done. For example, 512000 of 2048000 bytes gives 25. total is a
                        // long, so 100 * total does not overflow an int.
                        publishProgress("" + (int) (100 * total / fileLength));
                        fileOutputStream.write(buffer, 0, read);
                    } else {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        bufferedInputStream.close();
                        // On end of stream, returns the absolute path that onPostExecute hands to
                        // PlayActivity. After Cancel the loop stops here too, and onCancelled runs
                        // instead of onPostExecute.
                        return file.getAbsolutePath();
                    }
                }


            } catch (Exception e) {
                // Any failure returns null, and onPostExecute then shows "Download failed" and
                // opens nothing.
                Log.e("Error: ", e.getMessage());
                return null;
            }
        }

        @Override
        public void onProgressUpdate(String... progress) {
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        public void onPostExecute(String file_url) {
            // The bar is reset so the next download starts at 0.
            progressDialog.dismiss();
            progressDialog.setProgress(0);


            Utils.setToast(MainActivity.this, file_url != null ? "Download complete" : "Download failed");


            try {
                // When the download failed, new File(null) throws, and the catch skips the media
                // scan.
                File file = new File(file_url);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Registers the finished file with the media scanner. Its completion is
                    // ignored by ScanCompletedListener.
                    MediaScannerConnection.scanFile(MainActivity.this, new String[]{file.getAbsolutePath()}, null, new ScanCompletedListener());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only a real path opens PlayActivity, which receives it as "filePath".
            if (file_url != null && file_url.length() > 0) {
                Intent intent = new Intent(MainActivity.this, PlayActivity.class);
                intent.putExtra("filePath", file_url);
                startActivity(intent);
                etLink.setText("");
            }

        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            progressDialog.setProgress(0);
            Log.d(TAG, "onCancelled: AysncTask");

        }

        class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        }
    }

    /**
     * Always dismisses the dialog. When a download task exists it resets the bar and calls
     * cancel(true), which ends the read loop through isCancelled().
     */
    class ProgressCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            progressDialog.dismiss();
            if (downloadAsyncTask != null) {
                progressDialog.setProgress(0);
                downloadAsyncTask.cancel(true);
            }
        }
    }


}
