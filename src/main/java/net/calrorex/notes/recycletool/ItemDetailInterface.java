/*
 * Declares two callbacks: one with a boolean flag and one with an item's holder.
 */
package net.calrorex.notes.recycletool;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemDetailInterface {
	void itemSwip(boolean b);

	void itemDrag(RecyclerView.ViewHolder viewHolder);
}
