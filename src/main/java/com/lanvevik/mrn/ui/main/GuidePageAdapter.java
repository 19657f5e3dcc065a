/*
 * Adds each listed view to the container when the ViewPager needs its page and removes it when the
 * pager drops it, so a view is attached only while its page is kept.
 */
package com.lanvevik.mrn.ui.main;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages a fixed list of ready-made views.
 */
public class GuidePageAdapter extends PagerAdapter {

	private ArrayList<View> mPageViews;

	public GuidePageAdapter(ArrayList<View> pageViews, Activity activity) {
		mPageViews = pageViews;
	}

	@Override
	public int getCount() {
		return mPageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity alone matches a
		// page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mPageViews.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
