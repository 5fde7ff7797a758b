/*
 * An ISquare that keeps the measured width and sets the height to the width times the ratio, both
 * as EXACTLY specs. SquareFactory uses it by default.
 */
package com.android.ijoysoftlib.view.square.factory;

import android.view.View;

public class SquareAdjustWidthFactory implements SquareFactory.ISquare {
    private float mRatio;

    SquareAdjustWidthFactory(float ratio) {
        mRatio = ratio <= 0 ? 1 : ratio;
    }

    @Override
    public int[] makeSquareSpec(int measuredWidth, int measuredHeight) {
            // 宽度不变
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);
            // Example: a width of 200 with ratio 1.5 gives a height of 300. Fractional results are
            // truncated.
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (measuredWidth * mRatio), View.MeasureSpec.EXACTLY);
            return new int[]{widthMeasureSpec, heightMeasureSpec};
    }
}
