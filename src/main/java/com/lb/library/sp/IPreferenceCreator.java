/*
 * Abstracts how a SharedPreferences instance is obtained from a Context.
 */
package com.lb.library.sp;

import android.content.Context;
import android.content.SharedPreferences;

public interface IPreferenceCreator {
    SharedPreferences createSharedPreferences(Context context);
}
