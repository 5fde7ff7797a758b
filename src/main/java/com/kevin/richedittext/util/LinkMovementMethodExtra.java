/*
 * A movement method that catches a finger lift over a URLSpan and offers the span's url to a
 * LinkClickListener. If the listener returns true, the event is consumed. Otherwise
 * ArrowKeyMovementMethod handles it and the cursor moves as in a normal edit field. Only ACTION_UP
 * is examined, so presses and drags always pass through unchanged.
 */
package com.kevin.richedittext.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement for the editable rows: keeps the cursor movement of an edit field, and a tap on a link
 * (URLSpan) goes to the listener instead of opening it. When the listener does not take the click,
 * the tap places the cursor as usual.
 */
public class LinkMovementMethodExtra extends ArrowKeyMovementMethod {

    private final LinkClickListener listener;

    public LinkMovementMethodExtra(LinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            // The touch is converted from view to layout coordinates by removing the padding and
            // adding the scroll, so the right character is found even in a scrolled field.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                URLSpan[] links = buffer.getSpans(off, off, URLSpan.class);
                // getOffsetForHorizontal returns the nearest offset even for a tap past the end of
                // a line. The checks on buffer length and line right stop empty space from
                // counting as a link tap. The listener is asked last, only once the tap is known
                // to be on a link.
                if (links.length != 0 && off < buffer.length()
                        && x <= layout.getLineRight(line) && listener.onLinkClick(links[0].getURL())) {
                    return true;
                }
            }
        }
        // This is also reached when the listener declines the link, so the tap still places the
        // cursor.
        return super.onTouchEvent(widget, buffer, event);
    }

    public interface LinkClickListener {
        boolean onLinkClick(String linkUrl);
    }
}
