/*
 * A drawing board built on DrawView with two pens. The crayon fills its stroke with a tiled
 * texture tinted to the chosen colour, and the marker draws a half-transparent colour with square
 * ends. The main board (mbSave) tracks one finger into mPath and draws the path live in onDraw
 * over the board bitmap. Only when the finger lifts is the path painted into that bitmap and
 * reported to UndoAndRedo. Other boards ignore touches and show a sample stroke, which
 * changePaintSize redraws.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.MotionEvent;

import net.calrorex.notes.tool.UndoAndRedo;

/**
 * 蜡笔/马克笔画板: the pen draws its colour through the crayon texture; the marker (mark) draws a
 * half-transparent colour with flat ends. A stroke is shown while the finger moves and is put into
 * the board when it lifts, so the marker does not darken where the stroke overlaps itself.
 */
public class CrayonDrawView extends DrawView {
    private final Path mPath = new Path();
    private float mX, mY;
    /**
     * Set once a second finger appears during a stroke; that stroke is then never drawn into the
     * board.
     */
    private boolean multiTouch = false;
    protected boolean mbSave;// 是否是主画板
    private final boolean mMark;

    public CrayonDrawView(Context context, int paintSize, int paintColor, String mFileName,
                          boolean bSave, boolean mark, int preColor, boolean isSaveFile) {
        super(context, paintSize, paintColor, mFileName, isSaveFile);
        this.mbSave = bSave;
        this.mMark = mark;
        if (mark) {
            // Replaces the round cap that DrawView sets.
            mPaint.setStrokeCap(Paint.Cap.SQUARE);
        } else {
            Bitmap texture = UndoAndRedo.get().getThreeBitmap();
            // REPEAT tiles the texture so it covers strokes of any length.
            mPaint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        setPaintColor(paintColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (noEnable) {
            return false;
        }
        // Touches on a board that is not the main one are consumed but change nothing.
        if (!mbSave)
            return true;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                mPath.reset();
                mPath.moveTo(x, y);
                mX = x;
                mY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!multiTouch) {
                    multiTouch = event.getPointerCount() > 1;
                }
                if (!multiTouch) {
                    // The curve uses the last point as its control and ends half-way to the new
                    // point, which smooths the line: going from (10, 10) to (20, 30), the segment
                    // ends at (15, 20).
                    mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                    mX = x;
                    mY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a single-finger stroke reaches the bitmap, and only once the board exists.
                if (!multiTouch && mCanvas != null) {
                    mPath.lineTo(x, y);
                    mCanvas.drawPath(mPath, mPaint);
                    UndoAndRedo.get().addBitmap(mBitmap, -1);
                    if (undoRedoStateChange != null) {
                        undoRedoStateChange.stateChange();
                    }
                }
                // Reset in every case, so a discarded multi-finger stroke also vanishes from the
                // live layer.
                mPath.reset();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    public void drawPrePic(int width, int height) {
        if (TextUtils.isEmpty(mFileName))
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        else
            mBitmap = UndoAndRedo.get().getOneBitmap();
        mCanvas = new Canvas(mBitmap);
        // This draw filter clears the anti-alias flag for everything drawn on the board canvas.
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG));
        // The main board stops here; other boards also get the sample stroke below.
        if (mbSave) return;

        // 预览: a zigzag sample stroke across the board
        Path sample = new Path();
        sample.moveTo(width / 8f, height / 4f);
        sample.quadTo(width / 4f, height * 2 / 3f, width * 3 / 8f, height / 6f);
        sample.quadTo(width / 2f, height * 2 / 3f, width * 5 / 8f, height / 6f);
        sample.quadTo(width * 3 / 4f, height * 2 / 3f, width * 7 / 8f, height * 2 / 3f);
        mCanvas.drawPath(sample, mPaint);
    }

    public void changePaintSize() {
        if (mbSave) return;
        if (mCanvas != null) {
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        drawPrePic(getWidth(), getHeight());
        invalidate();
    }

    @Override
    public void setPaintColor(int paintColor) {
        this.mPaintColor = paintColor;
        if (mMark) {
            // 马克笔半透明
            mPaint.setColor(Color.argb(0x80, Color.red(paintColor), Color.green(paintColor), Color.blue(paintColor)));
        } else {
            mPaint.setColor(paintColor);
            // SRC_IN keeps the texture's alpha and replaces its colour with the chosen one.
            mPaint.setColorFilter(new PorterDuffColorFilter(paintColor, PorterDuff.Mode.SRC_IN));
        }
    }

    @Override
    public void setPaintSize(int paintSize) {
        this.mPaintSize = paintSize;
        mPaint.setStrokeWidth(paintSize);
    }
}
