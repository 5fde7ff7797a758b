/*
 * Blurs a bitmap in plain Java by running a box blur twice in each direction over an int pixel
 * array, then writes the result back into the bitmap. That bitmap is the input itself when reuse
 * is allowed and it is mutable, otherwise a mutable copy. blur owns the two buffers, boxBlur
 * averages a sliding window along one row or column, and index maps a line and a position to an
 * array slot for either direction.
 */
package net.calrorex.notes.tool;

import android.graphics.Bitmap;

/**
 * Blur in plain Java, used where RenderScript is not available: two passes of a box blur, each
 * done horizontally then vertically, which comes close to a gaussian blur.
 */
public class FastBlur {

    /**
     * @param sentBitmap        the picture to blur
     * @param radius            blur radius in pixels (less than 1 returns null)
     * @param canReuseInBitmap  true to write the result into sentBitmap when it is mutable
     * @param config            config of the copy made otherwise
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap, Bitmap.Config config) {
        // Null is returned for a radius of 0 or less, so callers have to handle a null result.
        if (radius < 1) {
            return null;
        }
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(config, true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each pass blurs rows from pix into tmp, then columns from tmp back into pix, so the
        // final result always ends up in pix.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pix, tmp, w, h, radius, true);
            boxBlur(tmp, pix, w, h, radius, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, green = 0, blue = 0;
            int count = 0;
            // The first window covers positions -r..r but sums only the in-range ones, so near the
            // edges the average uses fewer pixels: with r = 2 the first output averages 3 pixels,
            // not 5.
            for (int i = -r; i <= r; i++) {
                if (i >= 0 && i < len) {
                    int c = src[index(line, i, w, horizontal)];
                    a += c >>> 24; red += (c >> 16) & 0xff; green += (c >> 8) & 0xff; blue += c & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < len; i++) {
                dst[index(line, i, w, horizontal)] = (int) (((a / count) << 24) | ((red / count) << 16)
                        | ((green / count) << 8) | (blue / count));
                // Slides the window one step: the pixel at i - r is dropped and the one at i + r +
                // 1 is added, each only when it lies inside the line.
                int out = i - r;
                int in = i + r + 1;
                if (out >= 0) {
                    int c = src[index(line, out, w, horizontal)];
                    a -= c >>> 24; red -= (c >> 16) & 0xff; green -= (c >> 8) & 0xff; blue -= c & 0xff;
                    count--;
                }
                if (in < len) {
                    int c = src[index(line, in, w, horizontal)];
                    a += c >>> 24; red += (c >> 16) & 0xff; green += (c >> 8) & 0xff; blue += c & 0xff;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
