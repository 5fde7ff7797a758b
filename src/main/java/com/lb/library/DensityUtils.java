/*
 * Unit conversions from display metrics, plus the baseline that vertically centres text drawn with
 * a Paint.
 */
package com.lb.library;

import android.content.Context;
import android.graphics.Paint;

public class DensityUtils {

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density
        // 2.625 gives 26.25 + 0.5 = 26.75, which truncates to 26.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * sp to px, rounded to the nearest pixel.
     */
    public static int sp2px(Context context, float sp) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font-size setting, so sp values grow with it while dp
        // values do not.
        return (int) (sp * scale + 0.5f);
    }

    /**
     * The baseline that centres the paint's text on centerY.
     */
    public static float getTextBaseLine(Paint paint, float centerY) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // top is negative and bottom is positive, both relative to the baseline. For example, top
        // -30 and bottom 8 give centerY - (-11), so the baseline sits 11px below the centre.
        return centerY - (metrics.top + metrics.bottom) / 2;
    }
}
