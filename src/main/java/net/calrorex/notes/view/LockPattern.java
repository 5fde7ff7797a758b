/*
 * Turns one touch stroke over a 3x3 grid into an ordered list of cell indices and draws it.
 * onSizeChanged fixes the nine centres and the radius that both hitCell and onDraw read, so touch
 * and drawing always agree on where a cell is. onTouchEvent collects cells from down to up,
 * skipping repeats, and on release finishPattern converts the list for the listener. clearPassword
 * and passwordError only change the shared state and ask for a redraw. Touch can be switched off
 * through isTouchEnable.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.Interface.OnCompleteListener;

/**
 * A 3x3 pattern grid. The cells the finger passes over are joined in order; on release the
 * pattern is reported to the OnCompleteListener as the cell numbers 1..9 in drawing order, or,
 * with fewer than 4 cells, as onPwdShortOrLong(count).
 */
public class LockPattern extends View {

    /**
     * Patterns with fewer cells than this are reported by their size only, never as a code.
     */
    private static final int MIN_POINTS = 4;
    private static final int COLOR_NORMAL = 0xffffbb00;
    private static final int COLOR_ERROR = Color.RED;
    private static final int COLOR_IDLE = 0xffbbbbbb;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Centres of cells 0..8 in row-major order: index i sits in column i % 3 and row i / 3. They
     * stay all zero until the first onSizeChanged.
     */
    private final float[] mCenterX = new float[9];
    private final float[] mCenterY = new float[9];
    private float mRadius;
    /**
     * Cell indices 0..8 in the order they were reached; each appears at most once.
     */
    private final List<Integer> mSelected = new ArrayList<>();
    /**
     * Last finger position of the stroke, used for the loose line to the finger; -1 means no move
     * has been seen yet.
     */
    private float mMoveX = -1;
    private float mMoveY = -1;
    private boolean mTouchEnable = true;
    private boolean mError;
    private boolean mDrawing;
    private OnCompleteListener mListener;

    public LockPattern(Context context) {
        this(context, null);
    }

    public LockPattern(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mListener = listener;
    }

    /**
     * When off, every touch event is refused by returning false, so the pattern on screen stays as
     * it is.
     */
    public void isTouchEnable(boolean enable) {
        mTouchEnable = enable;
    }

    /**
     * Removes the drawn pattern and the error colour.
     */
    public void clearPassword() {
        mSelected.clear();
        mError = false;
        // Ends any stroke in progress, so later MOVE and UP events are ignored until the next
        // DOWN.
        mDrawing = false;
        invalidate();
    }

    /**
     * Shows the drawn pattern in the error colour until clearPassword.
     */
    public void passwordError() {
        mError = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        // The grid is a square of three cells on the smaller padded side, centred along the other
        // side. For 600x900 px without padding, cell is 200, left is 0 and top is 150, so cell 4
        // is centred at (300, 450).
        float cell = Math.min(width, height) / 3f;
        float left = getPaddingLeft() + (width - cell * 3) / 2f;
        float top = getPaddingTop() + (height - cell * 3) / 2f;
        for (int i = 0; i < 9; i++) {
            mCenterX[i] = left + cell * (i % 3) + cell / 2f;
            mCenterY[i] = top + cell * (i / 3) + cell / 2f;
        }
        // The ring radius is a sixth of a cell (33.3 px in that example); the hit area and the
        // stroke width derive from it.
        mRadius = cell / 6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Square by default when one side is left open.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        setMeasuredDimension(width, height);
    }

    private int hitCell(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - mCenterX[i];
            float dy = y - mCenterY[i];
            // A touch counts within twice the ring radius, compared squared to avoid a square
            // root. That is a third of a cell, while neighbouring centres are a whole cell apart,
            // so hit areas never overlap and the first match is the only one.
            if (dx * dx + dy * dy <= mRadius * mRadius * 4) {
                return i;
            }
        }
        return -1;
    }

    private void addCell(float x, float y) {
        int cell = hitCell(x, y);
        // Points off every cell add nothing, and a cell already in the pattern is not added again,
        // so the code never holds a digit twice.
        if (cell >= 0 && !mSelected.contains(cell)) {
            mSelected.add(cell);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke first drops the old pattern and any error colour, then turns
                // drawing on. The order matters because clearPassword turns mDrawing off.
                clearPassword();
                mDrawing = true;
                addCell(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with no stroke in progress, such as after a cancel, are consumed but
                // change nothing.
                if (!mDrawing) {
                    return true;
                }
                // Historical points are checked too, so a fast stroke does not skip a cell.
                for (int h = 0; h < event.getHistorySize(); h++) {
                    addCell(event.getHistoricalX(h), event.getHistoricalY(h));
                }
                // The finger position is stored after the cells are checked, so onDraw's loose
                // line starts at the newest cell.
                addCell(event.getX(), event.getY());
                mMoveX = event.getX();
                mMoveY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!mDrawing) {
                    return true;
                }
                mDrawing = false;
                // The lift point is checked too before the pattern is closed.
                addCell(event.getX(), event.getY());
                finishPattern();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is thrown away without telling the listener.
                clearPassword();
                break;
            default:
                break;
        }
        // Every handled event redraws; returning true keeps the rest of the gesture coming to this
        // view.
        invalidate();
        return true;
    }

    private void finishPattern() {
        // A stroke that hit no cell is silent, and so is any stroke when no listener is set:
        // neither listener method is called.
        if (mSelected.isEmpty()) {
            return;
        }
        if (mListener == null) {
            return;
        }
        if (mSelected.size() < MIN_POINTS) {
            mListener.onPwdShortOrLong(mSelected.size());
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int cell : mSelected) {
            // Indices shift to 1..9 and are joined without separators: cells 0, 4, 8, 5 give
            // "1596".
            builder.append(cell + 1);
        }
        mListener.onComplete(builder.toString());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One colour serves every reached ring, the dots and the joining lines; rings not reached
        // use COLOR_IDLE.
        int color = mError ? COLOR_ERROR : COLOR_NORMAL;
        mPaint.setStyle(Paint.Style.STROKE);
        // The ring stroke is a third of the radius, the same as the radius of the filled centre
        // dot drawn below.
        mPaint.setStrokeWidth(mRadius / 3f);
        for (int i = 0; i < 9; i++) {
            mPaint.setColor(mSelected.contains(i) ? color : COLOR_IDLE);
            canvas.drawCircle(mCenterX[i], mCenterY[i], mRadius, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        for (int i = 0; i < mSelected.size(); i++) {
            int cell = mSelected.get(i);
            canvas.drawCircle(mCenterX[cell], mCenterY[cell], mRadius / 3f, mPaint);
            // Each cell after the first is joined to the one before it, so the lines follow
            // drawing order, not grid order.
            if (i > 0) {
                int prev = mSelected.get(i - 1);
                canvas.drawLine(mCenterX[prev], mCenterY[prev], mCenterX[cell], mCenterY[cell], mPaint);
            }
        }
        // While the finger is down, a line runs from the last reached cell to the finger. It needs
        // at least one cell and one recorded move.
        if (mDrawing && !mSelected.isEmpty() && mMoveX >= 0) {
            int last = mSelected.get(mSelected.size() - 1);
            canvas.drawLine(mCenterX[last], mCenterY[last], mMoveX, mMoveY, mPaint);
        }
    }
}
