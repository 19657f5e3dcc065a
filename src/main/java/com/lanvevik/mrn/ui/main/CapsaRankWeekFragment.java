/*
 * Shows a pager of weekly ranking pages, one per RankInfo handed in through setList, each with a
 * mileage ranking and a fuel ranking. After the view is created, one empty page view is inflated
 * per entry, and only the selected page is filled: page 0 at start, and other pages from the
 * page-change listener or the previous and next buttons. Filling a page stores its RankInfo in
 * mInfo, sets the host activity's title to its date range and keeps the random texts it showed.
 * getShareRequest then builds the share data from the page on screen.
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
 * The host must be a CapsaRankActivity, since updateTitle casts to it, and setList must be called
 * before the view is created.
 */
public class CapsaRankWeekFragment extends Fragment implements CapsaRankActivity.IShare,
        View.OnClickListener {
	/**
	 * Ranking entries in page order, so page i shows list.get(i); null or empty gives no pages.
	 */
	private List<RankInfo> list;
	/**
	 * Entry of the page last filled, read by getTitleStr and getShareRequest; it stays null until
	 * a page is filled.
	 */
	private RankInfo mInfo;
	private LayoutInflater mInflater;
    //滑动的图片集合 
    private ArrayList<View> mPageViews;
	private ViewPager mViewPager;
	/**
	 * Texts last picked for the filled page, kept so the share request carries the same random
	 * wording the user sees, because calling the text methods again may pick other text.
	 */
	private String mFuelWords;
	private String mMileageWords;
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: mViewPager and mPageViews must exist before setViewPages uses them, and
        // mInflater was already set by onCreateView.
        initView(view);
        initViewPages();
        setViewPages(0);
    }
    
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	mInflater = inflater;
        return inflater.inflate(R.layout.layout_rank_week, container, false);
    }

    private void initView(View view) {
    	mViewPager = (ViewPager) view.findViewById(R.id.week_page_layout);
    }
    
    private void initViewPages() {
    	mPageViews = new ArrayList<View>();
    	// With no entries mPageViews stays empty, so setViewPages sets no adapter and no page is
    	// ever filled.
    	if(null == list || list.isEmpty()) {
    		return;
    	}
    	for(int i = 0; i < list.size(); i++) {
            // Pages are inflated empty here; fillData fills each one when it is selected.
            View view = mInflater.inflate(R.layout.layout_rank_item, null);
            mPageViews.add(view);
    	}

    }
    
    private void setViewPages(int selectId) {
    	
    	if(!mPageViews.isEmpty()) {
            mViewPager.setAdapter(new GuidePageAdapter(mPageViews, getActivity()));
            //绑定回调  
            mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
            // The listener is set after the adapter, so the first page is filled by this direct
            // call.
            fillData(selectId);
    	}
    }
    
    private void updateTitle(String date) {
    	// The cast throws ClassCastException if another kind of activity hosts this fragment.
    	CapsaRankActivity activity = (CapsaRankActivity) getActivity();
    	activity.setActionBarTitle(date);
    }
    
    /**
     * Maps percent to one of four icons by band: 1–10, 11–60, 61–90 and 91–100, so 60 gives icon 2
     * and 61 gives icon 3. A value of 0 or below, or above 100, leaves the background unchanged.
     */
    private void setRankIcon(int percent, ImageView iv) {
    	if(percent > 0 && percent < 11) {
    		iv.setBackgroundResource(R.drawable.icon_user_ranking_1);
    	} else if(10 < percent && percent < 61) {
    		iv.setBackgroundResource(R.drawable.icon_user_ranking_2);
    	} else if(60 < percent && percent < 91) {
    		iv.setBackgroundResource(R.drawable.icon_user_ranking_3);
    	} else if(90 < percent && percent <= 100) {
    		iv.setBackgroundResource(R.drawable.icon_user_ranking_4);
    	}
    }
    
    /**
     * Uses the same four bands as setRankIcon, and a percent outside 1..100 returns the empty
     * string.
     */
    private String getRankFuelText(int percent) {
    	// ran is in 1..100 and picks one of three phrasings in roughly equal thirds. Each call can
    	// give different text for the same percent.
    	int ran = (int)(Math.random() * 100) + 1;
    	String text = "";
    	if(percent > 0 && percent < 11) {
    		// ran 1–30 picks the first text, 31–60 the second and 61–100 the third, so the third
    		// comes up 40 times in 100.
    		if(ran > 0 && ran <= 30) {
    			text = getString(R.string.rank_fuel_10_percent_random1);
    		} else if(30 < ran && ran <= 60) {
    			text = getString(R.string.rank_fuel_10_percent_random2);
    		} else if(60 < ran && ran <= 100) {
    			text = getString(R.string.rank_fuel_10_percent_random3);
    		}
    		
    	} else if(10 < percent && percent < 61) {
    		if(ran > 0 && ran <= 30) {
    			text = getString(R.string.rank_fuel_60_percent_random1);
    		} else if(30 < ran && ran <= 60) {
    			text = getString(R.string.rank_fuel_60_percent_random2);
    		} else if(60 < ran && ran <= 100) {
    			text = getString(R.string.rank_fuel_60_percent_random3);
    		}
    	} else if(60 < percent && percent < 91) {
    		if(ran > 0 && ran <= 30) {
    			text = getString(R.string.rank_fuel_90_percent_random1);
    		} else if(30 < ran && ran <= 60) {
    			text = getString(R.string.rank_fuel_90_percent_random2);
    		} else if(60 < ran && ran <= 100) {
    			text = getString(R.string.rank_fuel_90_percent_random3);
    		}
    	} else if(90 < percent && percent <= 100) {
    		if(ran > 0 && ran <= 30) {
    			text = getString(R.string.rank_fuel_100_percent_random1);
    		} else if(30 < ran && ran <= 60) {
    			text = getString(R.string.rank_fuel_100_percent_random2);
    		} else if(60 < ran && ran <= 100) {
    			text = getString(R.string.rank_fuel_100_percent_random3);
    		}
    	}
    	
    	return text;
    }
    
    /**
     * Same bands and random choice as getRankFuelText, but drawn from the mileage strings.
     */
    private String getRankMileageText(int percent) {
    	// Math.random() is in [0,1), so ran is 1..100; for example 0.999 gives 99 + 1 = 100.
    	int ran = (int)(Math.random() * 100) + 1;
    	String text = "";
    	if(percent > 0 && percent < 11) {
    		if(ran > 0 && ran <= 30) {
    			text = getString(R.string.rank_mileage_10_percent_random1);
    		} else if(30 < ran && ran <= 60) {
    			text = getString(R.string.rank_mileage_10_percent_random2);
    		} else if(60 < ran && ran <= 100) {
    			text = getString(R.string.rank_mileage_10_percent_random3);
    		}
    		
    	} else if(10 < percent && percent < 61) {
    		if(ran > 0 && ran <= 30) {
    			text = getString(R.string.rank_mileage_60_percent_random1);
    		} else if(30 < ran && ran <= 60) {
    			text = getString(R.string.rank_mileage_60_percent_random2);
    		} else if(60 < ran && ran <= 100) {
    			text = getString(R.string.rank_mileage_60_percent_random3);
    		}
    	} else if(60 < percent && percent < 91) {
    		if(ran > 0 && ran <= 30) {
    			text = getString(R.string.rank_mileage_90_percent_random1);
    		} else if(30 < ran && ran <= 60) {
    			text = getString(R.string.rank_mileage_90_percent_random2);
    		} else if(60 < ran && ran <= 100) {
    			text = getString(R.string.rank_mileage_90_percent_random3);
    		}
    	} else if(90 < percent && percent <= 100) {
    		if(ran > 0 && ran <= 30) {
    			text = getString(R.string.rank_mileage_100_percent_random1);
    		} else if(30 < ran && ran <= 60) {
    			text = getString(R.string.rank_mileage_100_percent_random2);
    		} else if(60 < ran && ran <= 100) {
    			text = getString(R.string.rank_mileage_100_percent_random3);
    		}
    	}
    	
    	return text;
    }
    
    
    /**
     * Reads mInfo, so fillData must have run first. If either date can't be converted, this
     * returns "".
     */
    private String getTitleStr() {
    	String sDate = mInfo.getPeriodBegin();
    	String eDate = mInfo.getPeriodEnd();
    	
    	String mon1 = CommonUtil.getMonthAndDay(sDate);
    	String mon2 = CommonUtil.getMonthAndDay(eDate);
    	if(null == mon1 || null == mon2) {
    		return "";
    	}
    	// The result is the two converted dates joined by a hyphen, begin date first.
    	mon1 = mon1.concat("-").concat(mon2);
    	
    	return mon1;
    }
    
    private void fillData(int selectId) {
    	
    	// Button listeners are set on every fill because the pages are inflated without them.
    	ImageView next = (ImageView)mPageViews.get(selectId).findViewById(R.id.rank_page_next_btn);
    	ImageView previous = (ImageView)mPageViews.get(selectId).findViewById(R.id.rank_page_previous_btn);
    	next.setOnClickListener(this);
    	previous.setOnClickListener(this);

    	// count is the last page index: with three entries it is 2, so page 2 hides the next
    	// button and page 0 hides previous. A single page hides both.
    	int count = mViewPager.getAdapter().getCount() - 1;
    	
    	if(selectId == count) {
    		next.setVisibility(View.INVISIBLE);
    	} else {
    		next.setVisibility(View.VISIBLE);
    	}
    	if(selectId == 0) {
    		previous.setVisibility(View.INVISIBLE);
    	} else {
    		previous.setVisibility(View.VISIBLE);
    	}
    	
    	// mInfo is replaced with this page's entry so the title and the share request follow the
    	// visible page.
    	mInfo = list.get(selectId);
    	if(null != mInfo) {


    		updateTitle(getTitleStr());
    		CustomCircleView milegeCircle = (CustomCircleView) mPageViews.get(selectId).findViewById(R.id.rank_mileage_circle);
    		ImageView mileageRank = (ImageView) mPageViews.get(selectId).findViewById(R.id.rank_mileage_icon);
    		TextView mileageText = (TextView) mPageViews.get(selectId).findViewById(R.id.rank_mileage_tv);
    		TextView perText = (TextView)mPageViews.get(selectId).findViewById(R.id.rank_mileage_circle_percent);
    		ImageView previous2 = (ImageView)mPageViews.get(selectId).findViewById(R.id.rank_page_previous_btn);
    		previous2.setOnClickListener(this);
    		ImageView next2 = (ImageView)mPageViews.get(selectId).findViewById(R.id.rank_page_next_btn);
    		next2.setOnClickListener(this);

			// A percentage given as the text "null" is read as 0.
			String temp = mInfo.getAvgMileageConsumedRankingPercentage();
			if(temp.equals("null")) {
				temp = "0";
			}
			Float percent = CommonUtil.toPercent(temp);
			// intValue truncates toward zero, so 45.7 gives the 11–60 icon band, a "45%" label and
			// progress 45.
			setRankIcon(percent.intValue(), mileageRank);
			// The text is stored so getShareRequest sends the same wording.
			mMileageWords = getRankMileageText(percent.intValue());
			mileageText.setText(mMileageWords);
			
			milegeCircle.setStrokeWidth(21);
			milegeCircle.setCircleColor(this.getResources().getColor(R.color.light_red));
			milegeCircle.setProgress(percent.intValue());
			perText.setText(String.valueOf(percent.intValue()).concat("%"));
			
			// The background ring behind the progress circle only gets a color.
			CustomCircleView milegeCircleBg = (CustomCircleView) mPageViews.get(selectId).findViewById(R.id.rank_mileage_circle_bg);
			milegeCircleBg.setCircleColor(this.getResources().getColor(R.color.circle_bg));
			
			CustomCircleView fuelCircle = (CustomCircleView) mPageViews.get(selectId).findViewById(R.id.rank_fuel_circle);
    		ImageView fuelRank = (ImageView) mPageViews.get(selectId).findViewById(R.id.rank_fuel_icon);
    		TextView fuelText = (TextView) mPageViews.get(selectId).findViewById(R.id.rank_fuel_tv);
    		TextView perText2 = (TextView)mPageViews.get(selectId).findViewById(R.id.rank_fuel_circle_percent);
    		
    		// The fuel half repeats the mileage steps with the fuel percentage and the fuel views.
    		temp = mInfo.getAvgFuelConsumedrankingPercentage();
    		if(temp.equals("null")) {
				temp = "0";
			}
    		percent = CommonUtil.toPercent(temp);
			setRankIcon(percent.intValue(), fuelRank);
			mFuelWords = getRankFuelText(percent.intValue());
			fuelText.setText(mFuelWords);
			
			fuelCircle.setStrokeWidth(21);
			fuelCircle.setCircleColor(this.getResources().getColor(R.color.light_red));
			fuelCircle.setProgress(percent.intValue());
			perText2.setText(String.valueOf(percent.intValue()).concat("%"));
			
			CustomCircleView fuelCircleBg = (CustomCircleView) mPageViews.get(selectId).findViewById(R.id.rank_fuel_circle_bg);
			fuelCircleBg.setCircleColor(this.getResources().getColor(R.color.circle_bg));
    	}
    }
    
    /**
     * Fills each page as it becomes selected, whether by a swipe or by setCurrentItem from
     * onClick.
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @SuppressLint("NewApi")
		@Override
        public void onPageSelected(int selectId) {
        	fillData(selectId);
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
    }

	public List<RankInfo> getList() {
		return list;
	}



	/**
	 * Must be called before onViewCreated; replacing the list later does not rebuild the pages.
	 */
	public void setList(List<RankInfo> list) {
		this.list = list;
	}



	/**
	 * Needs a filled page, since it reads mInfo. The percentages are recomputed from mInfo as
	 * fillData does, and the texts come from the stored fields, so the share matches what was
	 * shown.
	 */
	@Override
	public ShareRequest getShareRequest() {
		ShareRequest request = new ShareRequest();
		String temp = mInfo.getAvgFuelConsumedrankingPercentage();
		if(temp.equals("null")) {
			temp = "0";
		}
		Float percent = CommonUtil.toPercent(temp);
		request.setFuelConsumedranking(String.valueOf(percent.intValue()));
		request.setFuelWords(mFuelWords);
		
		temp = mInfo.getAvgMileageConsumedRankingPercentage();
		if(temp.equals("null")) {
			temp = "0";
		}
		percent = CommonUtil.toPercent(temp);
		request.setMileageConsumedRanking(String.valueOf(percent.intValue()));
		request.setMileageWords(mMileageWords);
		request.setTitleDateRange(getTitleStr());
		return request;
	}



	@Override
	public void onClick(View v) {
		// Moves one page back or forward, and the page change then reaches
		// GuidePageChangeListener, which fills the new page. The buttons are hidden on the first
		// and last pages.
		int position = mViewPager.getCurrentItem();
		switch(v.getId()) {
		case R.id.rank_page_previous_btn:
			mViewPager.setCurrentItem(position - 1);
			break;
		case R.id.rank_page_next_btn:
			mViewPager.setCurrentItem(position + 1);
			break;
		default:
			break;
		}
	}
}
