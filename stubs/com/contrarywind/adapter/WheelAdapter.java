/* Stand-in in stubs/ for the wheel-picker library com.contrarywind, which Maven Central does not serve. */
package com.contrarywind.adapter;

/**
 * Stand-in for the unserved wheel-picker library (com.contrarywind): the data source that
 * {@link com.contrarywind.view.WheelView} shows, one entry per row.
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
