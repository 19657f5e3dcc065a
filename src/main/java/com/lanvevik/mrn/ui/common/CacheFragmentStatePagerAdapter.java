package com.lanvevik.mrn.ui.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * FragmentStatePagerAdapter whose subclasses only create pages (createItem). The base keeps the
 * live fragments and the saved state of pages that left the pager, and asks for a new fragment
 * only when a page has none.
 */
public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	public CacheFragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return createItem(position);
	}

	/** Creates the fragment shown at position. */
	protected abstract Fragment createItem(int position);
}
