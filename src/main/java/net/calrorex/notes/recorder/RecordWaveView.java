/*
 * Draws a row of up to 60 vertical rounded bars, centred on the view's middle, from the volume
 * values pushed in through setWaveData. Once 60 values are held, each new value drops the oldest.
 * Bar width and colour come from styled attributes, and onMeasure spaces the bars so that 60 of
 * them fill the measured width. Nothing is drawn while the state is -1, and a new value only
 * triggers a redraw while setRecording has set the state to 1.
 */
package net.calrorex.notes.recorder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import tool.notepad.notes.notebooks.R;

public class RecordWaveView extends View {

    private Paint mPaint;

    private final int mPaintColor;
    private final float mLineWidth;
    private float mGapWidth = 0;

    private final int MAX_COUNT = 60;

    //录音音频数据
    private final List<Float> mVoiceValueList = new ArrayList<>();

    private int height;
    private float centerY;

    /**
     * -1 hides the wave in onDraw, and 1 lets setWaveData request redraws; other values keep
     * drawing enabled but add no redraws.
     */
    private int mState = -1;


    public RecordWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RecordWaveView, defStyleAttr, 0);
        mLineWidth = ta.getDimension(R.styleable.RecordWaveView_waveStrokeWidth, DensityUtils.dp2px(context, 2));
        mPaintColor = ta.getColor(R.styleable.RecordWaveView_waveColor, context.getResources().getColor(R.color.color_theme));
        ta.recycle();
        init();
    }

    public RecordWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mPaintColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setRecording(int state) {
        mState = state;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Spreads the space left after 60 bars over the 59 gaps between them; e.g. width 600px
        // with 4px bars gives (600 - 240) / 59 ≈ 6.1px.
        mGapWidth = (getMeasuredWidth() - MAX_COUNT * mLineWidth) / (MAX_COUNT - 1);
        height = getMeasuredHeight();
        centerY = height / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mState == -1) {
            return;
        }
        // 前面空出不画的条数
        int gap = MAX_COUNT - mVoiceValueList.size();
        // Bars are right-aligned: with 10 values, gap is 50, so slots 50..59 draw values 0..9 and
        // the newest value sits at the right edge.
        for (int i = 0; i < MAX_COUNT; i++) {
            if (i < gap) {
                continue;
            }
            // 画的x坐标
            float x = i * (mLineWidth + mGapWidth) + mLineWidth / 2;
            // 画的y坐标
            int minDis = 2;
            // Half the bar length is a 2px minimum plus the rest of the half-height, scaled by
            // value/120; e.g. height 100 and value 60 give 2 + 48 * 0.5 = 26, so the bar spans
            // centerY ± 26.
            float y = minDis + (height / 2f - minDis) * (mVoiceValueList.get(i - gap) / 120f);
            canvas.drawLine(x, centerY - y, x, centerY + y, mPaint);
        }
    }

    /**
     * 音频音量
     */
    public void setWaveData(float value) {
        // Removing the head before adding keeps the list at most MAX_COUNT long.
        if (mVoiceValueList.size() >= MAX_COUNT) {
            mVoiceValueList.remove(0);
        }
        if (mVoiceValueList.size() != 0) {
            // volume 用来保证波谷小于某些值，不能太低
            float lastValue = mVoiceValueList.get(mVoiceValueList.size() - 1);
            int max = 25;
            // Any drop of 25 or more from the previous value is limited to last - 25 (last 80, new
            // 40 gives 55), while rises are stored as given.
            float volume = lastValue - value >= max ? lastValue - max : value;
            mVoiceValueList.add(volume);
        } else {
            mVoiceValueList.add(value);
        }
        if (mState == 1) {
            invalidate();
        }
    }
}
