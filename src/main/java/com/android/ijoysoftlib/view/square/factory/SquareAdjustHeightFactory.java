/*
 * An ISquare that keeps the measured height and sets the width to the height times the ratio, both
 * as EXACTLY specs.
 */
package com.android.ijoysoftlib.view.square.factory;

import android.view.View;

public class SquareAdjustHeightFactory implements SquareFactory.ISquare {
    private float mRatio;

    SquareAdjustHeightFactory(float ratio) {
        // A ratio of zero or below becomes 1, which gives a square.
        mRatio = ratio <= 0 ? 1 : ratio;
    }

    @Override
    public int[] makeSquareSpec(int measuredWidth, int measuredHeight) {
            // The cast truncates: a height of 301 with ratio 0.5 gives a width of 150.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (measuredHeight * mRatio), View.MeasureSpec.EXACTLY);
            // 高度不变
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);
            return new int[]{widthMeasureSpec, heightMeasureSpec};
    }
}
