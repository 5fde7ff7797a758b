/*
 * Previews a brush by drawing a sample stroke along a cosine wave. buildWavePoints turns the
 * padded view size and peak count into a point list. refreshBrush configures a Brush from
 * BrushFactory with the current type, colour and size. onDraw passes both to BrushFactory.draw.
 * Setters that change the brush or peak count rebuild the affected part and invalidate.
 */
package com.prisario.richeditorlibrary.doodle;

import brush.Brush;
import brush.BrushFactory;
import brush.BrushType;
import brush.StrokeMode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

import util.DensityUtils;

public class PreviewView extends View {
    private Brush brush;

    // 笔刷参数
    private BrushType brushType = BrushType.LINE;
    private int brushColor = Color.BLACK;
    private int brushSize = 16;

    // 预览波形参数
    private int wavePeaksCount = 3;
    /**
     * Filled only by buildWavePoints, so it is empty until the first size change or peak-count
     * change.
     */
    private LinkedList<PointF> wavePoints = new LinkedList<>();
    /**
     * Holds dp until the constructor converts it once to pixels. After that it is the horizontal
     * gap between wave points.
     */
    private int pointStep = 2; // dp

    public PreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        pointStep = DensityUtils.dpToPx(context, pointStep);
        refreshBrush();
    }

    /**
     * 刷新笔刷及需要预览的图形
     */
    private void refreshBrush() {
        if (brush == null) {
            // A brush is created only when none exists, which is why setBrushType clears it first.
            // The eraser is previewed as a black line brush.
            brush = BrushFactory.create(getContext(), brushType == BrushType.ERASER ? BrushType.LINE : brushType);
        }
        brush.setColor(brushType == BrushType.ERASER ? Color.BLACK : brushColor);
        brush.setSize(brushSize);
        brush.setStrokeMode(StrokeMode.CURVE);
    }

    /**
     * 构建波形点列表
     */
    private void buildWavePoints() {
        wavePoints.clear();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int width = getWidth() - paddingLeft - getPaddingRight();
        int height = getHeight() - paddingTop - getPaddingBottom();
        // Pixel width of one wave period, using integer division: a width of 300 with 3 peaks
        // gives 100.
        int peak = width / wavePeaksCount;
        int amplitude = height >> 1;
        int horizontal = paddingTop + amplitude;
        float x = 0;
        // The loop includes x equal to width, so the last point can sit on the right padded edge.
        while (x <= width) {
            // x % peak restarts the phase every period, so each period starts at a peak. y is
            // subtracted because screen y grows downward. For example, with peak 100 and x 50,
            // radians is π and y is -amplitude, so the point lands on the bottom padded edge.
            double radians = 2 * Math.PI * (x % peak) / peak;
            float y = (float) (amplitude * Math.cos(radians));
            wavePoints.add(new PointF(paddingLeft + x, horizontal - y));
            x += pointStep;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Mark brushes are drawn shifted down by half the brush size. The shift is undone
        // afterwards so the canvas matrix is left as it was.
        int translate = brushType == BrushType.MARK ? (brushSize / 2) : 0;
        canvas.translate(0, translate);
        BrushFactory.draw(canvas, brush, wavePoints);
        canvas.translate(0, -translate);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // getWidth and getHeight already report the new size when this runs, so the points match
        // it.
        buildWavePoints();
    }

    /**
     * 设置画笔颜色，将会影响预览波形的颜色及笔刷的颜色
     *
     * @param color 新颜色
     */
    public void setBrushColor(int color) {
        brushColor = color;
        refreshBrush();
        invalidate();
    }

    /**
     * 设置画笔大小，将会影响预览波形的大小及笔刷的大小
     *
     * @param size 新尺寸
     */
    public void setBrushSize(int size) {
        brushSize = size;
        refreshBrush();
        invalidate();
    }

    /**
     * 设置笔刷的类型
     *
     * @param brushType 新的类型
     */
    public void setBrushType(BrushType brushType) {
        if (this.brushType != brushType) {
            this.brushType = brushType;
            brush = null;
            refreshBrush();
            invalidate();
        }
    }

    /**
     * 设置波形的峰数量，将会影响预览的波形显示
     *
     * @param peaksCount 峰的数量
     */
    public void setWavePeaksCount(int peaksCount) {
        // Zero or negative counts are clamped to one peak.
        if (peaksCount <= 0) peaksCount = 1;
        if (wavePeaksCount != peaksCount) {
            wavePeaksCount = peaksCount;
            buildWavePoints();
            invalidate();
        }
    }

}
