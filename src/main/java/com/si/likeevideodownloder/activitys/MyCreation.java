/*
 * Lists the .mp4 files in Utils.RootDirectoryLikeeShow, newest first, and lets the user play,
 * share or delete each one. getFromSdcard fills the static photos list and attaches a fresh
 * VideoAdapter, which reads photos by position for every row; removeAt is the only path here that
 * shrinks the list after loading. Tapping a thumbnail shows an interstitial ad and then opens
 * PlayActivity with the path in the "filePath" extra. Sharing hands a FileProvider content URI to
 * ACTION_SEND, and deleting asks for confirmation in a dialog first.
 */
package com.si.likeevideodownloder.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.si.likeevideodownloder.AdsApiClass.AdManagerGoogle;
import com.si.likeevideodownloder.R;
import com.si.likeevideodownloder.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class MyCreation extends AppCompatActivity {
    private ArrayList<String> photosTemp = new ArrayList<>();
    /**
     * Static, so the list outlives this activity instance; getFromSdcard clears it before each
     * reload, so it holds only the latest scan.
     */
    public static ArrayList<String> photos = new ArrayList<>();
    private VideoAdapter videoAdapter;
    private RecyclerView rvVideo;
    private TextView tvError;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        tvError = findViewById(R.id.tvError);
        rvVideo = findViewById(R.id.rvVideo);

        LinearLayout banner = findViewById(R.id.admobBanner);
        // The banner ad goes into the admobBanner layout before the list is built.
        AdManagerGoogle.getInstance().loadAdMobBannerWithLoader(MyCreation.this, banner);

        getFromSdcard();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Rebuilds photos from the folder and rebinds the list; the error text shows when the folder
     * is absent or holds no .mp4 files.
     */
    public void getFromSdcard() {
        photos.clear();

        if (Utils.RootDirectoryLikeeShow.isDirectory() && Utils.RootDirectoryLikeeShow.exists()) {
            File[] files = Utils.RootDirectoryLikeeShow.listFiles();

            // newest first
            Arrays.sort(files, new Comparator<File>() {
                // Sorts descending by lastModified: for files stamped 100 and 200,
                // compare(file100, file200) returns 1, so the 200 file sorts first; equal stamps
                // return 0.
                public int compare(File file1, File file2) {
                    if (file1.lastModified() > file2.lastModified()) {
                        return -1;
                    }
                    return file1.lastModified() < file2.lastModified() ? 1 : 0;
                }
            });
            this.photosTemp.clear();
            // Only names ending in ".mp4" pass, and the match is case-sensitive, so a ".MP4" name
            // or any other format is left out.
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().endsWith(".mp4")) {
                    this.photosTemp.add(files[i].getAbsolutePath());
                }
            }
            // photosTemp is filtered first and then copied over in order, so photos keeps the
            // newest-first order.
            photos.clear();
            for (int i = 0; i < this.photosTemp.size(); i++) {
                photos.add(this.photosTemp.get(i));
            }
        } else {
            // A missing folder leaves photos empty; the adapter is still attached below, so the
            // list shows no rows.
            tvError.setVisibility(View.VISIBLE);
        }
        // A new adapter is created on each call and replaces any earlier one on rvVideo.
        videoAdapter = new VideoAdapter();
        rvVideo.setLayoutManager(new LinearLayoutManager(this));
        rvVideo.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();

        if (photos.size() == 0) {
            tvError.setVisibility(View.VISIBLE);
        } else {
            tvError.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one row per entry of the static photos list; every click handler reads photos at the
     * position captured when the row was bound.
     */
    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new VideoHolder(LayoutInflater.from(MyCreation.this).inflate(R.layout.adapter_video_history, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final VideoHolder videoHolder = (VideoHolder) holder;

            // ivVideo marks video rows; entries added by getFromSdcard all end in .mp4, so it is
            // visible for them.
            if (photos.get(position).endsWith(".mp4")) {
                videoHolder.ivVideo.setVisibility(View.VISIBLE);
            } else {
                videoHolder.ivVideo.setVisibility(View.GONE);
            }

            // Glide renders a frame of the video file as the thumbnail; an exception thrown by the
            // call itself shows a toast instead of stopping the bind.
            try {
                Glide.with(MyCreation.this).load(new File(photos.get(position))).into(videoHolder.ivStatusImage);
            } catch (Exception e) {
                Toast.makeText(MyCreation.this, "video thumnail load error", Toast.LENGTH_SHORT).show();
            }
            videoHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setCancelable(false) means back presses and outside taps can't close the
                    // dialog; only btn_cancel or btn_okay does.
                    final Dialog dialog = new Dialog(MyCreation.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.newcustom_layout);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.btn_okay).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                            // An out-of-range position, for example when the list changed after
                            // this row was bound, is caught and ignored, so nothing is deleted.
                            try {
                                VideoAdapter.this.deleteFile(MyCreation.photos.get(position), position);
                            } catch (IndexOutOfBoundsException e) {
                            }
                        }
                    });
                    dialog.show();
                }
            });
            videoHolder.ivStatusImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    final Intent intent = new Intent(MyCreation.this, PlayActivity.class);
                    intent.putExtra("filePath", photos.get(position));

                    // PlayActivity starts from the ad callback whatever isAddDismissed holds, so
                    // playback waits until the ad flow ends.
                    AdManagerGoogle.getInstance().displayInterstitialAd(MyCreation.this, new AdManagerGoogle.CallBackAdDismissed() {
                        @Override
                        public void onAdDismissAdd(final boolean isAddDismissed) {
                            Log.e("#DEBUG", "   onAdDismissAdd:  " + isAddDismissed);
                            startActivity(intent);
                        }
                    });
                }
            });

            videoHolder.ivShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // ".jpg" paths share as image/jpg and ".mp4" paths as video/mp4; any other
                    // ending makes the tap do nothing.
                    if (MyCreation.photos.get(position).endsWith(".jpg")) {
                        VideoAdapter.this.shareVia("image/jpg", MyCreation.photos.get(position));
                    } else if (MyCreation.photos.get(position).endsWith(".mp4")) {
                        VideoAdapter.this.shareVia("video/mp4", MyCreation.photos.get(position));
                    }
                }
            });
        }

        /**
         * Wraps the file in a content URI from FileProvider under the authority package name plus
         * ".provider" and sends it through ACTION_SEND with the given MIME type.
         */
        public void shareVia(String type, String pathName) {

            File file = new File(pathName);

            Uri fileUri = FileProvider.getUriForFile(MyCreation.this, MyCreation.this.getPackageName() + ".provider", file);

            Intent shareInt = new Intent(Intent.ACTION_SEND);
            shareInt.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareInt.setType(type);
            startActivity(shareInt);
        }

        /**
         * A file that no longer exists does nothing, with no toast and no row removed; only a
         * successful delete removes the row.
         */
        public void deleteFile(String path, int position) {
            File file = new File(path);
            if (!file.exists()) {
            } else if (file.delete()) {
                removeAt(position);
                Toast.makeText(MyCreation.this, "Delete Success", Toast.LENGTH_SHORT).show();
                System.out.println("file Deleted :" + path);
            } else {
                Toast.makeText(MyCreation.this, "Delete Failed", Toast.LENGTH_SHORT).show();
                System.out.println("file not Deleted :" + path);
            }
        }



        class VideoHolder extends RecyclerView.ViewHolder {
            ImageView ivVideo;
            ImageView ivShare;
            public ImageView ivStatusImage;
            ImageView ivDelete;

            VideoHolder(View view) {
                super(view);
                this.ivStatusImage = view.findViewById(R.id.ivStatusImage);
                this.ivVideo = view.findViewById(R.id.ivVideo);
                this.ivDelete = view.findViewById(R.id.ivDelete);
                this.ivShare = view.findViewById(R.id.ivShare);

            }
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        /**
         * Drops the entry from photos and notifies the removal. notifyItemRangeChanged rebinds the
         * rows from position onward, so their click handlers capture the shifted positions:
         * deleting index 1 of 4 rebinds the former rows 2 and 3 as 1 and 2.
         */
        public void removeAt(int position) {
            photos.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, photos.size());
            notifyDataSetChanged();
        }

    }
}
