/*
 * RelativeLayout that takes its width from the parent spec and forces its height to 1.25 times
 * that width, so a 320 px width measures as 400 px tall.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CoverRelativeLayout extends RelativeLayout {

    public CoverRelativeLayout(Context context,AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // 获取宽度
        int childWidthSize = getMeasuredWidth();
        // 高度为宽度的1.25倍
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // The cast truncates the product, e.g. a 321 px width gives 401.25 and so a 401 px height;
        // both specs are EXACTLY before the children are measured.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth()*1.25), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
