/*
 * Feeds a ViewPager one page per fragment of the given list: page n is fragments.get(n) and the
 * page count is the list size, so the list is read each time the pager asks for a page.
 */
package com.valleren.framework.widget.zoomImageView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 功能:查看多张图片时每页一个 Fragment 的 ViewPager 适配器。The pages are the given fragments
 * themselves, in list order.
 */
public class MyImageFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	public MyImageFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
