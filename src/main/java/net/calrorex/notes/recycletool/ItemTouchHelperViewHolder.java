/*
 * Hooks called on a holder when a drag or swipe selects it and when it is cleared.
 */
package net.calrorex.notes.recycletool;

public interface ItemTouchHelperViewHolder {
	void onItemSelected();

	void onItemClear();
}
