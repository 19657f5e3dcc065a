package com.lanvevik.mrn.util;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * PagerAdapter that works like a list adapter: pages come from getView, and a page view that
 * leaves the pager is handed back as convertView to a later page of the same view type.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	/** Views that left the pager, per view type. */
	private final SparseArray<ArrayList<View>> mScrap = new SparseArray<ArrayList<View>>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ArrayList<View> scrap = mScrap.get(getItemViewType(position));
		View convertView = (scrap == null || scrap.isEmpty()) ? null : scrap.remove(scrap.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		int type = getItemViewType(position);
		ArrayList<View> scrap = mScrap.get(type);
		if (scrap == null) {
			scrap = new ArrayList<View>();
			mScrap.put(type, scrap);
		}
		scrap.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** The view of the page at position; convertView is an old view of the same type, or null. */
	public abstract View getView(int position, View convertView, ViewGroup container);

	/** Number of view types getItemViewType returns (0 .. count - 1). */
	public int getViewTypeCount() {
		return 1;
	}

	/** View type of the page at position; all pages share type 0 unless overridden. */
	public int getItemViewType(int position) {
		return 0;
	}
}
