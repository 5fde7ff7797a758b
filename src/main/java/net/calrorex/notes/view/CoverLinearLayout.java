/*
 * LinearLayout whose height is always 1.25 times its measured width, whatever height the parent
 * offers; e.g. 400 px wide gives 500 px tall.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CoverLinearLayout extends LinearLayout {

    public CoverLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize(0, spec) yields the spec size, or 0 when the spec is UNSPECIFIED, which
        // then makes the height 0 too.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // 高度为宽度的1.25倍
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() * 1.25), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
