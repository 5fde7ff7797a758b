/*
 * A GridLayoutManager that catches any exception thrown while laying out children and prints its
 * stack trace instead of letting it propagate. One constructor also gives a trailing row of a
 * different view type the full width of the grid.
 */
package net.calrorex.notes.view.recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CatchExceptionGridLayoutManager extends GridLayoutManager {

    public CatchExceptionGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CatchExceptionGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Rows of a type other than the list's own (the footer) take the whole width of the grid.
     */
    public CatchExceptionGridLayoutManager(Context context, final int spanCount, final RecyclerView recyclerView) {
        super(context, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null && position == adapter.getItemCount() - 1
                        && position > 0 && adapter.getItemViewType(position) != adapter.getItemViewType(0)) {
                    return spanCount;
                }
                return 1;
            }
        });
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
