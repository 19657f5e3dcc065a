/*
 * setViewPager moves the page listener to the new pager and builds one equally weighted tab per
 * page inside TabStrip. A tap sets the pager's page. The pager reports back through PageListener,
 * which selects the tab and passes the scroll position and offset to TabStrip for the red
 * underline. Tabs are built only in setViewPager, so setCustomTabView must come before it.
 */
package com.lanvevik.mrn.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one tab per page, titled with the adapter's getPageTitle, sharing
 * the width evenly. Tapping a tab shows its page; the current tab is selected and underlined, and
 * the underline follows the pager while it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private static final int INDICATOR_COLOR = 0xFFE60012;

	private final TabStrip mTabStrip;
	private int mTabViewLayoutId;
	private int mTabViewTextViewId;
	private ViewPager mViewPager;
	private final PageListener mPageListener = new PageListener();

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		// Stretches the strip to the scroll view's width, so the equal weights split the whole
		// width.
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/** Tabs are inflated from layoutResId; their title goes into the TextView textViewId. */
	public void setCustomTabView(int layoutResId, int textViewId) {
		mTabViewLayoutId = layoutResId;
		mTabViewTextViewId = textViewId;
	}

	public void setViewPager(ViewPager viewPager) {
		// Old tabs are cleared first; a null pager leaves the strip empty and unbound.
		mTabStrip.removeAllViews();
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mPageListener);
		}
		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(mPageListener);
			populateTabStrip();
		}
	}

	private void populateTabStrip() {
		PagerAdapter adapter = mViewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView;
			TextView titleView;
			// A layout id of 0, the default, means no custom tab view was set, so a padded
			// TextView becomes the tab.
			if (mTabViewLayoutId != 0) {
				tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
				titleView = (TextView) tabView.findViewById(mTabViewTextViewId);
			} else {
				titleView = new TextView(getContext());
				titleView.setGravity(Gravity.CENTER);
				int pad = (int) (12 * getResources().getDisplayMetrics().density);
				titleView.setPadding(pad, pad, pad, pad);
				tabView = titleView;
			}
			titleView.setText(adapter.getPageTitle(i));
			// Captured by the click listener, so each tab jumps to its own index.
			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the strip.
			mTabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		int current = mViewPager.getCurrentItem();
		selectTab(current);
		// Draws the underline under the current tab at once, before the pager reports any scroll.
		mTabStrip.onPageScrolled(current, 0f);
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			mTabStrip.getChildAt(i).setSelected(i == position);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mTabStrip.onPageScrolled(position, positionOffset);
		}

		@Override
		public void onPageSelected(int position) {
			selectTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/** Holds the tabs and draws the underline below the current one. */
	private static class TabStrip extends LinearLayout {
		private final Paint mPaint = new Paint();
		private final int mThickness;
		private int mPosition;
		private float mOffset;

		TabStrip(Context context) {
			super(context);
			// A LinearLayout skips onDraw by default, so without this the underline would never be
			// drawn.
			setWillNotDraw(false);
			mPaint.setColor(INDICATOR_COLOR);
			mThickness = (int) (3 * getResources().getDisplayMetrics().density);
		}

		void onPageScrolled(int position, float offset) {
			mPosition = position;
			mOffset = offset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// A position with no tab behind it draws nothing.
			if (getChildCount() == 0 || mPosition >= getChildCount()) {
				return;
			}
			View tab = getChildAt(mPosition);
			float left = tab.getLeft();
			float right = tab.getRight();
			// Between two pages the underline slides towards the next tab.
			if (mOffset > 0f && mPosition < getChildCount() - 1) {
				View next = getChildAt(mPosition + 1);
				// Offset 0.25 from a tab spanning 0 to 100 towards one spanning 100 to 200 draws
				// the underline from 25 to 125.
				left += mOffset * (next.getLeft() - left);
				right += mOffset * (next.getRight() - right);
			}
			canvas.drawRect(left, getHeight() - mThickness, right, getHeight(), mPaint);
		}
	}
}
