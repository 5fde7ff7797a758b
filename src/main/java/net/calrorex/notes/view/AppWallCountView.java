/*
 * Draws a white count string centered in a small square, in the same way as the 13 dp number view
 * but with an 8 dp base size. The square is the font's ascent-to-descent height plus 3 dp, and
 * strings of two or more characters shrink to 72 percent, so "12" is drawn at 5.76 dp.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class AppWallCountView extends View {
    private Paint paint;
    private float textSize;
    private String text = "7";

    public AppWallCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        textSize = dp2px(getContext(), 8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text != null && text.length() > 1) {
            paint.setTextSize(textSize * 0.72f);
            canvas.drawText(text.toString(), (getWidth() / 2f), getTextBaseLine(paint, (getHeight() / 2f)) - 0.5f, paint);
        } else {
            paint.setTextSize(textSize);
            canvas.drawText(text.toString(), (getWidth() / 2f) - 0.5f, getTextBaseLine(paint, (getHeight() / 2f)) - 2f, paint);
        }

    }

    /**
     * Stores the new string and invalidates so onDraw repaints; measurement does not depend on the
     * text.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public static float getTextBaseLine(Paint paint, float y) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return y - fontMetrics.descent + ((fontMetrics.bottom - fontMetrics.top) / 2);

    }

    /**
     * Ceiling of descent minus ascent, the height used for both sides of the square.
     */
    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Ignores the incoming specs and forces both sides to one EXACTLY size, after restoring the
     * full text size that onDraw may have changed.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        int size = MeasureSpec.makeMeasureSpec(getTextHeight(paint) + dp2px(getContext(), 3), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }
}
