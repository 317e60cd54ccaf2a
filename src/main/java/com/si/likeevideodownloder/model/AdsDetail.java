package com.si.likeevideodownloder.model;

/**
 * One entry of the start screen's more-apps row, as the ad server sends it.
 */
public class AdsDetail {

    /**
     * The field names are the keys of the ad server's JSON, as MyAppTest's answer shows.
     */
    private String app_name;
    private String app_icon;
    private String app_url;

    public String getApp_name() {
        return app_name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public String getApp_url() {
        return app_url;
    }
}
