/*
 * Shows one swipeable page per monthly ranking entry, each with a mileage section and a fuel
 * section made of a progress circle, a band icon and a randomly chosen phrase. The entries must be
 * passed in through setList before onViewCreated runs, because that is when one page per entry is
 * inflated and the adapter is attached. Each selected page, whether reached by swiping or by the
 * previous and next buttons, is filled by fillData. fillData also records the selected entry and
 * the chosen phrases in fields that getShareRequest later reads. The host activity's title is set
 * to the period of the selected entry.
 */
package com.lanvevik.mrn.ui.main;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.ShareRequest;
import com.lanvevik.mrn.tsp.jsondata.RankInfo;
import com.lanvevik.mrn.ui.view.CustomCircleView;
import com.lanvevik.mrn.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the previous and next buttons on every page, and as the share
 * source for the hosting activity.
 */
public class CapsaRankMonthFragment extends Fragment implements CapsaRankActivity.IShare,
		View.OnClickListener {

	private ViewPager mViewPager;

	/**
	 * Index i of this list matches page i in mPageViews. It is assigned from outside through
	 * setList.
	 */
	private List<RankInfo> list;

	/**
	 * 引导页面数组
	 */
	private ArrayList<View> mPageViews;
	/**
	 * Kept from onCreateView so that initViewPages can inflate the page layouts later.
	 */
	private LayoutInflater mInflater;
	private GuidePageAdapter mAdapter;

	/**
	 * Entry of the most recently filled page. It stays null until fillData runs, and
	 * getShareRequest reads it.
	 */
	private RankInfo mInfo;
	/**
	 * The phrases are kept because calling the text methods again could pick a different random
	 * phrase from what is on screen.
	 */
	private String mFuelWords;
	private String mMileageWords;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		View view = inflater.inflate(R.layout.layout_rank_month, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The order matters: the pager must be found and the pages built before setViewPages
		// attaches the adapter and fills page 0.
		initView(view);
		initViewPages();
		setViewPages(0);
	}

	private void initView(View view) {
		mViewPager = (ViewPager) view.findViewById(R.id.month_page_layout);
	}

	private void initViewPages() {
		// A null or empty list leaves this list empty, so setViewPages does nothing and no adapter
		// is set.
		mPageViews = new ArrayList<View>();

		// 初始化引导页列表
		if (list == null || list.isEmpty())
			return;
		
		for (int i = 0; i < list.size(); i++) {
			// Pages are inflated with no parent and left blank. Their content is filled only when
			// fillData selects them.
			View view = mInflater.inflate(R.layout.layout_rank_item, null);
			mPageViews.add(view);
		}
	}

	private void setViewPages(int position) {
		// With no pages, the pager gets no adapter and no listener, and no data is filled.
		if (!mPageViews.isEmpty()) {
			// 设置适配器
			// 设置监听事件
			mAdapter = new GuidePageAdapter(mPageViews, getActivity());
			mViewPager.setAdapter(mAdapter);
			mViewPager.setOnPageChangeListener(new GuidePageChangeListener());

			fillData(position);
		}
	}

	private void updateTitle(String dateRage) {
		// The host is cast to CapsaRankActivity, so this fragment only works when attached to that
		// activity.
		CapsaRankActivity activity = (CapsaRankActivity) getActivity();
		activity.setActionBarTitle(dateRage);
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@SuppressLint("NewApi")
		@Override
		public void onPageSelected(int selectId) {
			// The page is refilled on every selection, so its phrases are re-randomized each time
			// it is revisited.
			fillData(selectId);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	/**
	 * Maps the percent to one of four bands: 1–10, 11–60, 61–90 and 91–100. For example, 45 gets
	 * ranking_2. A value of 0 or less, or above 100, sets no icon.
	 */
	private void setRankIcon(int rankPercent, ImageView view) {
		if (rankPercent > 0 && rankPercent < 11) {
			view.setBackgroundResource(R.drawable.icon_user_ranking_1);
		} else if (10 < rankPercent && rankPercent < 61) {
			view.setBackgroundResource(R.drawable.icon_user_ranking_2);
		} else if (60 < rankPercent && rankPercent < 91) {
			view.setBackgroundResource(R.drawable.icon_user_ranking_3);
		} else if (90 < rankPercent && rankPercent <= 100) {
			view.setBackgroundResource(R.drawable.icon_user_ranking_4);
		}
	}

	/**
	 * Picks the band with the same bounds as setRankIcon, then picks a phrase by a random value:
	 * 0–30 gives the first, 31–60 the second, and 61–99 the third. For example, a percent of 75
	 * with a random value of 50 gives rank_fuel_90_percent_random2. A percent outside every band
	 * returns "".
	 */
	private String getRankFuelText(int rankPercent) {
		String text = "";
		// Math.random returns values in [0,1), so range is 0 to 99.
		int range = (int) (Math.random() * 100);
		if (rankPercent > 0 && rankPercent < 11) {
			if (range >= 0 && range <= 30) {
				text = getString(R.string.rank_fuel_10_percent_random1);
			} else if (30 < range && range <= 60) {
				text = getString(R.string.rank_fuel_10_percent_random2);
			} else if (60 < range && range <= 100) {
				text = getString(R.string.rank_fuel_10_percent_random3);
			}
		} else if (10 < rankPercent && rankPercent < 61) {
			if (range >= 0 && range <= 30) {
				text = getString(R.string.rank_fuel_60_percent_random1);
			} else if (30 < range && range <= 60) {
				text = getString(R.string.rank_fuel_60_percent_random2);
			} else if (60 < range && range <= 100) {
				text = getString(R.string.rank_fuel_60_percent_random3);
			}
		} else if (60 < rankPercent && rankPercent < 91) {
			if (range >= 0 && range <= 30) {
				text = getString(R.string.rank_fuel_90_percent_random1);
			} else if (3 < range && range <= 60) {
				text = getString(R.string.rank_fuel_90_percent_random2);
			} else if (60 < range && range <= 100) {
				text = getString(R.string.rank_fuel_90_percent_random3);
			}
		} else if (90 < rankPercent && rankPercent <= 100) {
			if (range >= 0 && range <= 30) {
				text = getString(R.string.rank_fuel_100_percent_random1);
			} else if (30 < range && range <= 60) {
				text = getString(R.string.rank_fuel_100_percent_random2);
			} else if (60 < range && range <= 100) {
				text = getString(R.string.rank_fuel_100_percent_random3);
			}
		}
		return text;
	}

	/**
	 * Uses the same banding and random split as getRankFuelText, but selects the mileage strings.
	 */
	private String getRankMileageText(int rankPercent) {
		String text = "";
		int range = (int) (Math.random() * 100);
		if (rankPercent > 0 && rankPercent < 11) {
			if (range >= 0 && range <= 30) {
				text = getString(R.string.rank_mileage_10_percent_random1);
			} else if (30 < range && range <= 60) {
				text = getString(R.string.rank_mileage_10_percent_random2);
			} else if (60 < range && range <= 100) {
				text = getString(R.string.rank_mileage_10_percent_random3);
			}
		} else if (10 < rankPercent && rankPercent < 61) {
			if (range >= 0 && range <= 30) {
				text = getString(R.string.rank_mileage_60_percent_random1);
			} else if (30 < range && range <= 60) {
				text = getString(R.string.rank_mileage_60_percent_random2);
			} else if (60 < range && range <= 100) {
				text = getString(R.string.rank_mileage_60_percent_random3);
			}
		} else if (60 < rankPercent && rankPercent < 91) {
			if (range >= 0 && range <= 30) {
				text = getString(R.string.rank_mileage_90_percent_random1);
			} else if (30 < range && range <= 60) {
				text = getString(R.string.rank_mileage_90_percent_random2);
			} else if (60 < range && range <= 100) {
				text = getString(R.string.rank_mileage_90_percent_random3);
			}
		} else if (90 < rankPercent && rankPercent <= 100) {
			if (range >= 0 && range <= 30) {
				text = getString(R.string.rank_mileage_100_percent_random1);
			} else if (30 < range && range <= 60) {
				text = getString(R.string.rank_mileage_100_percent_random2);
			} else if (60 < range && range <= 100) {
				text = getString(R.string.rank_mileage_100_percent_random3);
			}
		}
		return text;
	}

	/**
	 * selectId indexes both mPageViews and list, so the two must stay the same length.
	 */
	public void fillData(int selectId) {
		ImageView nextBtn = (ImageView) mPageViews.get(selectId).findViewById(
				R.id.rank_page_next_btn);
		ImageView previousBtn = (ImageView) mPageViews.get(selectId)
				.findViewById(R.id.rank_page_previous_btn);
		// The listeners are attached on every fill. Setting them again replaces the earlier ones.
		nextBtn.setOnClickListener(this);
		previousBtn.setOnClickListener(this);

		int count = mViewPager.getAdapter().getCount();

		// Hides next on the last page and previous on the first, so a single page hides both.
		if (selectId == count - 1) {
			nextBtn.setVisibility(View.INVISIBLE);
		} else {
			nextBtn.setVisibility(View.VISIBLE);
		}

		if (selectId == 0) {
			previousBtn.setVisibility(View.INVISIBLE);
		} else {
			previousBtn.setVisibility(View.VISIBLE);
		}

		// mInfo is assigned before the null check. A null entry leaves mInfo null and the page
		// without data, with only its buttons set.
		mInfo = list.get(selectId);
		if (mInfo == null)
			return;

		updateTitle(mInfo.getGeneratePeriod());

		// mileage
		CustomCircleView mileageCircleView = (CustomCircleView) mPageViews.get(
				selectId).findViewById(R.id.rank_mileage_circle);
		ImageView mileageIcon = (ImageView) mPageViews.get(selectId)
				.findViewById(R.id.rank_mileage_icon);
		TextView mileageText = (TextView) mPageViews.get(selectId)
				.findViewById(R.id.rank_mileage_tv);
		TextView mileagePercentText = (TextView) mPageViews.get(selectId)
				.findViewById(R.id.rank_mileage_circle_percent);
		String mileagePercent = mInfo.getAvgMileageConsumedRankingPercentage();
		// Only the literal text "null" is mapped to 0. A 0 then gets no icon, an empty phrase,
		// zero progress and a "0%" label.
		if (mileagePercent.equals("null")) {
			mileagePercent = "0";
		}
		// intValue truncates, so 45.8 becomes 45 for the icon, the phrase, the circle and the
		// label alike.
		Float mp = CommonUtil.toPercent(mileagePercent);

		setRankIcon(mp.intValue(), mileageIcon);
		mMileageWords = getRankMileageText(mp.intValue());

		mileageText.setText(mMileageWords);

		// The same stroke width and colour are applied to both the mileage circle and the fuel
		// circle.
		mileageCircleView.setStrokeWidth(21.0f);
		mileageCircleView.setCircleColor(getResources().getColor(
				R.color.light_red));
		mileageCircleView.setProgress(mp.intValue());
		mileagePercentText.setText(String.valueOf(mp.intValue()).concat("%"));

		// Only the colour is set on the background circle; its progress is left untouched.
		CustomCircleView mileageCircleViewBg = (CustomCircleView) mPageViews
				.get(selectId).findViewById(R.id.rank_mileage_circle_bg);
		mileageCircleViewBg.setCircleColor(getResources().getColor(
				R.color.circle_bg));

		// fuel
		CustomCircleView fuelCircleView = (CustomCircleView) mPageViews.get(
				selectId).findViewById(R.id.rank_fuel_circle);
		ImageView fuelIcon = (ImageView) mPageViews.get(selectId).findViewById(
				R.id.rank_fuel_icon);
		TextView fuelText = (TextView) mPageViews.get(selectId).findViewById(
				R.id.rank_fuel_tv);
		TextView fuelPercentText = (TextView) mPageViews.get(selectId)
				.findViewById(R.id.rank_fuel_circle_percent);

		// The fuel section is filled in the same way as the mileage section above.
		String fuelPercent = mInfo.getAvgFuelConsumedrankingPercentage();
		if (fuelPercent.equals("null")) {
			fuelPercent = "0";
		}
		Float fp = CommonUtil.toPercent(fuelPercent);

		setRankIcon(fp.intValue(), fuelIcon);
		mFuelWords = getRankFuelText(fp.intValue());

		fuelText.setText(mFuelWords);

		fuelCircleView.setStrokeWidth(21.0f);
		fuelCircleView.setCircleColor(getResources().getColor(
				R.color.light_red));
		fuelCircleView.setProgress(fp.intValue());
		fuelPercentText.setText(String.valueOf(fp.intValue()).concat("%"));

		CustomCircleView fuelCircleViewBg = (CustomCircleView) mPageViews.get(
				selectId).findViewById(R.id.rank_fuel_circle_bg);
		fuelCircleViewBg.setCircleColor(getResources()
				.getColor(R.color.circle_bg));
	}

	public List<RankInfo> getList() {
		return list;
	}

	/**
	 * The list must be set before onViewCreated, because initViewPages reads it only once.
	 */
	public void setList(List<RankInfo> list) {
		this.list = list;
	}

	@Override
	public ShareRequest getShareRequest() {
		ShareRequest request = new ShareRequest();

		// The percentages are recomputed from mInfo exactly as fillData does, so they match the
		// last filled page. The phrases are taken from the fields rather than chosen again.
		String fuelPercent = mInfo.getAvgFuelConsumedrankingPercentage();
		if (fuelPercent.equals("null")) {
			fuelPercent = "0";
		}
		Float fp = CommonUtil.toPercent(fuelPercent);

		request.setFuelConsumedranking(String.valueOf(fp.intValue()));
		request.setFuelWords(mFuelWords);

		String mileagePercent = mInfo.getAvgMileageConsumedRankingPercentage();
		if (mileagePercent.equals("null")) {
			mileagePercent = "0";
		}
		Float mp = CommonUtil.toPercent(mileagePercent);

		request.setMileageConsumedRanking(String.valueOf(mp.intValue()));
		request.setMileageWords(mMileageWords);

		// The title range is the same period string shown in the action bar for the selected page.
		request.setTitleDateRange(mInfo.getGeneratePeriod());
		return request;
	}

	@Override
	public void onClick(View v) {
		// Moves one page back or forward. fillData hides the button that would go past either end.
		int current = mViewPager.getCurrentItem();
		switch (v.getId()) {
		case R.id.rank_page_previous_btn:
			mViewPager.setCurrentItem(current - 1);
			break;
		case R.id.rank_page_next_btn:
			mViewPager.setCurrentItem(current + 1);
			break;
		default:

			break;
		}
	}
}
