/*
 * Blurs a bitmap with RSBlur on API 18 and up, and with FastBlur on older devices or when
 * RenderScript throws.
 */
package net.calrorex.notes.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.RSRuntimeException;

public class BlurTransformation {
    /**
     * 模糊图片，RenderScript 不可用时改用 FastBlur
     */
    static public Bitmap transform(Context context, Bitmap bitmap, int radius) {
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            // A null config falls back to ARGB_4444; only the FastBlur paths use it.
            config = Bitmap.Config.ARGB_4444;
        }
        Bitmap result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            result = FastBlur.blur(bitmap, radius, true, config);
        } else {
            try {
                RSBlur.blur(context, bitmap, radius);
                // The input bitmap object itself is returned, so the caller gets back the same
                // bitmap it passed.
                result = bitmap;
            } catch (RSRuntimeException e) {
                result = FastBlur.blur(bitmap, radius, true, config);
            }
        }
        return result;
    }
}
