/*
 * Small helpers around a Context: one reads a colour resource through ContextCompat, the other
 * checks the language of the current configuration's locale.
 */
package com.lb.library;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.Locale;

public class ContextUtil {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * @return true when the context's locale is Chinese
     */
    public static boolean isChineseLocal(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // A null locale counts as not Chinese. Only the language code is compared, so zh_CN and
        // zh_TW both match.
        return locale != null && "zh".equals(locale.getLanguage());
    }
}
