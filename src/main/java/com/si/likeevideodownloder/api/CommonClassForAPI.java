package com.si.likeevideodownloder.api;

import android.app.Activity;

public class CommonClassForAPI {

    private static CommonClassForAPI instance;
    private static Activity mActivity;

    /**
     * Returns the shared instance, creating it on first use, and stores the given activity.
     */
    public static CommonClassForAPI getInstance(Activity context) {
        // The first call creates the instance. Later calls return the same one and do not use it
        // to decide anything.
        if (instance == null) {
            instance = new CommonClassForAPI();
        }
        // The activity is replaced on every call, so the most recent caller's activity is the one
        // kept.
        mActivity = context;
        return instance;
    }
}
