/*
 * A LinearLayoutManager that catches exceptions from layout and vertical scrolling, prints their
 * stack trace and continues instead of letting them propagate.
 */
package net.calrorex.notes.view.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CatchExceptionLinearLayoutManager extends LinearLayoutManager {
    public CatchExceptionLinearLayoutManager(Context context) {
        super(context);
    }

    public CatchExceptionLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After a caught exception the scroll reports 0 px consumed, so the RecyclerView treats
        // the step as no movement.
        return 0;
    }
}
