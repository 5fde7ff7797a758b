/*
 * Obtains SharedPreferences by a file name and mode fixed at construction, both passed unchanged
 * to Context.getSharedPreferences on every call.
 */
package com.lb.library.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceNameCreator implements IPreferenceCreator {
    private final String mFileName;
    private final int mMode;

    public PreferenceNameCreator(String fileName, int mode) {
        mFileName = fileName;
        mMode = mode;
    }

    @Override
    public SharedPreferences createSharedPreferences(Context context) {
        return context.getSharedPreferences(mFileName, mMode);
    }
}
