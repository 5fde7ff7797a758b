/*
 * Gives an image view the shape its ISquare defines, using specs derived from the parent's offered
 * size and passing them to the image view's own measuring.
 */
package com.android.ijoysoftlib.view.square;

import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.ijoysoftlib.view.square.factory.SquareFactory;

/**
 * Image view which has the same width and height
 */
public class SquareImageView extends AppCompatImageView {
    private SquareFactory.ISquare mSquare;

    public void setSquare(SquareFactory.ISquare square) {
        mSquare = square;
    }

    public SquareImageView(android.content.Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors read the same squareFactory and squareRatio attributes, so views
        // inflated either way are sized alike.
        mSquare = SquareFactory.create(context, attrs);
    }

    public SquareImageView(android.content.Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSquare = SquareFactory.create(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先按默认尺寸设置宽高，再调整成正方形
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // The returned specs are EXACTLY, so the size of the drawable does not change the final
        // view size.
        int[] specs = mSquare.makeSquareSpec(getMeasuredWidth(), getMeasuredHeight());
        super.onMeasure(specs[0], specs[1]);
    }
}
