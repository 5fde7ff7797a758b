/*
 * Adds no behaviour to RelativeLayout; both constructors only pass through, so the view can be
 * created in code and inflated from XML.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The row of a grid note: holds the note card, its 3-D picture and the function menu that
 * SlideLayoutUtil slides in from the right edge (by the menu's right margin).
 */
public class SlidingLayoutView extends RelativeLayout {

    public SlidingLayoutView(Context context) {
        super(context);
    }

    public SlidingLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
