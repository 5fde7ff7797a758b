/*
 * An image span that keeps the drawable's resource id and insertion height beside it. It draws the
 * drawable vertically centred on the text line instead of sitting on the baseline.
 */
package com.kevin.richedittext.edit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image (emoji, check mark) in the text, drawn centred on the line. resId names the drawable so
 * CustomHtml can write it back as an img tag; height is the size it was inserted with.
 */
public class KevinImageSpan extends ImageSpan {

    /**
     * Both stay 0 until their setters are called, because the constructor only takes the drawable.
     */
    private int resId;
    private int height;

    public KevinImageSpan(Drawable drawable) {
        super(drawable);
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 图片在文字行内居中
        int transY = (y + y + fm.descent + fm.ascent) / 2 - b.getBounds().bottom / 2;
        // save and restore stop the translation from affecting later drawing on this canvas.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
