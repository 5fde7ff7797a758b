/*
 * Draws a solid quote bar in the leading margin of every line of a paragraph, and reserves the bar
 * width plus the gap before the text.
 */
package com.kevin.richedittext.edit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * A quote stripe before a paragraph: a bar of the given colour and width, then gapWidth.
 */
public class KevinQuoteSpan implements LeadingMarginSpan {

    private final int quoteColor;
    private final int stripeWidth;
    private final int gapWidth;

    public KevinQuoteSpan(int quoteColor, int stripeWidth, int gapWidth) {
        this.quoteColor = quoteColor;
        this.stripeWidth = stripeWidth;
        this.gapWidth = gapWidth;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Example: stripe 4 and gap 16 reserve 20 px on the first and later lines alike.
        return stripeWidth + gapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // Unlike the bullet, there is no first-line check: each line draws its own piece from top
        // to bottom, so the bar runs unbroken across wrapped lines.
        Paint.Style style = p.getStyle();
        int color = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(quoteColor);
        // x + dir * stripeWidth places the far edge toward the text side for either paragraph
        // direction.
        c.drawRect(x, top, x + dir * stripeWidth, bottom, p);
        // The shared Paint is restored so later text is not drawn in the quote colour.
        p.setStyle(style);
        p.setColor(color);
    }
}
