/*
 * A square frame layout that rounds all four corners of a GradientDrawable background. The radius
 * is scaled to the view's width relative to the screen width and is recomputed on every size
 * change.
 */
package com.prisario.richeditorlibrary.editor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.android.ijoysoftlib.view.square.SquareFrameLayout;
import com.lb.library.DensityUtils;
import com.lb.library.L;
import com.lb.library.ScreenUtils;

public final class MyFrameLayout extends SquareFrameLayout {


    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setCornerRadii(int nowWidth) {
        Drawable drawable = getBackground();
        // Only GradientDrawable backgrounds are changed. Any other background keeps its shape.
        if (drawable instanceof GradientDrawable) {
            Context context = getContext();
            if(context == null) return;
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // Guards the division below against a zero or negative screen width.
            if (screenWidth <= 0)
                return;
            // The radius is 6dp scaled by width/screenWidth, plus a 2dp floor. If dp2px gives 12
            // and 4 on a 1080px screen, a 540px-wide view gets 12*540/1080 + 4 = 10px.
            float rx = (nowWidth * 1.0f) * DensityUtils.dp2px(context,6.0f) / screenWidth + DensityUtils.dp2px(context,2.0f);
            ((GradientDrawable) drawable).setCornerRadius(rx);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //更新圆角
        try {
            // Any exception is logged rather than thrown out of layout.
            setCornerRadii(w);
        }catch (Exception e){
            L.e("myout", e.toString());
        }
    }
}
