/*
 * Draws one filled, anti-aliased circle centred in the view, in a colour that starts as opaque red
 * and is replaced through setColor, which also triggers a redraw.
 */
package com.prisario.richeditorlibrary.view.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorPreviewView extends View {
    private Paint paint;

    public ColorPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        paint.setColor(Color.argb(255, 0xff, 0x00, 0x00));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(), height = getHeight();
        // The radius is half the shorter side minus the largest of the four paddings: a 100x80
        // view with paddings 4, 6, 4, 2 gets 40 - 6 = 34.
        float radius = Math.min(width, height) / 2f;
        radius -= Math.max(Math.max(getPaddingLeft(), getPaddingRight()), Math.max(getPaddingTop(), getPaddingBottom()));
        canvas.drawCircle(width / 2f, height / 2f, radius, paint);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }
}
