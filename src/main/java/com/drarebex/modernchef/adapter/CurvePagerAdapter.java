package com.drarebex.modernchef.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages a fixed list of views, one title per view; a page is added to the pager when it is
 * needed and taken off again when the pager lets it go.
 */
public class CurvePagerAdapter extends PagerAdapter {
	private List<View> viewList;
	private List<String> titleList;

	public CurvePagerAdapter(List<View> viewList, List<String> titleList) {
		this.viewList = viewList;
		this.titleList = titleList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem hands back the view itself as the page key, so only that same view
		// matches.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titleList needs an entry for every view, since getCount goes by viewList alone.
		return titleList.get(position);
	}
}
