/*
 * Static reporting hooks for gift wall open and click counts, app clicks with their position, and
 * request success per URL.
 */
package com.prisario.appwall.model;

import android.content.Context;

public class MobclickModel {


    public static void submitGiftOpenAndClick(Context context, int open, int click) {
    }

    public static void submitClickApp(Context context, String clickPackageName, int pos) {
    }

    public static void submitRequestResult(Context context, String url, boolean succeed) {
    }
}
