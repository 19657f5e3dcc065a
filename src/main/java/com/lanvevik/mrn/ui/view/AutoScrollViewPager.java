package com.lanvevik.mrn.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that moves to the next page every interval milliseconds while auto scroll runs; after
 * the last page it goes back to the first.
 */
public class AutoScrollViewPager extends ViewPager {

	private long mInterval = 3000;
	private final Handler mHandler = new Handler();
	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				setCurrentItem(next < adapter.getCount() ? next : 0, true);
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Time between two page moves, in milliseconds. */
	public void setInterval(long interval) {
		mInterval = interval;
	}

	/** Starts (or restarts) auto scroll; the first move comes after delayTimeInMills. */
	public void startAutoScroll(int delayTimeInMills) {
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, delayTimeInMills);
	}

	public void stopAutoScroll() {
		mHandler.removeCallbacks(mScrollTask);
	}
}
