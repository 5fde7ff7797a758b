/*
 * An image span that centres its drawable vertically on the text line instead of sitting it on the
 * baseline. It also reshapes the line metrics around the image height.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterImageSpan extends ImageSpan {
    public CenterImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        try {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // The text box's middle is at y + (ascent + descent) / 2, with ascent negative.
            // Subtracting half the image height puts the image's middle there. For example, y=100,
            // ascent=-40, descent=10 and image bottom=60 give 170/2 - 30 = 55.
            int transY = (y + y + fm.descent + fm.ascent) / 2 -
                    b.getBounds().bottom / 2;
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        } catch (Exception e) {
            // If anything fails while drawing centred, it falls back to ImageSpan's own baseline
            // drawing.
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetrics pfm = paint.getFontMetrics();
            int border = (int) (pfm.bottom - pfm.top);
            int ivHeight = rect.bottom - rect.top;
            // The line becomes exactly as tall as the image, shifted up by a quarter of the font's
            // full height. For example, image height 60 and border 20 give top=-35 and bottom=25.
            fm.bottom = ivHeight / 2 - border / 4;
            fm.top = -(ivHeight / 2 + border / 4);
            fm.ascent = fm.top;
            fm.descent = fm.bottom;
        }
        // The reported width is bounds.right, which equals the image width only when the bounds
        // start at left 0.
        return rect.right;
    }
}
