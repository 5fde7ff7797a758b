/*
 * Draws a row of ten rounded vertical bars, centred on the view's height, that pulse as a wave
 * while recording. init sets fixed bar heights, the paint and an endless linear ValueAnimator
 * whose phase runs from 0 to 2π every 800 ms. Each animator update stores the phase and
 * invalidates, and onDraw scales every bar by a sine of that phase. startVoiceAnimator and
 * stopVoiceAnimator switch between the moving wave and a still frame, and onSizeChanged supplies
 * the height used for centring.
 */
package com.prisario.richeditorlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lb.library.DensityUtils;

import tool.notepad.notes.notebooks.R;

public class RecordAudioView extends View {
    /**
     * Base bar lengths in pixels, filled in init as a 4, 8, 12, 8, 4 dp pattern repeated twice.
     */
    private int[] voiceColumn = new int[10];
    private Paint mPaint;
    private float voiceColumnWidth;
    private ValueAnimator voiceAnimator;
    private boolean cancelAnimator;
    /**
     * Horizontal step between bars; bar i is drawn at x = columnSpace * (i + 1), so the ten bars
     * span about 60 dp.
     */
    int columnSpace;
    private int viewColor = Color.WHITE;
    private int height;
    private float animatedValue;

    public RecordAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setViewColor(int viewColor) {
        this.viewColor = viewColor;
        if (mPaint != null) {
            mPaint.setColor(viewColor);
        }
        invalidate();
    }

    public RecordAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stays 0 until the first layout pass, so bars drawn before then are centred on y = 0.
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double sinValue = 0;
        for (int i = 0; i < voiceColumn.length; i++) {
            // Each bar's phase is a quarter period ahead of the previous one, so bars 0 and 8 move
            // together and the peak travels across the row.
            sinValue = Math.sin(animatedValue + i * Math.PI / 4);
            // When stopped, the sine is held at 1, so every bar freezes at its tallest length.
            if (cancelAnimator) {
                sinValue = 1;
            }
            // voiceColumn[i] / 2 is integer division: a 12 px bar gets a 6 px swing, so it runs
            // from 6 to 18 px and freezes at 18 px.
            double currentHeight = voiceColumn[i] + voiceColumn[i] / 2 * sinValue;
            canvas.drawLine(columnSpace * (i + 1), (float) ((height - currentHeight) / 2), columnSpace * (i + 1), (float) ((height + currentHeight) / 2), mPaint);
        }
    }

    public void init(Context context) {
        columnSpace = DensityUtils.dp2px(getContext(), 6);
        viewColor = context.getResources().getColor(R.color.color_theme);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(viewColor);
        voiceColumnWidth = DensityUtils.dp2px(context, 2.2f);
        mPaint.setStrokeWidth(voiceColumnWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        voiceAnimator = ValueAnimator.ofFloat(0, (float) (Math.PI * 2));
        voiceAnimator.setInterpolator(new LinearInterpolator());
        voiceAnimator.setDuration(800);
        voiceAnimator.setRepeatCount(ValueAnimator.INFINITE);
        voiceAnimator.setRepeatMode(ValueAnimator.RESTART);
        voiceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        voiceColumn[0] = voiceColumn[4] = voiceColumn[5] = voiceColumn[9] = DensityUtils.dp2px(context, 4);
        voiceColumn[1] = voiceColumn[3] = voiceColumn[6] = voiceColumn[8] = DensityUtils.dp2px(context, 8);
        voiceColumn[2] = voiceColumn[7] = DensityUtils.dp2px(context, 12);
    }

    public void startVoiceAnimator() {
        cancelAnimator = false;
        // If the animator is already going, only the stopped flag is cleared, so a second start
        // does not reset the phase.
        if (voiceAnimator.isStarted() || voiceAnimator.isRunning()) {
            return;
        }
        voiceAnimator.start();
    }

    public void stopVoiceAnimator() {
        // Order matters: cancel first so no later update overwrites the phase, then reset it and
        // redraw the frozen frame.
        voiceAnimator.cancel();
        animatedValue = 0f;
        cancelAnimator = true;
        invalidate();
    }


}
