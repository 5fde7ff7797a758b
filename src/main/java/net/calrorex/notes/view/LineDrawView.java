/*
 * Records finger strokes as smoothed quadratic curves in mPath and draws them onto the bitmap
 * canvas on every move, while onDraw overlays the current path. On the main board (mbSave true), a
 * single-finger stroke ends by pushing the bitmap to UndoAndRedo and notifying
 * undoRedoStateChange. Other instances ignore touches and instead draw a fixed zigzag sample in
 * drawPrePic to preview the current brush.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import net.calrorex.notes.tool.UndoAndRedo;

/**
 * 画线View
 */
public class LineDrawView extends DrawView {
    private float mX, mY;//临时点坐标
    /**
     * Touch slop in pixels; moves smaller than this on both axes add no curve segment.
     */
    private float offset = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    /**
     * Once a second pointer appears, this stays true until the next ACTION_DOWN, blocking further
     * moves and the undo snapshot.
     */
    private boolean multiTouch = false;
    private Path mPath = new Path();
    protected Paint movePaint;
    protected boolean mbSave;// 是否是主画板


    public LineDrawView(Context context, int paintSize, int paintColor, String mFileName,
                        boolean bSave, boolean isSaveFile) {
        super(context, paintSize, paintColor, mFileName, isSaveFile);
        this.mbSave = bSave;
        // Aliases mPaint, so isPreview makes no difference unless a subclass replaces movePaint.
        movePaint = mPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, isPreview ? movePaint :mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (noEnable){
            return false;
        }
        // Non-main views consume touches without drawing.
        if (!mbSave)
            return true;

        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下
                multiTouch = false;
                onTouchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!multiTouch){
                    boolean touch = event.getPointerCount() > 1;
                    multiTouch = touch;
                }

                if (!multiTouch)
                    onTouchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
            default:
                break;
        }
        invalidate();// 更新视图
        return true;
    }

    /**
     * 按下
     *
     * @param x
     * @param y
     */
    private void onTouchDown(float x, float y) {
        mPath.reset();// 回收之前的path
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    /**
     * @param x 当前x坐标
     * @param y 当前y坐标
     */
    private void onTouchMove(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Example with slop 8 and last point (100,100): a move to (105,103) is skipped, while
        // (110,100) adds a curve with control (100,100) ending at the midpoint (105,100).
        if (dx >= offset || dy >= offset) {
            // 从上次动作坐标到当前坐标中点，作贝塞尔曲线，保证曲线平滑
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
        // The whole path since ACTION_DOWN is redrawn onto the bitmap each move.
        mCanvas.drawPath(mPath, isPreview ? movePaint : mPaint);
    }

    @Override
    public void drawPrePic(int width, int height){
        // An empty name starts a blank bitmap; otherwise the bitmap comes from UndoAndRedo.
        if (TextUtils.isEmpty(mFileName))
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);// 先创建一个空绘图，以便绘图
        else
            mBitmap = UndoAndRedo.get().getOneBitmap();

        mCanvas = new Canvas(mBitmap);

        // Clears no flags and sets anti-aliasing on every paint drawn through this canvas.
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG));

        if (mbSave) return;


        // Integer division happens before conversion; for 400x300 the points run (50,75),
        // (100,200), (150,50), (200,200), (250,50), (350,200).
        float startX = width / 8;
        float startY = height / 4;
        float mX = width / 4;
        float mY = height / 3 * 2;
        float np1X = width / 8 * 3;
        float np1Y = height / 6;
        float np3X = width / 2;
        float np4X = width / 8 * 5;
        float npStartX = width / 8 * 7;

        for (int i = 0; i < 5; i++) {
            switch (i) {
                case 0:
                    mPath.moveTo(startX, startY);
                    onTouchMove(startX, startY, mX, mY);
                    break;
                case 1:
                    onTouchMove(mX, mY, np1X, np1Y);
                    break;
                case 2:
                    onTouchMove(np1X, np1Y, np3X, mY);
                    break;
                case 3:
                    onTouchMove(np3X, mY, np4X, np1Y);
                    break;
                case 4:
                    onTouchMove(np4X, np1Y, npStartX, mY);
                    break;
            }
        }
    }

    /**
     * Redraws the preview sample after a brush change; resetting the path first stops the new
     * curves from appending to the old ones.
     */
    public void changePaintSize(){
        if (mbSave) return;
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        onTouchDown(0.0f, 0.0f);
        drawPrePic(getWidth(), getHeight());
        invalidate();
    }

    private void onTouchMove(float mX1, float mY1, float mX2, float mY2) {
        float dx = Math.abs(mX1 - mX2);
        float dy = Math.abs(mY1 - mY2);
        boolean b = dx > 0 || dy > 0;
        if (b) {
            // The curve ends at the midpoint between the two points, with the first point as
            // control.
            mPath.quadTo(mX1, mY1, (mX2 + mX1) / 2, (mY2 + mY1) / 2);
        } else if (dx == 0 || dy == 0) {
            // When both points coincide, this shifts the end by half a pixel on each axis so a
            // segment is still added.
            mPath.quadTo(mX1, mY1, (mX1 + 1 + mX2) / 2, (mY1 + 1 + mY2) / 2);
        }
        mCanvas.drawPath(mPath, isPreview ? movePaint :mPaint);
    }

    private void onTouchUp() {
        // Reset before the mbSave check, so preview views also drop the path.
        mPath.reset();
        if (!mbSave)
            return;
        if (!multiTouch) {
            if (mBitmap != null)
                UndoAndRedo.get().addBitmap(mBitmap, -1);
            undoRedoStateChange.stateChange();
        }
    }

    @Override
    public void setPaintColor(int paintColor) {
        // movePaint follows this color only while it aliases mPaint.
        this.mPaintColor = paintColor;
        mPaint.setColor(paintColor);// 画笔颜色
    }

    @Override
    public void setPaintSize(int paintSize) {
        this.mPaintSize = paintSize;
        mPaint.setStrokeWidth(mPaintSize);// 笔刷大小
    }
}
