/*
 * Picks the sizing rule for the square views. The attribute overload reads squareFactory and
 * squareRatio and hands them to the int overload, which maps the code to an ISquare
 * implementation.
 */
package com.android.ijoysoftlib.view.square.factory;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.android.ijoysoftlib.R;

public class SquareFactory {

    public interface ISquare {
        /**
         * @param measuredWidth measured width
         * @param measuredHeight measured height
         * @return measure specs for width and height
         */
        int[] makeSquareSpec(int measuredWidth, int measuredHeight);
    }

    public static SquareFactory.ISquare create(Context context, AttributeSet attrs) {
        // Without attributes the defaults, code 0 and ratio 1, give a square that keeps the width.
        int factory = 0;
        float ratio = 1f;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareLayout);
            factory = typedArray.getInt(R.styleable.SquareLayout_squareFactory, 0);
            ratio = typedArray.getFloat(R.styleable.SquareLayout_squareRatio, 1);
            typedArray.recycle();
        }
        return create(factory, ratio);
    }

    public static SquareFactory.ISquare create(int factory, float ratio) {
        SquareFactory.ISquare square;
        // Code 1 keeps the height and code 2 uses the smaller side. Any other value, including
        // unknown codes, keeps the width, so a non-null ISquare is always returned.
        if (factory == 1) {
            square = new SquareAdjustHeightFactory(ratio);
        } else if (factory == 2) {
            square = new SquareWithMinFactory(ratio);
        } else {
            square = new SquareAdjustWidthFactory(ratio);
        }
        return square;
    }
}
