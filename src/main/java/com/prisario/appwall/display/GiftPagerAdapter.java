/*
 * Feeds a pager with a fixed list of gift fragments and optional tab titles, where each position
 * indexes both lists directly, so they must have matching order and length. Only the visible
 * fragment is moved to the resumed state.
 */
package com.prisario.appwall.display;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class GiftPagerAdapter extends FragmentPagerAdapter {
	private List<String> titles;
	private List<FragmentGiftBase> fragments;

	public GiftPagerAdapter(FragmentManager fm, List<FragmentGiftBase> list, List<String> titles) {
		super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		this.titles = titles;
		fragments = list;
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// With no titles list, the tab shows the fragment's class simple name instead.
		return titles == null ? fragments.get(position).getClass().getSimpleName() : titles.get(position);
	}

}
