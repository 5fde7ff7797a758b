/*
 * An ISquare that sizes both dimensions to the smaller measured side times the ratio, so the
 * result fits inside the offered space when the ratio is at most 1.
 */
package com.android.ijoysoftlib.view.square.factory;

import android.view.View;

public class SquareWithMinFactory implements SquareFactory.ISquare {
    private float mRatio;

    SquareWithMinFactory(float ratio) {
        mRatio = ratio <= 0 ? 1 : ratio;
    }

    @Override
    public int[] makeSquareSpec(int measuredWidth, int measuredHeight) {
            // Example: 400 by 300 with ratio 0.5 gives 150 by 150.
            int min = (int) (Math.min(measuredWidth, measuredHeight) * mRatio);
            // 宽度高度都用最小边的长度
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(min, View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(min, View.MeasureSpec.EXACTLY);
            return new int[]{widthMeasureSpec, heightMeasureSpec};
    }
}
