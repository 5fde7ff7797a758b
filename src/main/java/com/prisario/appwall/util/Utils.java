package com.prisario.appwall.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.lb.library.ActivityLifecycle;
import com.lb.library.NetUtils;

/**
 * Device checks of the app wall: whether a gift's app is installed and whether the network is up.
 */
public class Utils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Uses the application registered with ActivityLifecycle; false before there is one.
     */
    public static boolean isNetworkEnable() {
        Application application = ActivityLifecycle.get().getApplication();
        return application != null && NetUtils.isConnected(application);
    }
}
