/*
 * Serves a fixed list of already-inflated page views to a ViewPager. The page count is the list
 * size, a page is created by adding the list's view to the container, and it is removed by
 * detaching that same view, so the page key object is the view itself.
 */
package com.dranovan.alpha.android.baby;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 主界面的分页适配器，每页是一个已填充好的布局
 */
public class MyPagerAdapter extends PagerAdapter {
	private List<View> listViews;

	/**
	 * The context is not kept, and the list is held by reference rather than copied.
	 */
	public MyPagerAdapter(Context context, List<View> listViews) {
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = listViews.get(position);
		// Returning the same view that was added is what lets isViewFromObject match the page with
		// a plain identity check.
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
