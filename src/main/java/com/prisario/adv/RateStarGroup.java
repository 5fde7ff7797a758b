/*
 * Turns the children of a layout that are tagged "rate" into a row of rating stars. Construction
 * gives each star its drawable and an id equal to its position. A click selects that star and all
 * stars before it, then reports the zero-based position to the registered listener.
 */
package com.prisario.adv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class RateStarGroup implements View.OnClickListener {
    private OnRateListener mOnRateListener;
    private final List<View> mRateBars = new ArrayList<>(5);

    public interface OnRateListener {
        void onRate(int rating);
    }

    public RateStarGroup(ViewGroup viewGroup, boolean bigStyle) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if ("rate".equals(childAt.getTag())) {
                if (childAt instanceof ImageView) {
                    ((ImageView) childAt).setImageResource(bigStyle ? R.drawable.adv_rate_b_selector : R.drawable.adv_rate_selector);
                }
                // The view id doubles as the star's index within the group.
                childAt.setId(this.mRateBars.size());
                childAt.setOnClickListener(this);
                this.mRateBars.add(childAt);
            }
        }
    }

    public void setOnRateListener(OnRateListener onRateListener) {
        this.mOnRateListener = onRateListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        for (int i = 0; i < this.mRateBars.size(); i++) {
            // Example: clicking the third star (id 2) selects stars 0 to 2 and clears the rest;
            // the listener then receives 2.
            this.mRateBars.get(i).setSelected(i <= id);
        }
        OnRateListener onRateListener = this.mOnRateListener;
        if (onRateListener != null) {
            onRateListener.onRate(id);
        }
    }
}
