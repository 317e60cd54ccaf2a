/*
 * Entry screen. Start shows an interstitial ad and then opens FirstMainActivity; back shows one
 * and then opens ExitActivity. onCreate builds a NoInternetDialog, which getInternetConn shows
 * when there is no active network; the dialog's Continue button checks again and closes only once
 * a network is present. Promoted apps from MyApp.getAdsDetails fill a horizontal list that opens
 * each app's URL. A native ad fills a container sized to the screen width and half the screen
 * height.
 */
package com.si.likeevideodownloder.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.si.likeevideodownloder.AdsApiClass.AdManagerGoogle;
import com.si.likeevideodownloder.MyApp;
import com.si.likeevideodownloder.R;
import com.si.likeevideodownloder.model.AdsDetail;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends AppCompatActivity {

    /**
     * Created once in onCreate, then shown or dismissed by getInternetConn and by its own Continue
     * button.
     */
    NoInternetDialog customDialog;

    RecyclerView rvAdListView;
    AdsAdapter mAdapter;
    ArrayList<AdsDetail> adArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FirstMainActivity opens from the ad callback whatever isAddDismissed holds.
                AdManagerGoogle.getInstance().displayInterstitialAd(StartActivity.this, new AdManagerGoogle.CallBackAdDismissed() {
                    @Override
                    public void onAdDismissAdd(final boolean isAddDismissed) {
                        Log.e("#DEBUG", "   onAdDismissAdd:  " + isAddDismissed);
                        startActivity(new Intent(StartActivity.this, FirstMainActivity.class));
                    }
                });
            }
        });

        customDialog = new NoInternetDialog(StartActivity.this);
        // The window is configured before the first show: centered, with no dimming behind it,
        // full width and content height.
        Window window = customDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Taps outside the dialog don't close it.
        customDialog.setCanceledOnTouchOutside(false);
        // getInternetConn shows the dialog and a toast itself when offline; the dismiss here runs
        // only when a network is present.
        if (getInternetConn()) {
            customDialog.dismiss();
        }

        rvAdListView = findViewById(R.id.rvAdListView);
        // A null or empty list hides rvAdListView; otherwise the apps are shown in a horizontal
        // row.
        adArrayList = MyApp.getInstance().getAdsDetails();
        if (adArrayList != null) {
            if (adArrayList.size() != 0) {
                rvAdListView.setVisibility(View.VISIBLE);

                mAdapter = new AdsAdapter(adArrayList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(StartActivity.this, LinearLayoutManager.HORIZONTAL, false);
                rvAdListView.setLayoutManager(mLayoutManager);
                rvAdListView.setItemAnimator(new DefaultItemAnimator());
                rvAdListView.setAdapter(mAdapter);
            } else {
                rvAdListView.setVisibility(View.GONE);
            }
        } else {
            rvAdListView.setVisibility(View.GONE);
        }

        // Example: a display reporting 1080 by 1920 gives a native ad container of 1080 by 960.
        Display display = getWindowManager().getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y / 2;
        FrameLayout container = findViewById(R.id.admobNativeLarge);
        container.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        AdManagerGoogle.getInstance().loadAdMobNativeWithLoader(StartActivity.this,container);
    }

    /**
     * The dialog content is inflated in onCreate, which runs on the first show, so txtContinue
     * exists only from then on.
     */
    public class NoInternetDialog extends Dialog {
        public Activity activity;
        TextView txtContinue;

        public NoInternetDialog(Activity context) {
            super(context);
            activity = context;
            setupLayout();
        }

        private void setupLayout() {
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_for_dialog_for_internet);

            txtContinue = findViewById(R.id.txtContinue);
            txtContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks for an active network again on each tap; with none, the dialog stays
                    // open and a toast repeats the prompt.
                    ConnectivityManager connectivityManager = (ConnectivityManager) StartActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager.getActiveNetworkInfo() == null) {
                        Toast.makeText(activity, "Please turn on internet", Toast.LENGTH_SHORT).show();
                    } else {
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Returns true and dismisses the dialog when active network info exists; otherwise it shows
     * the dialog and a toast and returns false.
     */
    boolean getInternetConn() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() == null) {
            customDialog.show();
            Toast.makeText(StartActivity.this, "Please turn on internet", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            customDialog.dismiss();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is held until the ad flow ends; the callback then opens ExitActivity and runs the
        // default back handling, which finishes this screen.
        AdManagerGoogle.getInstance().displayInterstitialAd(this, new AdManagerGoogle.CallBackAdDismissed() {
            @Override
            public void onAdDismissAdd(final boolean isAddDismissed) {
                Log.e("#DEBUG", "   onAdDismissAdd:  " + isAddDismissed);
                startActivity(new Intent(StartActivity.this, ExitActivity.class));
                StartActivity.super.onBackPressed();
            }
        });
    }

    /**
     * Shows each AdsDetail as an icon with a name; it keeps the list it is given, so getItemCount
     * follows that list.
     */
    public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.MyViewHolder> {

        private List<AdsDetail> adsList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivAppLogo;
            TextView tvAppName;

            public MyViewHolder(View view) {
                super(view);

                ivAppLogo = view.findViewById(R.id.ivAppLogo);
                tvAppName = view.findViewById(R.id.tvAppName);
            }
        }

        public AdsAdapter(List<AdsDetail> adsList) {
            this.adsList = adsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.app_list_row, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Glide loads the icon from getApp_icon, and tapping the icon opens getApp_url with
            // ACTION_VIEW.
            final AdsDetail adsDetail = adsList.get(position);

            Glide.with(StartActivity.this).load(adsDetail.getApp_icon()).into(holder.ivAppLogo);
            holder.tvAppName.setText(adsDetail.getApp_name());

            holder.ivAppLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no activity handles the URL, a toast says so instead of a crash.
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adsDetail.getApp_url()));
                    try {
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(StartActivity.this, "Application not installed !", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return adsList.size();
        }
    }
}
