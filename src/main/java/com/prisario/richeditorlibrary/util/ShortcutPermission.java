/*
 * Reduces the platform's shortcut support to one of three states. It uses the pin-shortcut API on
 * Android 8 and later and a permission check before that.
 */
package com.prisario.richeditorlibrary.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.os.Build;

/**
 * Whether the launcher lets the app put note shortcuts on the home screen.
 */
public class ShortcutPermission {

    public static final int PERMISSION_GRANTED = 0;
    public static final int PERMISSION_DENIED = -1;
    public static final int PERMISSION_UNKNOWN = 2;

    public static int check(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            // From Android 8 the answer is definite: a missing manager or no pin support gives
            // DENIED.
            return manager != null && manager.isRequestPinShortcutSupported() ? PERMISSION_GRANTED : PERMISSION_DENIED;
        }
        int result = context.getPackageManager().checkPermission(
                "com.android.launcher.permission.INSTALL_SHORTCUT", context.getPackageName());
        // Before Android 8 a missing permission does not prove denial, so the result is UNKNOWN,
        // and isDeny returns false for it.
        return result == PackageManager.PERMISSION_GRANTED ? PERMISSION_GRANTED : PERMISSION_UNKNOWN;
    }

    public static boolean isDeny(int state) {
        return state == PERMISSION_DENIED;
    }
}
