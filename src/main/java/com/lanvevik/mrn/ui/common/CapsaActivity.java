package com.lanvevik.mrn.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.ActivityTaskManager;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.util.CapsaUtils;

/**
 * Base of every screen. The content is placed under an action bar of its own
 * (layout_capsa_activity): back button, centred title and right button. The bar stays hidden
 * until the screen sets a title, so screens without one (login, the home tab) show none.
 * Each screen is registered with ActivityTaskManager while it exists.
 */
public class CapsaActivity extends AppCompatActivity implements View.OnClickListener {

	protected CommonApplication application;
	protected Context ctx;

	/**
	 * The right image button of the action bar (common_actionbar_button_imageview); null until
	 * the content is set. Screens set its click listener themselves.
	 */
	protected ImageView mActionBarRightImage;

	private LinearLayout mRootLayout;
	private FrameLayout mContentLayout;
	private Toolbar mActionBarToolbar;
	private TextView mActionBarTitle;
	private boolean isSupportActionBarSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window's own action bar is off: the bar is part of the content frame.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		application = CommonApplication.getInstance();
		ctx = this;
		ActivityTaskManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityTaskManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	private void ensureFrame() {
		if (mRootLayout != null) {
			return;
		}
		mRootLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_capsa_activity, null);
		super.setContentView(mRootLayout);
		mContentLayout = (FrameLayout) mRootLayout.findViewById(R.id.common_activity_content);
		mActionBarToolbar = (Toolbar) mRootLayout.findViewById(R.id.common_actionbar_toolbar);
		mActionBarTitle = (TextView) mRootLayout.findViewById(R.id.common_actionbar_title);
		mActionBarRightImage = (ImageView) mRootLayout.findViewById(R.id.common_actionbar_button_imageview);
		mRootLayout.findViewById(R.id.common_actionbar_back_layout).setOnClickListener(this);
	}

	/**
	 * Returns a plain View, as Activity did before API 26: the screens pass the result straight
	 * to overloaded methods such as PopupWindow.showAtLocation(View, ...).
	 */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	@Override
	public void setContentView(int layoutResID) {
		ensureFrame();
		mContentLayout.removeAllViews();
		getLayoutInflater().inflate(layoutResID, mContentLayout, true);
	}

	@Override
	public void setContentView(View view) {
		ensureFrame();
		mContentLayout.removeAllViews();
		mContentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Added views go over the content, below the action bar.
	 */
	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		ensureFrame();
		mContentLayout.addView(view, params);
	}

	public void setActionBarTitle(int resId) {
		setActionBarTitle(getString(resId));
	}

	public void setActionBarTitle(String title) {
		ensureFrame();
		mActionBarTitle.setText(title);
		mActionBarToolbar.setVisibility(View.VISIBLE);
	}

	public String getActionBarTitle() {
		return mActionBarTitle == null ? null : mActionBarTitle.getText().toString();
	}

	/**
	 * Activity titles (setTitle) are shown in the action bar too.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		setActionBarTitle(title == null ? "" : title.toString());
	}

	public void setActionBarRightButton(int drawableId) {
		ensureFrame();
		mActionBarRightImage.setImageResource(drawableId);
		mActionBarRightImage.setVisibility(View.VISIBLE);
	}

	/**
	 * The action bar's toolbar, made the support action bar on first use. Its own title stays
	 * empty: titles go to the centred title view.
	 */
	public Toolbar getActionBarToolbar() {
		ensureFrame();
		if (!isSupportActionBarSet) {
			mActionBarToolbar.setTitle("");
			setSupportActionBar(mActionBarToolbar);
			isSupportActionBarSet = true;
		}
		return mActionBarToolbar;
	}

	/**
	 * Back button of the action bar. Must not call onBackPressed: some screens route their back
	 * key here.
	 */
	public void onActionBarBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_actionbar_back_layout) {
			onActionBarBackPressed();
		}
	}

	public void showToast(int resId) {
		CapsaUtils.showToast(this, resId);
	}

	public void showToast(String msg) {
		CapsaUtils.showToast(this, msg);
	}

	public String getAccessToken() {
		return CapsaUtils.getAccessToken(this);
	}

	public String getTspUserId() {
		return CapsaUtils.getUserId(this);
	}

	public String getVin() {
		return CapsaUtils.getVin(this);
	}

	public boolean isTUser() {
		return CapsaUtils.isTUser(this);
	}
}
