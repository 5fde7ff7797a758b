/*
 * Small square view that draws a short white string centered in itself. Its size is the height of
 * a 13 dp font plus 3 dp, whatever the parent asks for. Text longer than one character is drawn at
 * 72 percent of that font size so it fits, and setText triggers a redraw.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class AppWalNumView extends View {
    private Paint paint;
    private float textSize;
    private String text = "7";

    public AppWalNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        textSize = dp2px(getContext(), 13);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a two-character string such as "12" is drawn at 13 × 0.72 = 9.36 dp, a single
        // character at the full 13 dp with slightly different offsets.
        if (text != null && text.length() > 1) {
            paint.setTextSize(textSize * 0.72f);
            canvas.drawText(text.toString(), (getWidth() / 2f),
                    getTextBaseLine(paint, (getHeight() / 2f)) - 0.5f, paint);
        } else {
            paint.setTextSize(textSize);
            canvas.drawText(text.toString(), (getWidth() / 2f) - 0.5f,
                    getTextBaseLine(paint, (getHeight() / 2f)) - 2f, paint);
        }

    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * Turns a vertical center y into the baseline that centers the glyph box: y minus descent plus
     * half of bottom minus top.
     */
    public static float getTextBaseLine(Paint paint, float y) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return y - fontMetrics.descent
                + ((fontMetrics.bottom - fontMetrics.top) / 2);

    }

    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Resets the paint to full size because onDraw may have left it shrunk, so the measured size
     * never depends on the current text; width and height use the same EXACTLY spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        int size = MeasureSpec.makeMeasureSpec(
                getTextHeight(paint) + dp2px(getContext(), 3),
                MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }
}
