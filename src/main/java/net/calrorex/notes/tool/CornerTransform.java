/*
 * A Glide transformation that rounds bitmap corners by a fixed radius; equality, hash and disk
 * cache key all depend only on the radius, so Glide reuses cached results for transforms with the
 * same radius.
 */
package net.calrorex.notes.tool;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角变换，半径以像素为单位
 */
public class CornerTransform extends BitmapTransformation {

    /**
     * Mixed into the hash and the disk cache key, so keys from this class never collide with those
     * of other transformations.
     */
    private static final String ID = "net.calrorex.notes.tool.CornerTransform";

    private final int radius;

    public CornerTransform(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Rounds the bitmap at its incoming size; outWidth and outHeight are not used.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        // Two instances with the same radius count as the same transformation for Glide's memory
        // cache.
        return o instanceof CornerTransform && ((CornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, because only the radius varies; for example, radius 8 gives
        // ID.hashCode() * 31 + 8.
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is the ID followed by the radius as decimal text, so radius 8 feeds ID + "8",
        // encoded as UTF-8.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
