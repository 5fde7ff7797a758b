/*
 * A LinearLayout that rounds only the bottom corners of a GradientDrawable background. It uses a
 * radius scaled to the view's width relative to the screen width and recomputes it on every size
 * change.
 */
package com.prisario.richeditorlibrary.editor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lb.library.DensityUtils;
import com.lb.library.L;
import com.lb.library.ScreenUtils;

public final class MyLinearLayout extends LinearLayout {
    private float[] cornerRadii;

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setCornerRadii(int nowWidth) {
        Drawable drawable = getBackground();
        if (drawable instanceof GradientDrawable) {
            Context context = getContext();
            if(context == null) return;
            int screenWidth = ScreenUtils.getScreenWidth(context);
            if (screenWidth <= 0)
                return;
            // There is no 2dp floor here. If dp2px(6) gives 12 on a 1080px screen, a 540px-wide
            // view gets 12*540/1080 = 6px.
            float rx = (nowWidth * 1.0f) * DensityUtils.dp2px(context,6.0f) / screenWidth;
            // The array is created once and reused. It is passed to setCornerRadii again after
            // each update.
            if (cornerRadii == null)
                cornerRadii = new float[8];
            // GradientDrawable takes x/y pairs for top-left, top-right, bottom-right and
            // bottom-left. Zeroing the first four entries leaves the top corners square.
            cornerRadii[0] = 0;
            cornerRadii[1] = 0;
            cornerRadii[2] = 0;
            cornerRadii[3] = 0;
            cornerRadii[4] = rx;
            cornerRadii[5] = rx;
            cornerRadii[6] = rx;
            cornerRadii[7] = rx;
            ((GradientDrawable) drawable).setCornerRadii(cornerRadii);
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
