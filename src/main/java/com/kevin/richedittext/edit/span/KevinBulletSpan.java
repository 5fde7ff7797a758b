/*
 * Draws a filled round bullet in a paragraph's leading margin and reserves room for it. The margin
 * is the bullet's diameter plus the gap. The circle is painted only on the paragraph's first line,
 * and the shared Paint is restored afterwards.
 */
package com.kevin.richedittext.edit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * A bullet before a paragraph: a filled circle of the given colour and radius, then gapWidth.
 */
public class KevinBulletSpan implements LeadingMarginSpan {

    private final int bulletColor;
    private final int bulletRadius;
    private final int gapWidth;

    public KevinBulletSpan(int bulletColor, int bulletRadius, int gapWidth) {
        this.bulletColor = bulletColor;
        this.bulletRadius = bulletRadius;
        this.gapWidth = gapWidth;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Every line gets the same width, so wrapped lines stay indented under the text and not
        // under the bullet. Example: radius 6 and gap 20 reserve 32 px.
        return 2 * bulletRadius + gapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout l) {
        // The layout calls this for every line of the paragraph, and only the line where the span
        // starts gets the bullet.
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = p.getStyle();
            int oldColor = p.getColor();
            p.setColor(bulletColor);
            p.setStyle(Paint.Style.FILL);
            // dir is +1 or -1 with the paragraph direction, so the centre sits one radius in from
            // x on either side. The vertical centre is the middle of the line.
            c.drawCircle(x + dir * bulletRadius, (top + bottom) / 2.0f, bulletRadius, p);
            // The Paint is also used to draw the text, so its colour and style are put back;
            // otherwise the following text would be filled in the bullet colour.
            p.setColor(oldColor);
            p.setStyle(style);
        }
    }
}
