/*
 * Draws a rounded button that doubles as a download progress bar, in one of three states held in
 * state: 0 shows defaultText, 1 fills a bar by progress, 2 shows loadedText. The constructor reads
 * colours, texts, radius and text size from XML attributes, then init builds the three paints from
 * them. onSizeChanged creates backgroundRect, which all three draw methods use, and setProgress or
 * setState switch the state and request a redraw.
 */
package net.calrorex.notes.model.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DensityUtils;
import tool.notepad.notes.notebooks.R;

public class ButtonProgressView extends View {
    private Paint bgPaint;
    private float radius;
    private Paint progressPaint;
    private Paint textPaint;
    private int defaultBackgroundColor;
    private int loadingBackgroundColor;
    private int progressBackgroundColor;
    private int defaultTextColor;
    private int loadedTextColor;

    private String defaultText;
    private String loadedText;

    private float textSize;

    private int mWidth;
    private int mHeight;
    private RectF backgroundRect;

    // 0: 未下载, 1: 下载中, 2: 已下载
    private int state;

    /**
     * Percent complete, 0 to 100; drawProgress turns it into a share of the width.
     */
    private float progress;

    /**
     * Fallback size in dp, converted to pixels in onMeasure when the parent does not fix the size.
     */
    private int defaultWidth = 100;
    private int defaultheight = 40;

    public ButtonProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ButtonProgressView, 0, 0);
        radius = typedArray.getDimension(R.styleable.ButtonProgressView_radius, 0f);
        defaultBackgroundColor = typedArray.getInteger(R.styleable.ButtonProgressView_defaultBackgroundColor, Color.BLUE);
        loadingBackgroundColor = typedArray.getInteger(R.styleable.ButtonProgressView_loadingBackgroundColor, Color.GRAY);
        progressBackgroundColor = typedArray.getInteger(R.styleable.ButtonProgressView_progressBackgroundColor, Color.BLUE);
        defaultTextColor = typedArray.getInteger(R.styleable.ButtonProgressView_defaultTextColor, Color.WHITE);
        loadedTextColor = typedArray.getInteger(R.styleable.ButtonProgressView_loadedTextColor, Color.WHITE);
        defaultText = typedArray.getString(R.styleable.ButtonProgressView_defaultText);
        loadedText = typedArray.getString(R.styleable.ButtonProgressView_loadedText);
        textSize = typedArray.getDimension(R.styleable.ButtonProgressView_btnTextSize, 28f);
        // Recycle only after every attribute has been read; the array can't be used afterwards.
        typedArray.recycle();

        // init must come after the attribute reads, since the paints take their starting colours
        // and text size from those fields.
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureSize(DensityUtils.dp2px(getContext(), defaultWidth), widthMeasureSpec);
        int height = measureSize(DensityUtils.dp2px(getContext(), defaultheight), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * 取所给模式最小的大小:默认大小与所给大小取最小,最好不要超过父控件的大小
     */
    private int measureSize(int defaultSize, int measureSpec) {
        // With a default of 200 px: EXACTLY 300 gives 300, AT_MOST 150 gives 150, AT_MOST 400
        // gives 200, and UNSPECIFIED gives 200.
        int result = defaultSize;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, size);
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // backgroundRect stays null until the first size change, so drawing relies on layout
        // having happened.
        backgroundRect = new RectF(0, 0, w, h);
    }

    private void init() {
        bgPaint = new Paint();
        bgPaint.setColor(defaultBackgroundColor);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2f));
        progressPaint = new Paint();
        progressPaint.setColor(progressBackgroundColor);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2f));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setColor(defaultTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Colours are set again on each draw because the same paints serve all states; state 1
        // only changes the background paint, as it draws no text, and states outside 0 to 2 draw
        // nothing.
        switch (state) {
            case 0:
                textPaint.setColor(defaultTextColor);
                bgPaint.setColor(defaultBackgroundColor);
                drawDefault(canvas);
                break;
            case 1:
                bgPaint.setColor(loadingBackgroundColor);
                drawProgress(canvas);
                break;
            case 2:
                textPaint.setColor(loadedTextColor);
                bgPaint.setColor(progressBackgroundColor);
                drawFinish(canvas);
                break;
            default:
                break;
        }
    }

    /**
     * 绘制未下载状态
     */
    private void drawDefault(Canvas canvas) {
        canvas.drawRoundRect(backgroundRect, radius, radius, bgPaint);
        int x = getWidth() / 2;
        // Text is centred horizontally by the paint's CENTER alignment at half the width; the
        // baseline comes from DensityUtils for the vertical middle.
        float y = DensityUtils.getTextBaseLine(textPaint, getHeight() / 2);
        canvas.drawText(defaultText, x, y, textPaint);
    }

    /**
     * 绘制加载中状态
     */
    private void drawProgress(Canvas canvas) {
        canvas.save();
        canvas.drawRoundRect(backgroundRect, radius, radius, bgPaint);
        // For a 200 px wide view at progress 40 the filled part is 80 px.
        float progressWidth = mWidth * progress / 100;
        RectF progressRect = new RectF(0, 0, progressWidth, mHeight);
        // Clipping to the progress strip and redrawing the whole rounded rectangle keeps the
        // rounded left corners on the fill; restore removes the clip so later drawing is not cut
        // off.
        canvas.clipRect(progressRect);
        canvas.drawRoundRect(backgroundRect, radius, radius, progressPaint); // 绘制进度
        canvas.restore();
    }

    /**
     * 绘制已下载状态
     */
    private void drawFinish(Canvas canvas) {
        canvas.drawRoundRect(backgroundRect, radius, radius, bgPaint);
        int x = getWidth() / 2;
        float y = DensityUtils.getTextBaseLine(textPaint, getHeight() / 2);
        canvas.drawText(loadedText, x, y, textPaint);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // Only exactly 100 marks the download done; any other value, 0 included, puts the button
        // in the loading state.
        if (progress == 100) {
            state = 2;
        } else {
            state = 1;
        }
        invalidate();
    }

    public int getState() {
        return state;
    }

    /**
     * No range check: any value is stored, and onDraw draws nothing for values other than 0, 1 and
     * 2.
     */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }
}
