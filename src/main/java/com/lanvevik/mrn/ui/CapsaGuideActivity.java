/*
 * Builds a text page for each PAGES entry and shows them in a ViewPager. The start button becomes
 * visible only on the last page. Tapping it stores the guide as seen, which makes the launcher
 * open login directly next time. It then opens login and finishes.
 */
package com.lanvevik.mrn.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.main.GuidePageAdapter;
import com.lanvevik.mrn.util.CapsaUtils;

import java.util.ArrayList;

/**
 * First-run introduction pages. The button on the last page marks the guide as seen and opens
 * the login screen.
 */
public class CapsaGuideActivity extends CapsaActivity {

	/**
	 * One page per entry; adding an entry adds a page, and the button follows because the check
	 * uses pageViews.size().
	 */
	private static final String[] PAGES = { "车况体检 违章查询\n随时掌握爱车状况", "导航 代驾 一键服务\n出行更轻松",
			"流量 套餐 地图升级\n商城在线购买" };

	private View mStartButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capsa_guide);

		// Final so the page listener can read its size.
		final ArrayList<View> pageViews = new ArrayList<View>();
		for (String text : PAGES) {
			TextView page = new TextView(this);
			page.setGravity(Gravity.CENTER);
			page.setTextColor(Color.WHITE);
			page.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			page.setText(text);
			pageViews.add(page);
		}

		mStartButton = findViewById(R.id.guide_start_button);
		mStartButton.setOnClickListener(this);

		ViewPager viewPager = (ViewPager) findViewById(R.id.guide_view_pager);
		viewPager.setAdapter(new GuidePageAdapter(pageViews, this));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages only position 2 shows the button. The listener fires on page
				// changes, so before the first swipe the button keeps the visibility set in the
				// layout.
				mStartButton.setVisibility(position == pageViews.size() - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.guide_start_button) {
			// Saved before leaving, so a crash after this still skips the guide next launch.
			CapsaUtils.setGuideStatus(this, true);
			CapsaUtils.startLoginActivity(this);
			// Finishing removes the guide from the back stack, so back from login does not return
			// here.
			finish();
		}
	}
}
