/*
 * A FrameLayout whose constructors and size-change callback all pass straight through to the
 * superclass, so it measures and lays out like a plain FrameLayout.
 */
package com.prisario.richeditorlibrary.view.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HeighChangeLayout extends FrameLayout {

    public HeighChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeighChangeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    public HeightChangeListener getListener() {
        return null;
    }

    public void setListener(HeightChangeListener listener) {
    }

    /**
     * Declares no methods, so an implementation needs to provide nothing.
     */
    public interface HeightChangeListener {

    }
}
