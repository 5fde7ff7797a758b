/*
 * Keeps decoded bitmaps in memory, keyed by URL. Each bitmap is held through a soft reference, so
 * the garbage collector may reclaim it under memory pressure.
 */
package com.prisario.appwall.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class AppWallBitmapCache {

    private final static Map<String, SoftReference<Bitmap>> mCache = new HashMap<>();

    public static Bitmap getBitmap(String url) {
        SoftReference<Bitmap> reference = mCache.get(url);
        Bitmap bitmap = null;
        if (reference != null) {
            bitmap = reference.get();
            // A cleared or recycled bitmap counts as a miss, and its entry is purged.
            if (bitmap == null || bitmap.isRecycled()) {
                mCache.remove(url);
                bitmap = null;
            }
        }
        return bitmap;
    }

    public static void putBitmap(String url, Bitmap bitmap) {
        synchronized (AppWallBitmapCache.class) {
            SoftReference<Bitmap> softReference = new SoftReference<>(bitmap);
            mCache.put(url, softReference);
        }
    }

}
