/*
 * Draws a circular download indicator: a translucent disc, a white ring, a theme-colored arc that
 * starts at the top and grows clockwise with progress, and a percentage in the centre. The state
 * decides what is drawn: 0 and 3 hide the view, 1 shows an empty arc with 0%, and 2 shows the
 * current progress. onMeasure makes the view square, and onSizeChanged derives the stroke width
 * and text size from its width.
 */
package net.calrorex.notes.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import tool.notepad.notes.notebooks.R;

public class DownloadProgressView extends View {

    private Paint backgroundPaint, ringPaint, progressPaint, textPaint;
    private float strokeWidth;

    private String progressText;
    private Rect textBounds;

    private int state = 0;// 0、3-隐藏，1-可下载，2-下载中
    private float progress;// 下载进度

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        backgroundPaint.setColor(0x4D000000);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(getResources().getColor(R.color.color_theme));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textBounds = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the smaller side for both dimensions, so drawing code that works only from the
        // width also fits the height.
        int minWidth = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(minWidth, minWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke is one twentieth of the width. The ring is half a pixel thinner, so the arc
        // drawn on top covers it. For a width of 200: stroke 10, ring 9.5, text size about 66.7.
        strokeWidth = w / 20f;
        ringPaint.setStrokeWidth(strokeWidth - 0.5f);
        progressPaint.setStrokeWidth(strokeWidth);
        textPaint.setTextSize(w / 3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Hidden states draw nothing; setState also marks the view GONE for them.
        if (state == 3 || state == 0)
            return;
        // Because the view is square, half the width is both the radius and the centre coordinate.
        float w = (float) getWidth() / 2;
        //1.绘制背景
        drawBackground(canvas, w);
        //绘制圆环
        drawRing(canvas, w);
        float mProgress = 0;
        if (1 == state) {
            //可下载
            drawProgressArc(canvas, 0);
        } else if (2 == state) {
            drawProgressArc(canvas, progress);
            mProgress = progress;
        } else {
            return;
        }
        drawText(canvas, w, mProgress);
    }

    //绘制背景
    private void drawBackground(Canvas canvas, float w) {
        float r = w - .5f;
        canvas.drawCircle(w, w, r, backgroundPaint);
    }

    //绘制圆环
    private void drawRing(Canvas canvas, float w) {
        // Insetting the radius by half the stroke keeps the whole stroke inside the view.
        float r = w - strokeWidth / 2;
        canvas.drawCircle(w, w, r, ringPaint);
    }

    //绘制进度
    private void drawProgressArc(Canvas canvas, float progress) {
        // The oval uses the same half-stroke inset as the ring, so the arc lies exactly on it.
        RectF oval = new RectF(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);
        // Progress is a fraction, so 0.25 sweeps 90 degrees. A start angle of 270 is the top of
        // the circle, because Android measures angles clockwise from 3 o'clock.
        float sweepAngle = progress * 360;
        canvas.drawArc(oval, 270, sweepAngle, false, progressPaint);
    }

    //绘制文本
    private void drawText(Canvas canvas, float w, float progress) {
        // The cast truncates, so 0.999 shows as 99%.
        progressText = (int) (progress * 100) + "%";
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);
        // Drops the baseline by half the text height to centre the text vertically. With a text
        // bounds height of 40, the baseline sits at w + 20.
        canvas.drawText(progressText, w, w + textBounds.height() / 2f, textPaint);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Setting the same state again skips both the visibility change and the redraw.
        if (this.state == state)
            return;
        this.state = state;
        setVisibility(state == 3 || state == 0 ? GONE : VISIBLE);
        invalidate();
    }

    public void setProgress(float progress) {
        // The value is not clamped, and every call triggers a redraw.
        this.progress = progress;
        invalidate();
    }


}
