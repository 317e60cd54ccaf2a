// Stand-in for the ad service that every screen calls: it serves no ad. Banners and native ads
// leave their container as it is; an interstitial has nothing to show, so its callback runs at once.
package com.si.likeevideodownloder.AdsApiClass;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class AdManagerGoogle {

    private static final AdManagerGoogle instance = new AdManagerGoogle();

    public interface OnAdDismissAdd {
        void onAdDismissAdd(String error);
    }

    public interface CallBackAdDismissed {
        void onAdDismissAdd(boolean isAddDismissed);
    }

    public static AdManagerGoogle getInstance() {
        return instance;
    }

    public void loadAdMobBannerWithLoader(Activity activity, LinearLayout container) {
    }

    public void loadAdMobNativeWithLoader(Activity activity, FrameLayout container) {
    }

    public void displayInterstitialAd(Activity activity, OnAdDismissAdd callback) {
        callback.onAdDismissAdd("no ad to show");
    }

    public void displayInterstitialAd(Activity activity, CallBackAdDismissed callback) {
        callback.onAdDismissAdd(false);
    }
}
