/*
 * Receives SimpleItemTouchHelperCallback's events: positions during and after a drag, and a holder
 * opened or restored by a swipe.
 */
package net.calrorex.notes.recycletool;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchHelperAdapter {

	void onItemMove(int fromPosition, int toPosition);

	void onItemMoved(int fromPosition, int toPosition);

	void onItemSwiped(RecyclerView.ViewHolder lastHolder);

	void onItemSwipedRestore(RecyclerView.ViewHolder lastHolder);
}
