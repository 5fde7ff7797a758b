/* Stand-in in stubs/ for the wheel-picker library com.contrarywind, which Maven Central does not serve. */
package com.contrarywind.listener;

import android.view.View;

/**
 * Stand-in for the unserved wheel-picker library (com.contrarywind): told which row a
 * {@link com.contrarywind.view.WheelView} settled on after the user moved it.
 */
public interface OnItemSelectedListener {

    void onItemSelected(View view, int index);
}
