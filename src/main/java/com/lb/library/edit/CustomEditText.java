/*
 * An EditText that paints a solid bar along the bottom of its visible area after the normal text
 * drawing. The constructor reads the bar's height, color, whether it follows the text color and
 * whether bottom padding is raised to fit it from XML attributes, with defaults of 1dp, white,
 * true and true. The setters change these values later and request a redraw.
 */
package com.lb.library.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.lb.library.DensityUtils;
import com.lb.library.R;

public class CustomEditText extends AppCompatEditText {

    private int mUnderlineColor = 0xffffffff;
    private boolean mUnderlineAutoColor = true;
    private boolean mUnderlineAutoPaddingBottom = true;
    private final Rect mRect = new Rect();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mUnderlineHeight;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Set before the attributes are read so that it serves as the fallback passed to
        // getDimensionPixelOffset when the attribute is absent.
        mUnderlineHeight = DensityUtils.dp2px(context, 1f);
        if (attrs != null) {
            TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.CustomEditText);
            mUnderlineHeight = typedArray.getDimensionPixelOffset(R.styleable.CustomEditText_editUnderlineHeight, mUnderlineHeight);
            mUnderlineColor = typedArray.getColor(R.styleable.CustomEditText_editUnderlineColor, 0xffffffff);
            mUnderlineAutoColor = typedArray.getBoolean(R.styleable.CustomEditText_editUnderlineAutoColor, true);
            mUnderlineAutoPaddingBottom = typedArray.getBoolean(R.styleable.CustomEditText_editUnderlineAutoPaddingBottom, true);
            typedArray.recycle();
        }

        // Padding is only ever raised. For a 1dp bar at density 3 (3px), a bottom padding of 0
        // becomes 3px so text stays clear of the bar, while a padding of 8px is left alone.
        if (mUnderlineAutoPaddingBottom && getPaddingBottom() < mUnderlineHeight) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), mUnderlineHeight);
        }

        mPaint.setStrokeWidth(mUnderlineHeight);
        mPaint.setColor(mUnderlineColor);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mUnderlineHeight > 0) {
            if (mUnderlineAutoColor) {
                // Read again on every draw so the bar tracks whatever color the text currently
                // uses.
                mPaint.setColor(getCurrentTextColor());
            }
            mRect.set(0, 0, getWidth(), mUnderlineHeight);
            // The canvas in onDraw is in scrolled content coordinates, so adding the scroll
            // offsets keeps the bar at the visible bottom. For example, with height 100, bar 3 and
            // scrollY 40, the bar's top is at 137.
            mRect.offsetTo(getScrollX(), getScrollY() + getHeight() - mUnderlineHeight);
            canvas.drawRect(mRect, mPaint);
        }
    }

    /**
     * 设置是否使用文本颜色来绘制下划线
     *
     * @param autoColor true-使用文本颜色来绘制下划线
     */
    public void setUnderlineAutoColor(boolean autoColor) {
        mUnderlineAutoColor = autoColor;
        // onDraw may have left the text color in the paint, so switching auto color off restores
        // the stored color.
        if (!autoColor) {
            mPaint.setColor(mUnderlineColor);
        }
        postInvalidate();
    }

    /**
     * 设置下划线的颜色
     *
     * @param color 下划线的颜色
     */
    public void setUnderlineColor(int color) {
        mUnderlineColor = color;
        mPaint.setColor(color);
        // An explicit color turns auto color off; otherwise onDraw would overwrite it with the
        // text color.
        mUnderlineAutoColor = false;
        postInvalidate();
    }

    /**
     * 设置下划线的宽度
     *
     * @param height 下划线的宽度
     */
    public void setUnderlineHeight(int height) {
        // A value of zero or less stops the bar from drawing because onDraw checks for a height
        // above 0; padding is adjusted only in the constructor.
        mUnderlineHeight = height;
        postInvalidate();
    }
}
