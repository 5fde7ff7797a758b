/*
 * Gives every RecyclerView item the same offset on all four sides.
 */
package net.calrorex.notes.tool;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a gap of the given size (in pixels) between the items of a list or grid: half of it on
 * each side of every item.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Two neighbours each add half, so they end up space apart. Integer division drops an odd
        // pixel: space 15 gives 7 per side and a 14 pixel gap.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
