/*
 * Lets ItemTouchHelper move notebook rows by long-press drag in any direction, while position 0
 * can neither be picked up nor be dropped on. Each step of a drag goes straight to
 * FolderAdapter.itemMove with the two current adapter positions. A view holder that implements
 * ItemTouchHelperViewHolder is told when a drag starts and when its view is released.
 */
package net.calrorex.notes.view.recycler;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import net.calrorex.notes.adapter.FolderAdapter;
import net.calrorex.notes.recycletool.ItemTouchHelperViewHolder;

/**
 * Reorders the notebooks by long-press drag (no swipe). The adapter writes the new order. The
 * default notebook, which the database query always lists first, keeps its place.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    private final FolderAdapter mAdapter;

    public ItemDragCallback(FolderAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Zero flags mean the first row can't be picked up at all.
        if (viewHolder.getAdapterPosition() == 0) {
            return 0;
        }
        // All four drag directions and no swipe flags, matching isItemViewSwipeEnabled.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // Other rows can't be dropped onto position 0, so nothing can move above it.
        return target.getAdapterPosition() != 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        mAdapter.itemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // True tells ItemTouchHelper the move was applied, so it keeps following the dragged row.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only a drag start calls onItemSelected; the IDLE call that ends a drag is left to
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
