/*
 * Shows the user's mall orders as five swipeable tabs, each a CapsaMallOrderListFragment holding
 * one static order list from CapsaMallMyActivity. Pages are built only when a
 * "mall.orderlist.updateui" broadcast arrives; the receiver then closes the progress dialog and
 * attaches a fresh adapter. The chosen tab comes from the start intent and is refreshed on pause,
 * so a later broadcast reopens the same tab. A static reference to the live instance is exposed
 * through getActivity and cleared on destroy.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.ui.common.CacheFragmentStatePagerAdapter;
import com.lanvevik.mrn.ui.widget.SlidingTabLayout;
import com.lanvevik.mrn.util.CapsaTool;

public class CapsaMallOrderListActivity extends CapsaMallOrderBaseActivity {
	private final String TAG = CapsaMallOrderListActivity.class.getSimpleName();
	/**
	 * Must match the cases in createItem and stay within the titles array length, or getPageTitle
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static final int ITEM_COUNT = 5;
	
	// Broadcast for updating the order list view.
	private BroadcastReceiver updateListReceiver;
	
	public static final String ARG_SECTION_INDEX = "arg_section_index";
	public static final String ARG_SECTION_ORDER = "arg_section_order";

	private int mPosition = 0;

	private ViewPager mPager;
	private SlidingTabLayout mSlidingTab;

	/**
	 * Cleared in onDestroy only when it still points at this instance, so a newer instance is not
	 * lost when an older one is destroyed.
	 */
	private static CapsaMallOrderListActivity sInstance = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mall_order);
		setActionBarTitle(R.string.tsp_mall_order);

		parserIntent();

		initView();
		initBroadcast();

		sInstance = this;

		CapsaTool.Logi(TAG,"OnCreate");
	}

	/**
	 * The start intent must carry extras, since getExtras is dereferenced directly; a missing
	 * index key yields tab 0.
	 */
	private void parserIntent() {
		Bundle bundle = this.getIntent().getExtras();
		mPosition = bundle.getInt(ARG_SECTION_INDEX);
	}

	private void initView() {
		mPager = (ViewPager) findViewById(R.id.view_pager);
		mSlidingTab = (SlidingTabLayout) findViewById(R.id.mall_order_sliding_tab);

	}

	/**
	 * Runs on every update broadcast and replaces the adapter, so all pages are rebuilt from the
	 * current static lists.
	 */
	private void showContent() {
		mPager.setAdapter(new SamplePagerAdapter(getSupportFragmentManager()));
		mPager.setCurrentItem(mPosition);
		mSlidingTab.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
		mSlidingTab.setViewPager(mPager);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPosition = mPager.getCurrentItem();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in initBroadcast during onCreate.
		unregisterReceiver(updateListReceiver);
		if (sInstance == this) {
			sInstance = null;
		}
	}

	final class SamplePagerAdapter extends CacheFragmentStatePagerAdapter {
		private final String[] titles = getResources().getStringArray(R.array.mall_order_categories);

		public SamplePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Each page gets its list by reference from a static field; a position outside 0 to 4 gets
		 * a fragment with no order list argument.
		 */
		@Override
		protected Fragment createItem(int position) {
			CapsaMallOrderListFragment frag = new CapsaMallOrderListFragment();
			Bundle bundle = new Bundle();
			switch (position) {
			case 0:
				bundle.putSerializable(ARG_SECTION_ORDER, CapsaMallMyActivity.allOrderInfos);
				break;
			case 1:
				bundle.putSerializable(ARG_SECTION_ORDER, CapsaMallMyActivity.paymentOrderInfos);
				break;

			case 2:
				bundle.putSerializable(ARG_SECTION_ORDER, CapsaMallMyActivity.deliverOrderInfos);
				break;

			case 3:
				bundle.putSerializable(ARG_SECTION_ORDER, CapsaMallMyActivity.receiptOrderInfos);
				break;

			case 4:
				bundle.putSerializable(ARG_SECTION_ORDER, CapsaMallMyActivity.evaluationOrderInfos);
				break;

			default:

				break;
			}
			frag.setArguments(bundle);
			return frag;
		}

		@Override
		public int getCount() {
			return ITEM_COUNT;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	// Broadcast for updating the order list view.
	private void initBroadcast() {
		updateListReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {				
				CapsaTool.Logi(TAG, "OnReceive, Update List");
				
				TspUtils.closeProgressDialog();
				showContent();
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("mall.orderlist.updateui");
		// Registered in onCreate and kept until onDestroy, so updates are received even while the
		// activity is paused.
		registerReceiver(updateListReceiver, filter);
	}

	public static CapsaMallOrderListActivity getActivity() {
		return sInstance;
	}
}
