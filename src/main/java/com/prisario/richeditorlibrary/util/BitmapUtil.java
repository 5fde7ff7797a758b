/*
 * Static helpers for note pictures that work on file paths and report failure through their return
 * values instead of throwing.
 */
package com.prisario.richeditorlibrary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures of the notes: rotation from the photo's Exif, loading at a bounded size, saving as PNG.
 */
public class BitmapUtil {

    /**
     * The rotation (0, 90, 180, 270) the photo's Exif orientation asks for; 0 when unknown.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file gives 0, just as missing Exif orientation does through the NORMAL
            // default.
            return 0;
        }
    }

    /**
     * Decodes the file sampled down (by powers of two) so it is not much larger than width x
     * height.
     */
    public static Bitmap getBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the size into outWidth and outHeight, without allocating
        // pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // A zero or negative target leaves sample at 1, a full-size decode. If the bounds pass
        // fails, outWidth is -1 and the loop never runs.
        if (width > 0 && height > 0) {
            // Doubles the sample while halving once more still leaves either side at least the
            // target. For example, 4000x3000 to 1000x1000: at 1 the halved width 2000 passes, at 2
            // the halved width 1000 passes, at 4 the halves 500 and 375 both fail, so sample 4
            // gives 1000x750.
            while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as PNG to path (its folder is made when missing).
     */
    public static boolean saveBitmapAsPng(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the folder cannot be made, opening the stream throws, and false is returned.
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
