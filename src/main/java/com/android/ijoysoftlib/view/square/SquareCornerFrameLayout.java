/*
 * Combines the rounded-corner clipping from CornerFrameLayout with square sizing. onMeasure
 * records the parent's offered size, asks the ISquare for exact specs, then measures the children
 * with those specs.
 */
package com.android.ijoysoftlib.view.square;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.ijoysoftlib.view.square.factory.SquareFactory;

public class SquareCornerFrameLayout extends CornerFrameLayout {
    private SquareFactory.ISquare mSquare;

    public void setSquare(SquareFactory.ISquare
            square) {
        mSquare = square;
    }

    public SquareCornerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mSquare = SquareFactory.create(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mSquare != null) {
            // getDefaultSize gives the spec size for EXACTLY and AT_MOST, but 0 for UNSPECIFIED.
            int measuredWidth = getDefaultSize(0, widthMeasureSpec);
            int measuredHeight = getDefaultSize(0, heightMeasureSpec);
            setMeasuredDimension(measuredWidth, measuredHeight);
            int[] specs = mSquare.makeSquareSpec(getMeasuredWidth(), getMeasuredHeight());
            // forceLayout flags only this view for a fresh measure and layout, without asking the
            // parent to lay out again.
            forceLayout();
            super.onMeasure(specs[0], specs[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
