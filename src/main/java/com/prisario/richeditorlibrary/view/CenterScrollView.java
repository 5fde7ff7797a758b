/*
 * A NestedScrollView that centers its single child vertically while the child fits and pins it to
 * the top once the child is taller. The check runs after each size change, posted so that heights
 * are settled first.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

public class CenterScrollView extends NestedScrollView {

    public CenterScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posting defers the check until the current layout pass is done, so both heights reflect
        // the new size.
        post(this::updateChildGravity);
    }

    private void updateChildGravity() {
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        // Only FrameLayout params carry gravity; a child with other params is left as is.
        if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
        // Equal heights count as fitting. Example: a 400 px child in a 600 px view is centered,
        // while a 900 px child goes to TOP.
        if (child.getHeight() <= getHeight()) {
            if (params.gravity == Gravity.CENTER) {
                return;
            }
            params.gravity = Gravity.CENTER;
        } else {
            // -1 is FrameLayout's unset gravity and is left alone. Any other value, including
            // CENTER from before, is set to TOP.
            if (params.gravity == -1) {
                return;
            }
            params.gravity = Gravity.TOP;
        }
        // Only reached when gravity changed; setting the params requests the layout that applies
        // it.
        child.setLayoutParams(params);
    }
}
