/*
 * Leading-margin span that indents text by standMarginWidth times indentCount pixels and draws
 * nothing in the margin.
 */
package com.prisario.richeditorlibrary;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

public class RichTextLeftOneLineMargin implements LeadingMarginSpan {
    private int indentCount;
    /**
     * Zero until setStandMarginWidth is called, so a fresh span indents nothing; set it before the
     * text is laid out.
     */
    private int standMarginWidth;

    private boolean onlyLine = false;

    public RichTextLeftOneLineMargin(int indentCount) {
        this.indentCount = indentCount;
        if (onlyLine) {
            new LeadingMarginSpan.Standard(standMarginWidth * indentCount, 0);
        } else {
            new LeadingMarginSpan.Standard(standMarginWidth * indentCount);
        }
    }

    public void setStandMarginWidth(int standMarginWidth) {
        this.standMarginWidth = standMarginWidth;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // onlyLine is false, so every line gets the full margin; for example, width 40 and indent
        // 2 give 80 px.
        if (!first && onlyLine) {
            return 0;
        } else {
            return standMarginWidth * indentCount;
        }
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {

    }
}
