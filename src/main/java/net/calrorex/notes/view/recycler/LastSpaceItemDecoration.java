/*
 * Adds bottom space to the items of the list's last line. Each item is judged from its adapter
 * position, the item count and the span count, which is 1 for any layout manager that is not a
 * GridLayoutManager.
 */
package net.calrorex.notes.view.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves an empty space below the last row, so the bottom bar and the create button do not cover it.
 */
public class LastSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public LastSpaceItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // An item with no adapter or no adapter position, such as one being removed, gets no
        // offset.
        if (adapter == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = adapter.getItemCount();
        int span = 1;
        if (parent.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager) {
            span = ((androidx.recyclerview.widget.GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // Every row of the last line of a grid gets the space.
        int lastLineStart = count - 1 - (count - 1) % span;
        if (position >= lastLineStart) {
            outRect.bottom = mSpace;
        }
    }
}
