/*
 * Supplies a ViewPager with a fixed list of fragments and an optional parallel array of tab
 * titles.
 */
package net.calrorex.notes.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TitlePagerViewAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragmentList = null;
    private String[] titles = null;

    public TitlePagerViewAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
        super(fm);
        this.titles = titles;
        this.mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int arg0) {
        // An out-of-range index falls back to the first fragment.
        return arg0 < mFragmentList.size() ? mFragmentList.get(arg0) : mFragmentList.get(0);

    }

    /**
     * Left empty without calling super, so pages that move off-screen are not removed by the
     * superclass.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing title array, or one shorter than the fragment list, gives a null title for
        // that page.
        if (titles == null || position >= titles.length) {
            return null;
        }
        return titles[position];
    }


}
