/*
 * Binding registers this view as the pager's page listener and rebuilds one ImageView per page,
 * with 3 dp side margins. A page selection or a setCurrentItem call marks only the matching icon
 * selected. Every pager event is then passed on to the listener set with setOnPageChangeListener.
 * setCurrentItem and notifyDataSetChanged both use the pager, so it must be bound first.
 */
package com.lanvevik.mrn.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvevik.mrn.ui.common.PageIndicator;

/**
 * A row of icons, one per page of the bound ViewPager; the icon of the current page is selected.
 * The pager's adapter must implement IconPagerAdapter, which gives the icon of each page.
 */
public class IconPageIndicator extends LinearLayout implements PageIndicator {

	/** Implemented by the pager adapters used with this indicator. */
	public interface IconPagerAdapter {
		/** Drawable (usually a selector on the selected state) for the page's icon. */
		int getIconResId(int index);

		int getCount();
	}

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	public IconPageIndicator(Context context) {
		this(context, null);
	}

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing, so the listener is not added twice and the
		// icons are not rebuilt.
		if (mViewPager == view) {
			return;
		}
		// The old pager stops reporting here; otherwise its page changes would still move these
		// icons.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		selectIcon(item);
	}

	private void selectIcon(int item) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == item);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		removeAllViews();
		// The adapter must implement IconPagerAdapter, or this cast throws ClassCastException.
		IconPagerAdapter iconAdapter = (IconPagerAdapter) mViewPager.getAdapter();
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < iconAdapter.getCount(); i++) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(iconAdapter.getIconResId(i));
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			addView(icon, lp);
		}
		// New icons start unselected, so the current page is marked again after every rebuild.
		selectIcon(mViewPager.getCurrentItem());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectIcon(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
