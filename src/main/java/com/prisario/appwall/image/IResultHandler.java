/*
 * Callbacks a loader uses to report the load lifecycle of one URL to a consumer.
 */
package com.prisario.appwall.image;

import android.graphics.Bitmap;

public interface IResultHandler {
    void init(String url);

    void onLoadStarted(String url);

    void onLoadFailed(String url);

    void onLoadSucceed(String url, Bitmap bitmap);
}
