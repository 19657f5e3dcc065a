/*
 * Supplies the four home banner pages in a fixed order (profile, weather, gas, map upgrade) and
 * gives every page the same indicator icon.
 */
package com.lanvevik.mrn.ui.main.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CacheFragmentStatePagerAdapter;
import com.lanvevik.mrn.ui.widget.IconPageIndicator;

public class CapsaHomeBannerPagerAdapter extends CacheFragmentStatePagerAdapter implements IconPageIndicator.IconPagerAdapter{
	
	private static final int ITEM_COUNT = 4;

	public CapsaHomeBannerPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	protected Fragment createItem(int position) {
		Fragment fragment = null;
		// Each case returns the shared instance from newInstance, so a position always maps to the
		// same fragment object; any position outside 0 to 3 falls back to the profile page.
		switch(position){
		case 0: {
			fragment = CapsaHomeBannerProfileFragment.newInstance();
			break;
		}
		case 1:
			fragment = CapsaHomeBannerWeatherDetailFragment.newInstance();
			break;
		case 2:
			fragment = CapsaHomeBannerGasFragment.newInstance();
			break;
		case 3: //顺序
			fragment = CapsaHomeBannerMapUpgradeFragment.newInstance();
			break;
		default: {
			fragment = CapsaHomeBannerProfileFragment.newInstance();
			break;
		}
		}
		return fragment;
	}

	@Override
	public int getIconResId(int index) {
		return R.drawable.common_page_indicator_selector;
	}

	@Override
	public int getCount() {
		return ITEM_COUNT;
	}

}
