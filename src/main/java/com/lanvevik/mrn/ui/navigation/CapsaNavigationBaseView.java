/*
 * Base for each screen the navigation activity stacks: it keeps that activity and exposes abstract
 * hooks to build, show, resume and handle back.
 */
package com.lanvevik.mrn.ui.navigation;

import android.view.View;

public abstract class CapsaNavigationBaseView {

	private CapsaNavigationActivity mActivity;
	
	public CapsaNavigationBaseView(CapsaNavigationActivity activity) {
		this.mActivity = activity;
	}
	
	public CapsaNavigationActivity getActivity() {
		return mActivity;
	}
	
	public abstract void init();
	
	public abstract void onResume();
	
	public abstract View getView();

	public abstract boolean canBack();
	
}
