/*
 * Provides the keyword-entry step of the designated-driving booking flow, inside a stack of views.
 * init wires up the title bar, search box, search icon and list. As the user types, trimmed
 * non-empty text goes to AMap Inputtips for the current city and the tip names fill the list;
 * empty text instead shows up to 20 stored keywords for the current user. Pressing Enter, tapping
 * the icon or picking a row all go through search, which passes the city and keyword to the
 * booking activity's result view and advances the stack. mSearchItems is shared state: whichever
 * source last filled it backs both the adapter and the row-click lookup.
 */
package com.lanvevik.mrn.ui.designated_driving;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.ui.common.CapsaStackActivity;
import com.lanvevik.mrn.ui.common.CapsaStackView;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class CapsaDesignatedSearchView extends CapsaStackView implements
		View.OnClickListener {
	private final String TAG = "CapsaDesignatedSearchView";
	private EditText mSearchEditText = null;

	private ImageView mSearchImageView = null;

	private ListView mSearchListView = null;
	private List<String> mSearchItems = new ArrayList<String>();
	private CapsaDesignatedSearchAdapter mSearchAdapter = null;
	private TextView mActionBarTextView;
	/**
	 * Hash of the last trimmed query sent to Inputtips, with -1 meaning none. It is reset to -1
	 * when the box empties, so retyping the same text requests tips again.
	 */
	private int mLastSearchQueryHashCode = -1;
	/**
	 * Sent with every tip request and handed to the result view on search; setCity only affects
	 * later requests.
	 */
	private String mCity;

	public CapsaDesignatedSearchView(CapsaStackActivity activity, String city) {
		super(activity);
		mCity = city;
	}

	public void setCity(String city) {
		this.mCity = city;
	}

	public void initTitlebar() {

		RelativeLayout relativeback = (RelativeLayout) getActivity()
				.findViewById(R.id.actionbar_back_layout);
		// If the back layout is absent, neither the back click nor the title is set.
		if (relativeback != null) {
			relativeback.setOnClickListener(this);
			mActionBarTextView = (TextView) getActivity()
					.findViewById(R.id.actionbar_actionbar_title);
			mActionBarTextView
					.setText(R.string.designated_booking_location_title);
		}

	}

	@Override
	public void init() {
		initTitlebar();
		// These views are looked up on the activity, so init must run after this view's layout is
		// in the activity's hierarchy.
		mSearchEditText = (EditText) getActivity().findViewById(
				R.id.navigation_search_edittext);
		mSearchListView = (ListView) getActivity().findViewById(
				R.id.navigation_search_listview);
		mSearchImageView = (ImageView) getActivity().findViewById(
				R.id.navigation_search_icon);

		mSearchImageView.setOnClickListener(this);

		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				final String newText = s.toString().trim();
				// A new Inputtips and listener are built on each change so the callback captures
				// that change's newText for the stale check.
				final Inputtips inputTips = new Inputtips(getActivity(),
						new Inputtips.InputtipsListener() {
							@Override
							public void onGetInputtips(List<Tip> tipList,
									int rCode) {
								// Ignore stale results for text that has since changed
								if (rCode == 0
										&& newText
												.equals(mSearchEditText
														.getText().toString().trim())) {
									// A new list and adapter are built each time, so row clicks
									// index the same list the adapter shows.
									mSearchItems = new ArrayList<String>();
									for (int i = 0; i < tipList.size(); i++) {
										mSearchItems.add(tipList.get(i)
												.getName());
									}
									mSearchAdapter = new CapsaDesignatedSearchAdapter(
											getActivity(), 0, mSearchItems);
									mSearchListView.setAdapter(mSearchAdapter);
									mSearchAdapter.notifyDataSetChanged();
								}
							}
						});
				try {
					if (!newText.equals("")) {
						// For example, typing "ab" and then "ab " trims to "ab" both times, so the
						// hashes match and only one request is made.
						int hashCode = newText.hashCode();
						if (hashCode != mLastSearchQueryHashCode) {
							mLastSearchQueryHashCode = hashCode;
							Log.d("search_debug", "requestInputtips newText = " + newText + " mCity = " + mCity);
							inputTips.requestInputtips(newText, mCity);
						}
					} else {
						// Clearing the box resets the dedupe hash and switches back to the stored
						// keywords.
						mLastSearchQueryHashCode = -1;
						initListviewWhenEmptyInput();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mSearchEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					CommonUtil.closeInputMethodWindow(getActivity(),
							mSearchEditText);
					search();
				}
				// Returning false leaves the key event unconsumed, so the EditText still handles
				// it.
				return false;
			}

		});

		mSearchListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (mSearchItems != null) {
							// arg2 is the row position in whichever list, tips or stored keywords,
							// is currently showing.
							search(mSearchItems.get(arg2));
						}
					}
				});

		initListviewWhenEmptyInput();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.navigation_search_icon:
			search();
			break;
		case R.id.actionbar_back_layout:
			getActivity().onActionBarBackPressed();
			break;
		default:
			break;
		}
	}

	private void search() {
		// Uses the raw box text, not trimmed as for tip requests.
		search(mSearchEditText.getText().toString());
	}

	private void search(String keyword) {
		// The non-empty branch casts the host to CapsaDesignatedBookingActivity, so this view
		// needs that activity.
		if (!keyword.equals("")) {

			((CapsaDesignatedBookingActivity) getActivity()).mSearchResultView
					.setCity(mCity);
			((CapsaDesignatedBookingActivity) getActivity()).mSearchResultView
					.setKeyWord(keyword);
			// City and keyword are set before showNext, so the result view has them when it comes
			// forward.
			getActivity().showNext();
			CommonUtil.closeInputMethodWindow(getActivity(), mSearchEditText);
		} else {
			// An empty keyword only shows a toast and the stack stays put.
			getActivity().showToast(R.string.navigation_search_keyword);
		}
	}

	@Override
	public int getId() {
		// Returns the layout resource this view uses, not a view id.
		return R.layout.layout_navigation_search;
	}

	@Override
	public void destroy() {
		// Hides the soft keyboard when this view is destroyed.
		CommonUtil.closeInputMethodWindow(getActivity(), mSearchEditText);
	}

	// Shows the user's recent keywords when the search box is empty
	private void initListviewWhenEmptyInput() {
		String uid = CommonApplication.getInstance().getTspUserInfoItem()
				.getId();
		// With an empty user id the list is left as it was and only an error is logged.
		if (!TextUtils.isEmpty(uid)) {
			// Asks DBManager for at most 20 keywords stored for this user.
			mSearchItems = DBManager.getInstance().obtainDesingateKeyWords(uid,
					20);
			mSearchAdapter = new CapsaDesignatedSearchAdapter(getActivity(), 0,
					mSearchItems);
			mSearchListView.setAdapter(mSearchAdapter);
			mSearchAdapter.notifyDataSetChanged();
		} else {
			CapsaTool.Loge(TAG, "get keyword fail,empty uid");
		}
	}

}
