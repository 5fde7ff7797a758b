/*
 * A LinearLayout that shows each touch event dispatched to it to one optional observer before
 * handling it as usual; the observer cannot consume or change the outcome, because the superclass
 * result is always returned.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class TouchLinearLayout extends LinearLayout {
    private OnDispatchTouchListener dispatchTouchListener;

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no listener set, dispatch behaves exactly like a plain LinearLayout.
        if (dispatchTouchListener != null) {
            dispatchTouchListener.onDispatchTouch(this, event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnDispatchTouchListener(OnDispatchTouchListener listener) {
        this.dispatchTouchListener = listener;
    }

    public interface OnDispatchTouchListener {
        void onDispatchTouch(View v, MotionEvent event);
    }
}
