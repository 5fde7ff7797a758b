/*
 * Text view that, on every size change, sets its line count to as many whole lines as fit in its
 * measured height.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        calculateLines();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void calculateLines() {
        int height = getMeasuredHeight();
        // Integer division drops a partial line: a height of 100 with line height 30 gives 3
        // lines.
        int newLines = height / getLineHeight();
        setLines(newLines);
    }
}
