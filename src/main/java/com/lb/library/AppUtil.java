/*
 * Builds store page links and opens a url, preferring the Google Play app when it can handle the
 * url and falling back to any activity that can.
 */
package com.lb.library;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppUtil {

    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    public static String getGooglePlayUrl(String packageName) {
        // The package name is appended as given, without encoding.
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /**
     * Opens the url in Google Play when it is installed, else in any app that takes it.
     *
     * @return false when nothing can open the url
     */
    public static boolean openGooglePlay(Context context, String url) {
        if (url == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context, such as the application, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This copy is restricted to the store package. resolveActivity returns null when that
        // package is missing or cannot show the url, and then the unrestricted intent is kept.
        Intent playIntent = new Intent(intent).setPackage(GOOGLE_PLAY_PACKAGE);
        if (playIntent.resolveActivity(context.getPackageManager()) != null) {
            intent = playIntent;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
