package com.lanvevik.mrn.ui.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * One list row: the content view fills the row and the menu view sits just right of it, out of
 * sight. Swiping left (driven by CapsaSwipeListView) scrolls the menu into view. The two
 * interpolators animate closing and opening; null means the Scroller default.
 */
public class CapsaSwipeItemLayout extends FrameLayout {

	private final View mContentView;
	private final View mMenuView;
	private final Scroller mCloseScroller;
	private final Scroller mOpenScroller;
	private boolean mOpen;
	private int mStartScrollX;

	public CapsaSwipeItemLayout(View contentView, View menuView, Interpolator closeInterpolator,
			Interpolator openInterpolator) {
		super(contentView.getContext());
		mContentView = contentView;
		mMenuView = menuView;
		mCloseScroller = new Scroller(getContext(), closeInterpolator);
		mOpenScroller = new Scroller(getContext(), openInterpolator);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The menu is placed past the right edge; scrolling by its width reveals it.
		int w = getWidth();
		mMenuView.layout(w, 0, w + mMenuView.getMeasuredWidth(), getHeight());
	}

	private int getMenuWidth() {
		return mMenuView.getWidth();
	}

	public boolean isOpen() {
		return mOpen;
	}

	/** Remembers where a swipe starts. */
	void startSwipe() {
		mOpenScroller.abortAnimation();
		mCloseScroller.abortAnimation();
		mStartScrollX = getScrollX();
	}

	/** Follows the finger; dx is the horizontal distance moved since startSwipe (left is negative). */
	void swipe(float dx) {
		int x = mStartScrollX - (int) dx;
		scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
	}

	/** Ends a swipe: opens when more than half of the menu shows, closes otherwise. */
	void finishSwipe() {
		if (getScrollX() > getMenuWidth() / 2) {
			smoothOpenMenu();
		} else {
			smoothCloseMenu();
		}
	}

	public void smoothOpenMenu() {
		mOpen = true;
		mOpenScroller.startScroll(getScrollX(), 0, getMenuWidth() - getScrollX(), 0, 250);
		postInvalidate();
	}

	public void smoothCloseMenu() {
		mOpen = false;
		mCloseScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 250);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		Scroller s = mOpen ? mOpenScroller : mCloseScroller;
		if (s.computeScrollOffset()) {
			scrollTo(s.getCurrX(), 0);
			postInvalidate();
		}
	}
}
