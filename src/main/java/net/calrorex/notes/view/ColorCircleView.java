/*
 * Draws a color swatch circle centered in the view. Unselected, it fills the circle with its color
 * and rings it with a stroke; selected, it draws just the ring with an optional drawable inside.
 * Colors, radius, stroke width and drawable come from styled attributes, and setCircleColor
 * repaints via postInvalidate.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import tool.notepad.notes.notebooks.R;

public class ColorCircleView extends View {
    private int mCircleColor;
    private int mStrokeColor;
    private float mStrokeWidth;
    private float mCircleRadius;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mSelectDrawable;

    public ColorCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index into R.styleable.ColorCircleView, so these indexes must
        // follow the order declared there; the defaults are red, gray, a 48 px radius and a 1 px
        // stroke.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColorCircleView);
        mCircleColor = array.getColor(0, Color.RED);
        mStrokeColor = array.getColor(3, Color.GRAY);
        mCircleRadius = array.getDimension(1, 48);
        mStrokeWidth = array.getDimension(4, 1);
        mPaint.setStrokeWidth(mStrokeWidth);
        int resId = array.getResourceId(2, 0);
        if (resId != 0) {
            mSelectDrawable = AppCompatResources.getDrawable(context, resId);
        }
        array.recycle();
        // Starts selected, so a new view shows the ring and drawable until setSelected(false) is
        // called.
        setSelected(true);
    }

    public void setCircleColor(int color) {
        this.mCircleColor = color;
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isSelected()) {
            drawSelectDrawable(canvas);
        } else {
            drawColorCircle(canvas);
        }
    }

    private void drawColorCircle(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setColor(mCircleColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, mCircleRadius, mPaint);

        mPaint.setColor(mStrokeColor);
        mPaint.setStyle(Paint.Style.STROKE);
        // The ring is centered at radius plus half the stroke width so its inner edge meets the
        // fill: radius 48 and stroke 4 put it at 50, covering 48 to 52.
        canvas.drawCircle(cx, cy, mCircleRadius + mStrokeWidth / 2.0f, mPaint);
    }

    private void drawSelectDrawable(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        mPaint.setColor(mStrokeColor);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, mCircleRadius + mStrokeWidth / 2.0f, mPaint);
        if (mSelectDrawable != null) {
            // The drawable is fitted to the circle's bounding square, with coordinates truncated
            // to ints.
            mSelectDrawable.setBounds((int) (cx - mCircleRadius), (int) (cy - mCircleRadius), (int) (cx + mCircleRadius), (int) (cy + mCircleRadius));
            mSelectDrawable.draw(canvas);
        }
    }

}
