/*
 * Turns the line-drawing view into an eraser: strokes drawn with mPaint use the PorterDuff CLEAR
 * mode, so they wipe pixels from the bitmap instead of adding color. movePaint becomes a separate
 * opaque black round stroke, used instead of mPaint while isPreview is set.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class EraserDrawView extends LineDrawView {

    public EraserDrawView(Context context, int paintSize, int paintColor, String mFileName,
                          boolean mbSave, boolean isSaveFile) {
        super(context, paintSize, paintColor, mFileName, mbSave, isSaveFile);

        movePaint = new Paint();
        movePaint = new Paint(Paint.DITHER_FLAG);
        movePaint.setStyle(Paint.Style.STROKE);
        movePaint.setStrokeWidth(mPaintSize);
        movePaint.setColor(0xFF000000);//paint的颜色
        movePaint.setStrokeCap(Paint.Cap.ROUND);//线条头部样式
        movePaint.setAntiAlias(true);//设置抗锯齿
        // Only mPaint gets CLEAR, so the black preview stroke stays visible.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void setPaintColor(int paintColor) {
        // The argument is ignored; CLEAR disregards source color anyway, so the background value
        // is just kept.
        mPaint.setColor(mBitmapBackground);// 画笔颜色
    }

    @Override
    public void setPaintSize(int paintSize) {
        this.mPaintSize = paintSize;
        mPaint.setStrokeWidth(mPaintSize);// 笔刷大小
        // Both paints are updated so preview and erase widths match.
        movePaint.setStrokeWidth(mPaintSize);// 笔刷大小
    }
}
