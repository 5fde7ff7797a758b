/*
 * Serves a wheel from a list: the count is 0 for a null list, and any index outside 0..count-1
 * yields null rather than throwing.
 */
package net.calrorex.notes.adapter;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

/**
 * Wheel adapter over a list, used by the hour and minute wheels of the reminder picker.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * The list is kept, not copied: changes to it show on the wheel's next draw.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int index) {
        // Checked against getItemsCount, so a null list fails the check and never reaches
        // items.get.
        if (index >= 0 && index < getItemsCount()) {
            return items.get(index);
        }
        return null;
    }
}
