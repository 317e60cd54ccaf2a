package com.si.likeevideodownloder.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's language code in its own preferences.
 */
public class AppLangSessionManager {

    /**
     * MainActivityTest writes this preferences file and key directly, so both names must stay as
     * they are.
     */
    private static final String PREF_NAME = "AppLangSession";
    private static final String KEY_LANGUAGE = "language";
    private final SharedPreferences preferences;

    public AppLangSessionManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The kept language code, or "en" when none is kept.
     */
    public String getLanguage() {
        return preferences.getString(KEY_LANGUAGE, "en");
    }
}
