/*
 * Adapts ViewPager's object-per-page protocol to view holders. instantiateItem creates a holder,
 * remembers its position, attaches its view and binds it, then returns the holder as the page key.
 * isViewFromObject and destroyItem use that key to find the view. After notifyDataSetChanged,
 * getItemPosition either keeps a holder at its recorded position or returns POSITION_NONE so
 * ViewPager destroys and re-instantiates the page.
 */
package com.lb.library.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A PagerAdapter that works with view holders: a page is created by onCreateViewHolder, filled by
 * onBindViewHolder and rebuilt when isViewHolderChanged says so after notifyDataSetChanged.
 */
public abstract class BasePagerAdapter<T extends BasePagerAdapter.PagerHolder> extends PagerAdapter {

    public abstract T onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(T holder);

    /**
     * @return true when the page of this holder shows stale data and must be rebuilt
     */
    public boolean isViewHolderChanged(T holder) {
        return false;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The viewType is always 0, so every page comes from one layout path in
        // onCreateViewHolder.
        T holder = onCreateViewHolder(container, 0);
        ((PagerHolder) holder).mItemPosition = position;
        // The view is attached before binding, so onBindViewHolder sees it inside the container.
        container.addView(holder.itemView);
        onBindViewHolder(holder);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((PagerHolder) object).itemView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((PagerHolder) object).itemView == view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getItemPosition(Object object) {
        T holder = (T) object;
        // The cast is needed because a private field cannot be reached through the type variable
        // T. A recorded position at or past the new count, for example 4 when the count drops to
        // 3, marks the page for removal.
        if (((PagerHolder) holder).mItemPosition >= getCount() || isViewHolderChanged(holder)) {
            return POSITION_NONE;
        }
        // Returning the recorded position unchanged tells ViewPager that this page stays where it
        // is.
        return ((PagerHolder) holder).mItemPosition;
    }

    public static class PagerHolder {
        public final View itemView;
        /**
         * Written only by instantiateItem, so it is valid once the holder has been instantiated as
         * a page.
         */
        private int mItemPosition;

        public PagerHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getItemPosition() {
            return mItemPosition;
        }
    }
}
