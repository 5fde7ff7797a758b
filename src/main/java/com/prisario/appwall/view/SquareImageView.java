/*
 * Measures as an ImageView, then replaces the height with the measured width times mRatio.
 * setRatio asks for a new layout only when the ratio actually changes.
 */
package com.prisario.appwall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose height follows its width: height = width * ratio (1, a square, by default), as
 * the gift posters use it.
 */
public class SquareImageView extends ImageView {
    private float mRatio = 1f;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        if (mRatio != ratio) {
            mRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The product is truncated and the height spec is ignored; for example, width 301 and
        // ratio 0.5 give height 150.
        setMeasuredDimension(width, (int) (width * mRatio));
    }
}
