/*
 * Stores the night-mode flag under key_night_mode in the private theme_sp preferences, opened
 * through the application that ActivityLifecycle returns. getKeyNightMode returns false until a
 * value has been saved.
 */
package com.android.ijoysoftlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lb.library.ActivityLifecycle;

public class ThemeSpUtils
{
    public static SharedPreferences spPreference;
    
    private static SharedPreferences getPreferences() {
        ThemeSpUtils.spPreference = ActivityLifecycle.get().getApplication().getSharedPreferences("theme_sp", Context.MODE_PRIVATE);
        if (ThemeSpUtils.spPreference == null) {
            ThemeSpUtils.spPreference = PreferenceManager.getDefaultSharedPreferences(ActivityLifecycle.get().getApplication());
        }
        return ThemeSpUtils.spPreference;
    }
    
    public static boolean getKeyNightMode() {
        return getPreferences().getBoolean("key_night_mode", false);
    }
    
    /**
     * apply updates the in-memory value at once and writes to disk in the background. Listeners
     * are not told of the change, so call ThemeManager.notifyThemeChange afterwards.
     */
    public static void setKeyNightMode(final boolean nightMode) {
        getPreferences().edit().putBoolean("key_night_mode", nightMode).apply();
    }
}
