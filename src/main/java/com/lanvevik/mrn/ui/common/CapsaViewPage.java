package com.lanvevik.mrn.ui.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.main.GuidePageAdapter;

import java.util.ArrayList;

/**
 * Fills a ViewPager with one page per layout id and shows one dot per page in a dots group; the
 * dot of the current page is selected.
 */
public class CapsaViewPage {

	private Context mContext;
	private ArrayList<View> mPageViews = new ArrayList<View>();
	private ArrayList<ImageView> mDots = new ArrayList<ImageView>();

	public CapsaViewPage(Context context) {
		mContext = context;
	}

	public void init(ViewPager viewPager, ViewGroup dotsGroup, int[] layoutIds) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mPageViews.clear();
		mDots.clear();
		dotsGroup.removeAllViews();
		int margin = (int) (4 * mContext.getResources().getDisplayMetrics().density);
		for (int id : layoutIds) {
			mPageViews.add(inflater.inflate(id, null));
			ImageView dot = new ImageView(mContext);
			dot.setImageResource(R.drawable.common_page_indicator_selector);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			dotsGroup.addView(dot, lp);
			mDots.add(dot);
		}
		viewPager.setAdapter(new GuidePageAdapter(mPageViews, null));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		selectDot(viewPager.getCurrentItem());
	}

	private void selectDot(int position) {
		for (int i = 0; i < mDots.size(); i++) {
			mDots.get(i).setSelected(i == position);
		}
	}

	public ArrayList<View> getPageViews() {
		return mPageViews;
	}
}
