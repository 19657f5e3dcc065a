/*
 * Supplies the store banner: two pages, each a blank TextView reused through convertView, with the
 * same indicator selector icon for every page.
 */
package com.lanvevik.mrn.ui.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.widget.IconPageIndicator;
import com.lanvevik.mrn.util.RecyclingPagerAdapter;

/**
 * 商店banner适配器
 *
 */
public class CapsaStoreBannerPagerAdapter extends RecyclingPagerAdapter
		implements IconPageIndicator.IconPagerAdapter {
	/**
	 * Used both as the page count and as the view type count.
	 */
	private static final int ITEM_COUNT = 2;
	
	private Context mContext;

	public CapsaStoreBannerPagerAdapter(Context conext) {
		super();
		mContext = conext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		View convertTextView;
		// A passed-in recycled view is returned unchanged, and otherwise a new empty TextView is
		// made.
		if (convertView == null) {
			convertTextView = new TextView(mContext);
		} else {
			convertTextView = convertView;
		}
		
		return convertTextView;
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_COUNT;
	}

	@Override
	public int getIconResId(int index) {
		// The index is ignored; every page uses the same selector drawable.
		return R.drawable.common_page_indicator_selector;
	}

	@Override
	public int getCount() {
		return ITEM_COUNT;
	}

}
