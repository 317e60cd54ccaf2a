/*
 * Holds the ad server's reply, a list of more-apps entries plus the app's own details, exposed
 * through getters.
 */
package com.si.likeevideodownloder.model;

import java.util.ArrayList;

/**
 * The ad server's answer to ApiAdInterface.getAll.
 */
public class AppResponse {

    private ArrayList<AdsDetail> ads_details;
    private AppDetail app_details;

    public ArrayList<AdsDetail> getAds_details() {
        return ads_details;
    }

    public AppDetail getApp_details() {
        return app_details;
    }
}
