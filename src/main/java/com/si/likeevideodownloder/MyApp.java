/*
 * Holds the app-wide instance, its private "MyAdsPrefs" preferences and the more-apps data from
 * the ad server. onCreate publishes the instance, opens the preferences, sets the isFbFirstAd flag
 * and starts an asynchronous Retrofit POST. A non-null reply is written through the setters as
 * Gson JSON. The getters parse the stored JSON on every call, so the data lasts across restarts
 * and readers see the latest reply once it has arrived.
 */
package com.si.likeevideodownloder;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.si.likeevideodownloder.AdsApiClass.ApiAdInterface;
import com.si.likeevideodownloder.model.AdsDetail;
import com.si.likeevideodownloder.model.AppDetail;
import com.si.likeevideodownloder.model.AppResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyApp extends Application {

    public static final String MyPREFERENCES = "MyAdsPrefs";
    private static final String PREF_APP_DETAILS = "app_details";
    private static final String PREF_ADS_DETAILS = "ads_details";
    /**
     * Set in onCreate. Before that runs, getInstance and getAppContext return null.
     */
    private static MyApp ourInstance;
    public SharedPreferences preferences;
    private ArrayList<AdsDetail> adsDetails;
    private AppDetail appDetail;


    public static MyApp getInstance() {
        return ourInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must precede the getInstance() call below, which reaches the preferences through it.
        ourInstance = this;
        MultiDex.install(this);
        preferences = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Reset to true on every process start, whatever an earlier run left.
        getInstance().preferences.edit().putBoolean("isFbFirstAd", true).apply();
        loadAdsDetails();
    }

    /**
     * Asks the ad server for the more-apps list in the background and stores the answer. A failure
     * leaves what was stored.
     */
    void loadAdsDetails() {
        // A new client is built for each load, with its base URL taken from the ads_base_url
        // string resource and Gson parsing the reply.
        ApiAdInterface apiAdInterface = new Retrofit.Builder()
                .baseUrl(getString(R.string.ads_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiAdInterface.class);
        // The app's own package name is sent. The callbacks run later, after onCreate has
        // returned.
        apiAdInterface.getAll(getPackageName()).enqueue(new Callback<AppResponse>() {
            @Override
            public void onResponse(Call<AppResponse> call, Response<AppResponse> response) {
                AppResponse appResponse = response.body();
                // Retrofit gives a null body for an unsuccessful HTTP status, so such a reply
                // stores nothing.
                if (appResponse != null) {
                    setAdsDetails(appResponse.getAds_details());
                    setAppDetail(appResponse.getApp_details());
                }
            }

            @Override
            public void onFailure(Call<AppResponse> call, Throwable t) {
                Log.e("MyApp", "ads not loaded: " + t);
            }
        });
    }

    public static Context getAppContext() {
        return ourInstance;
    }

    public AppDetail getAppDetail() {
        // Until a reply has been stored, the JSON bundled in the app_details string resource is
        // parsed instead.
        String json = preferences.getString(PREF_APP_DETAILS, getString(R.string.app_details));
        return new Gson().fromJson(json, AppDetail.class);
    }

    public void setAppDetail(AppDetail appDetail) {
        String json = new Gson().toJson(appDetail);
        preferences.edit().putString(PREF_APP_DETAILS, json).apply();
    }

    public ArrayList<AdsDetail> getAdsDetails() {
        // With nothing stored, the empty default makes Gson return null, so callers must handle
        // null before the first reply.
        String json = preferences.getString(PREF_ADS_DETAILS, "");
        Type type = new TypeToken<ArrayList<AdsDetail>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    public void setAdsDetails(ArrayList<AdsDetail> adsDetails) {
        this.adsDetails = adsDetails;
        String json = new Gson().toJson(adsDetails);
        preferences.edit().putString(PREF_ADS_DETAILS, json).apply();
    }

}
