/*
 * Returns the device brand string that Android reports in Build.BRAND.
 */
package net.calrorex.notes.tool;

import android.os.Build;

public class SystemUtil {
    public static String getDeviceBrand() {
        return Build.BRAND;//手机品牌
    }
}
