/*
 * Backs a ViewPager with the given TreasureFragment list, held by reference: page n is the list's
 * nth fragment, and the page count is the list's size when asked.
 */
package com.velrito.maroon.monkey.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velrito.maroon.monkey.TreasureFragment;

import java.util.ArrayList;

/**
 * One pager page per fragment, in list order.
 */
public class ViewPagerAdpter extends FragmentPagerAdapter {

	private ArrayList<TreasureFragment> mFragments;

	public ViewPagerAdpter(ArrayList<TreasureFragment> fragments, FragmentManager fm) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

}
