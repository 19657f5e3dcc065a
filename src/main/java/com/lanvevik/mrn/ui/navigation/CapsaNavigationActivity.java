/*
 * Hosts the navigation screens as a stack of views inside one activity: showNewView pushes a view
 * and makes it the content, the action-bar back press pops one, and showFirstView unwinds to the
 * bottom entry. The navigation view created in onCreate is pushed first, and its map view gets
 * every lifecycle callback forwarded from here. Intent extras choose the start state: a serialized
 * POI under "navigation_position" starts navigation with a route search, otherwise the search home
 * is shown. Other screens call showSearchResult through getActivity to return to the navigation
 * view in position mode.
 */
package com.lanvevik.mrn.ui.navigation;

import android.content.Intent;
import android.os.Bundle;

import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.ui.common.CapsaActivity;

import java.util.Stack;

public class CapsaNavigationActivity extends CapsaActivity {

	private final String TAG = "CAPSA_NAVIGATION";
	/**
	 * Views in display order; the top one is the current content and the one asked canBack on a
	 * back press.
	 */
	private Stack<CapsaNavigationBaseView> mViewStack = new Stack<CapsaNavigationBaseView>();
	CapsaNavigationView mNavigationView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		mNavigationView = new CapsaNavigationView(this);
		mNavigationView.init();
		showNewView(mNavigationView);

		// The same saved-state bundle goes to the map so it can restore itself; the overrides
		// below forward the map's remaining callbacks.
		mNavigationView.getMapView().onCreate(arg0);
		// 进入导航模式
		CapsaPoiItem poiItem = getData();
		// A POI that is present but reports isEmpty is handled like missing data and falls through
		// to the search home.
		if (poiItem != null && !poiItem.isEmpty()) {
			// 有数据，直接开启导航
			mNavigationView.mSearchItem = poiItem;
			mNavigationView.showNewStatus(CapsaNavigationView.Status.NAVIGATION);

			// 重新算路
			mNavigationView.searchRouteResult();

		} else {

			// 无数据，显示搜索首页
			mNavigationView.showNewStatus(CapsaNavigationView.Status.NORMAL);

			// 埋点 打开地图
			CommonApplication
					.getInstance().getCapsaCountly().recordMap();

		}

	}

	/**
	 * Returns null when there is no intent, no extras or no key, or when reading or casting the
	 * extra throws, so onCreate falls back to the normal state.
	 */
	private CapsaPoiItem getData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.containsKey("navigation_position")) {
					try {
						return (CapsaPoiItem) bundle
								.getSerializable("navigation_position");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Each call adds a stack entry, so a later back press returns to what was shown before; a view
	 * pushed twice sits on the stack twice.
	 */
	public void showNewView(CapsaNavigationBaseView view) {
		mViewStack.push(view);
		setContentView(mViewStack.peek().getView());
		mViewStack.peek().onResume();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 必须要写
		mNavigationView.getMapView().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 必须要写
		mNavigationView.getMapView().onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// 必须要写
		mNavigationView.getMapView().onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 必须要写
		mNavigationView.getMapView().onDestroy();
	}

	/**
	 * A view whose canBack returns false has handled the press itself and stays on the stack;
	 * popping the last view finishes the activity. Any exception, including peek on an empty
	 * stack, is printed and swallowed.
	 */
	@Override
	public void onActionBarBackPressed() {
		try {
			CapsaNavigationBaseView view = mViewStack.peek();
			if (view != null) {
				if (view.canBack()) {
					mViewStack.pop();
					if (mViewStack.isEmpty()) {
						finish();
					} else {
						setContentView(mViewStack.peek().getView());
						mViewStack.peek().onResume();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * With three views it pops two, then shows and resumes the first; with one view nothing is
	 * redrawn or resumed.
	 */
	public void showFirstView() {

		if (mViewStack.size() > 1) { // 如果没有至少2个UI在输入栈里面，不必这么做
			while (mViewStack.size() > 1) {
				mViewStack.pop();
			}

			CapsaNavigationBaseView view = mViewStack.peek();

			setContentView(mViewStack.peek().getView());
			view.onResume();
		}

	}

	public CapsaNavigationBaseView getCurrentView() {
		return mViewStack.isEmpty() ? null : mViewStack.peek();

	}

	/**
	 * The item is stored on the navigation view, the stack is unwound to it, and then the item is
	 * shown in POSITION_VIEW status.
	 */
	public void showSearchResult(CapsaPoiItem item) {
		mNavigationView.mSearchItem = item;
		showFirstView();
		mNavigationView.showSearchItem(item);
		mNavigationView.showNewStatus(CapsaNavigationView.Status.POSITION_VIEW);
	}
}
