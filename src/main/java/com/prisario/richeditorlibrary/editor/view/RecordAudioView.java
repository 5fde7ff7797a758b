/*
 * Draws ten vertical round-capped bars whose heights ripple as a travelling sine wave. A repeating
 * 800 ms linear animator sweeps phase from 0 to 2π and invalidates on each frame, and onDraw
 * offsets each bar by π/4 per index. start and stop drive the animator, stop freezes the bars at
 * their tallest, and detaching from the window calls stop. The bar colour comes from a theme
 * resource unless setViewColor replaces it.
 */
package com.prisario.richeditorlibrary.editor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import util.DensityUtils;

import tool.notepad.notes.notebooks.R;

public class RecordAudioView extends View {

    private float strokeWidth;
    private int viewHeight;
    private int color = Color.WHITE;
    private Paint paint;
    /**
     * These are the base heights in pixels for the ten bars, filled in init. Each bar swings
     * between half and one and a half times its base height.
     */
    private int[] barHeights = new int[10];
    /**
     * The current wave angle in radians, from 0 to 2π. stop resets it to 0.
     */
    private float phase;
    private ValueAnimator animator;
    /**
     * The horizontal gap in pixels. Bar i is drawn at x = barSpacing*(i+1), so the last bar sits
     * at 10*barSpacing plus half a stroke.
     */
    int barSpacing;
    private boolean stopped;

    public RecordAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordAudioView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        barSpacing = DensityUtils.dpToPx(getContext(),6.0f);
        color = context.getResources().getColor(R.color.color_theme);
        // 初始化画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);// 建立画笔
        paint.setStyle(Paint.Style.STROKE);// 设置画笔样式为描边，空心
        paint.setColor(color);// 设置画笔颜色
        strokeWidth = DensityUtils.dpToPx(context,2.2f);
        paint.setStrokeWidth(strokeWidth);// 设置画笔宽度
        paint.setStrokeCap(Paint.Cap.ROUND);// 设置画笔线帽样式

        // 初始化动画变量
        animator = ValueAnimator.ofFloat(0, (float) (2 * Math.PI));
        // Linear timing advances the phase at a constant rate. Restarting after 2π is seamless
        // because sine repeats every 2π.
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });

        // 初始化条形高度
        barHeights[9] = barHeights[5] = barHeights[4] = barHeights[0] = DensityUtils.dpToPx(context,4.0f);
        // Together with the lines around it, this gives the pattern 4,8,12,8,4,4,8,12,8,4 dp,
        // which forms two peaks.
        barHeights[8] = barHeights[6] = barHeights[3] = barHeights[1] = DensityUtils.dpToPx(context,8.0f);
        barHeights[2] = barHeights[7] = DensityUtils.dpToPx(context,12.0f);
    }

    public void start() {
        stopped = false;
        // Calling start while the animator is already going does nothing, so repeated calls don't
        // restart the wave.
        if (!animator.isStarted() && !animator.isRunning()) {
            animator.start();
        }
    }

    public void stop() {
        // cancel keeps the last animated value, so phase is reset by hand and a redraw is
        // requested to show the frozen state.
        animator.cancel();
        phase = 0;

        stopped = true;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < barHeights.length; i++) {
            final double rate = Math.sin(phase + Math.PI * i / 4);
            // barHeights[i] / 2 is integer division. For example, a base of 8px gives 12px when
            // rate=1 (i=0 at phase π/2) and 4px when rate=-1.
            double barHeight = barHeights[i] + barHeights[i] / 2 * rate;
            // When stopped, every bar is held at its peak of base plus half base instead of
            // following the wave.
            if (stopped) {
                barHeight = barHeights[i] + barHeights[i] / 2;
            }
            float startX = barSpacing * (i + 1);
            // Each line is centred vertically, running from (viewHeight - h)/2 to (viewHeight +
            // h)/2.
            canvas.drawLine(startX, (float) ((viewHeight - barHeight) / 2f),
                    startX, (float) ((viewHeight + barHeight) / 2f), paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The height is cached for onDraw. Until the first size change it is 0, and bars are
        // centred on y=0.
        viewHeight = h;
    }


    /**
     * Overrides the theme colour set in init and redraws at once.
     */
    public void setViewColor(int viewColor) {
        color = viewColor;

        if (paint != null) {
            paint.setColor(color);
        }
        invalidate();
    }
}
