package com.lanvevik.mrn.ui.main;

import android.view.View;

/**
 * One cell of a service grid: icon, title and what a tap does. An icon and title of 0 make an
 * empty placeholder cell.
 */
public class CapsaServiceItem {

	private int mDrawableId;
	private int mStringId;
	private View.OnClickListener mListener;

	public CapsaServiceItem(int drawableId, int stringId, View.OnClickListener listener) {
		mDrawableId = drawableId;
		mStringId = stringId;
		mListener = listener;
	}

	public int getDrawableId() {
		return mDrawableId;
	}

	public int getStringId() {
		return mStringId;
	}

	public View.OnClickListener getListener() {
		return mListener;
	}
}
