/*
 * Shows app-wall images by checking the memory cache first, then a local file derived from the
 * URL, and only then the network, with results routed to an ImageView through a ViewResultHandler.
 * preload only fetches the file to disk when it is absent. The URL-only loadBitmap decodes
 * synchronously on the calling thread and has no network fallback.
 */
package com.prisario.appwall.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import tool.notepad.notes.notebooks.R;
import com.prisario.appwall.util.GLog;
import com.prisario.appwall.util.GiftUtils;
import com.lb.library.FileUtil;

public class AppWallBitmapLoader {

    public static void loadBitmap(ImageView imageView, String url) {
        loadBitmap(imageView, url, AppCompatResources.getDrawable(imageView.getContext(), R.drawable.gift_default_icon));
    }

    public static void loadBitmap(ImageView imageView, String url, Drawable errorDrawable) {
        ViewResultHandler handler = new ViewResultHandler(imageView, errorDrawable);
        // The view is tagged with the URL first so later callbacks can ignore results meant for an
        // older request on a reused view.
        handler.init(url);
        if (url == null) {
            handler.onLoadFailed(url);
            return;
        }
        Bitmap bitmap = AppWallBitmapCache.getBitmap(url);
        if (bitmap != null) {
            handler.onLoadSucceed(url, bitmap);
            return;
        }
        // Puts the error drawable up as a placeholder while the asynchronous disk or network load
        // runs.
        handler.onLoadStarted(url);
        String imagePath = GiftUtils.getImagePath(url);
        if (FileUtil.exists(imagePath)) {
            AppWallDiskLoader.loadBitmapFromDisk(handler, url, imagePath);
        } else {
            AppWallNetLoader.loadBitmapFromNet(handler, url, imagePath);
        }
    }

    public static void preload(String url) {
        if (GLog.isEnable()) {
            Log.i("AppWallBitmapLoader", "url:" + url);
        }
        String imagePath = GiftUtils.getImagePath(url);
        if (FileUtil.exists(imagePath)) {
            return;
        }
        // A null handler means the task only downloads the file and nobody is notified.
        AppWallNetLoader.loadBitmapFromNet(null, url, imagePath);
    }

    public static Bitmap loadBitmap(String url) {
        Bitmap bitmap = AppWallBitmapCache.getBitmap(url);
        if (bitmap != null) {
            return bitmap;
        }

        String imagePath = GiftUtils.getImagePath(url);
        bitmap = AppWallDiskLoader.loadBitmapFromPath(url, imagePath);
        if (bitmap != null) {
            AppWallBitmapCache.putBitmap(url, bitmap);
        }
        return bitmap;
    }
}
