/*
 * Blurs a bitmap in place with RenderScript's built-in Gaussian blur and returns that same bitmap.
 * Each call creates its own RenderScript context, input and output allocations and blur script,
 * then destroys them in finally, so no state carries over between calls.
 */
package net.calrorex.notes.tool;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RSBlur {

    /**
     * The blurred pixels overwrite srcBitmap. ScriptIntrinsicBlur accepts a radius greater than 0
     * and up to 25, and throws for values outside that range.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static Bitmap blur(Context context, Bitmap srcBitmap, int radius) throws RSRuntimeException {
        RenderScript renderScript = null;
        Allocation inputAlloc = null;
        Allocation outputAlloc = null;
        ScriptIntrinsicBlur blurScript = null;
        try {
            renderScript = RenderScript.create(context);

            renderScript.setMessageHandler(new RenderScript.RSMessageHandler());

            // allocate memory for Renderscript to work with

            inputAlloc = Allocation.createFromBitmap(
                    renderScript,
                    srcBitmap,
                    Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT
            );

            // The output has the same Type as the input, meaning the same width, height and
            // element, so forEach writes exactly one output pixel for each input pixel.
            outputAlloc = Allocation.createTyped(renderScript, inputAlloc.getType());

            // U8_4 means four unsigned bytes per pixel, which matches ARGB_8888 bitmaps; the input
            // allocation has to share this element.
            blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

            // set up the algorithm, then invoke it
            blurScript.setInput(inputAlloc);

            // Set the blur radius
            blurScript.setRadius(radius);

            // Start the ScriptIntrinisicBlur
            blurScript.forEach(outputAlloc);

            // Copy script result into bitmap
            outputAlloc.copyTo(srcBitmap);
        } catch (Throwable e) {
            throw e;
        } finally {
            // Each handle is checked for null because creation can fail partway through, leaving
            // the later handles unset while the earlier ones still need destroying.
            if (renderScript != null) {
                renderScript.destroy();
            }
            if (inputAlloc != null) {
                inputAlloc.destroy();
            }
            if (outputAlloc != null) {
                outputAlloc.destroy();
            }
            if (blurScript != null) {
                blurScript.destroy();
            }
        }

        // Returns the caller's own bitmap object, not a copy.
        return srcBitmap;
    }

}
