/*
 * Collects the sender's name, mobile, VIN and dealer for a guest book message whose body and
 * attachments come from the intent. Fields are prefilled from the stored user info. Each edit
 * image opens CapsaGuestBookEditActivity with its index, and onActivityResult writes the edited
 * text back by request code. Finish shows a confirmation popup after a short delay. Confirming
 * sends everything through TspService with an accessToken header, and success finishes the
 * activity with result 257.
 */
package com.lanvevik.mrn.ui.guestbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.common.CapsaComfrimPopupWindow;
import com.lanvevik.mrn.ui.common.CapsaPopupWindow;
import com.lanvevik.mrn.util.CapsaUtils;

import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicHeader;

public class CapsaGuestBookProfileActivity extends CapsaActivity {

	private static final long UPDATE_VIEW_DELAY = 200L;

	public static final String ARG_GUEST_BOOK_ITEM = "arg_guest_book_item";

	public static final String ARG_BODY = "arg_body";

	/**
	 * These codes must equal the RESIDS positions and the edit activity's option constants: doEdit
	 * passes one index as both ARG_INDEX and the start argument, and onActivityResult maps the
	 * code back to a field.
	 */
	private static final int REQUEST_CODE_NAME = 0;
	private static final int REQUEST_CODE_MOBILE = 1;
	private static final int REQUEST_CODE_VIN = 2;
	private static final int REQUEST_CODE_DEALER = 3;

	/**
	 * Array position defines the field index: 0 name, 1 mobile, 2 VIN, 3 dealer; COMPANY_OPTION is
	 * never used here.
	 */
	public static final int[] RESIDS = {
			R.id.guestbook_profile_name_edit_image,
			R.id.guestbook_profile_mobile_edit_image,
			R.id.guestbook_profile_vin_edit_image,
			R.id.guestbook_profile_dealer_add_image };

	private TextView mGuestName;
	private TextView mGuestMobile;
	private TextView mVinLabel;
	private TextView mAutoDealer;

	private CapsaPopupWindow mSubmitPopupWindow;
	private String bodyStr;
	private CapsaGuestBookItem mGuestBookItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_guestbook_profile);
		init();
		parserIntent();
		initView();
		showContent();
	}

	private void init() {
		setActionBarTitle(R.string.guestbook_title);
	}

	private void parserIntent() {
		Bundle args = getIntent().getExtras();
		bodyStr = args.getString(ARG_BODY);
		mGuestBookItem = (CapsaGuestBookItem) getIntent()
				.getSerializableExtra(ARG_GUEST_BOOK_ITEM);
	}

	private void initView() {

		for (int i = 0; i < RESIDS.length; i++) {
			int resId = RESIDS[i];
			// A per-iteration final copy is needed because the anonymous listener cannot capture
			// the changing loop variable.
			final int finalIndex = i;
			findViewById(resId).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doEdit(finalIndex);
				}
			});
		}

		mGuestName = (TextView) findViewById(R.id.guestbook_profile_name);
		mGuestMobile = (TextView) findViewById(R.id.guestbook_profile_mobile);
		Locale locale = Locale.getDefault();
		// Only an exact match with Locale.US (en_US) widens the mobile margin; other English
		// locales keep the layout default.
		if (locale.equals(Locale.US)) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGuestMobile
					.getLayoutParams();
			params.leftMargin = getResources().getDimensionPixelSize(
					R.dimen.horizontal_mobile_margin);
			mGuestMobile.setLayoutParams(params);
		}
		mVinLabel = (TextView) findViewById(R.id.guestbook_profile_vin);
		mAutoDealer = (TextView) findViewById(R.id.guestbook_profile_car_dealer);

		// The activity itself is the listener, and onClick below dispatches by view id after the
		// superclass handles it.
		findViewById(R.id.guestbook_profile_finish_button).setOnClickListener(
				this);
	}

	private void doEdit(int index) {
		Bundle args = new Bundle();
		args.putInt(CapsaGuestBookEditActivity.ARG_INDEX, index);
		String content = "";
		// Any index other than 0, 1 or 2 falls through to the dealer text.
		if (index == 0) {
			content = mGuestName.getText().toString();
		} else if (index == 1) {
			content = mGuestMobile.getText().toString();
		} else if (index == 2) {
			content = mVinLabel.getText().toString();
		} else {
			content = mAutoDealer.getText().toString();
		}
		args.putString(CapsaGuestBookEditActivity.ARG_CONTENT, content);
		CapsaUtils.startGuestBookEditActivity(this, args, index);
	}

	private void showContent() {
		TspUserInfoItem item = CommonApplication.getInstance()
				.getTspUserInfoItem();
		// The dealer is never prefilled, and with no stored user info every field keeps its layout
		// text.
		if (item != null) {
			mGuestName.setText(item.getRealName());
			mGuestMobile.setText(item.getMobileNumber());
			mVinLabel.setText(item.getVin());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.guestbook_profile_finish_button:
			comfirmSubmit();
			break;
		default:
			break;
		}
	}

	private void comfirmSubmit() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Any earlier popup is dismissed and replaced, so repeated taps leave only the
				// newest one showing.
				if (mSubmitPopupWindow != null) {
					mSubmitPopupWindow.dismiss();
					mSubmitPopupWindow = null;
				}
				mSubmitPopupWindow = new CapsaComfrimPopupWindow(
						CapsaGuestBookProfileActivity.this,
						getString(R.string.guestbook_submit_popup_title),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Confirming dismisses the popup before the request is sent.
								mSubmitPopupWindow.dismiss();
								submit();
							}

						}, CapsaComfrimPopupWindow.Orientation.HORIZONTAL);
				mSubmitPopupWindow.setUp();
				mSubmitPopupWindow.showAtLocation(
						findViewById(R.id.guestbook_profile_container),
						Gravity.BOTTOM, 0, 0);
			}
		}, UPDATE_VIEW_DELAY);
	}

	private void submit() {
		TspService tspService = TspService.getInstance(this);

		String vin = mVinLabel.getText().toString().trim();

		String userName = mGuestName.getText().toString().trim();
		String mobileNO = mGuestMobile.getText().toString().trim();
		String userId = CapsaUtils.getUserId(this);

		// Unlike the other fields, the dealer text is sent untrimmed.
		String dealer = mAutoDealer.getText().toString();

		// Attachment URLs are joined with ';'; for example, u1 and u2 build "u1;u2;", which is
		// then cut to "u1;u2". With no item or no files the string stays empty.
		StringBuilder builder = new StringBuilder("");
		List<CapsaGuestBookFile> files;
		if (mGuestBookItem != null) {
			files = mGuestBookItem.getAttachmentList();
			for (CapsaGuestBookFile file : files) {
				String url = file.getUrl();
				builder.append(url).append(";");
			}

		}

		// Drop the trailing separator
		String strAttachment = builder.toString();
		if (strAttachment.length() > 0) {
			strAttachment = strAttachment.substring(0,
					strAttachment.length() - 1);
		}

		String token = CapsaUtils.getAccessToken(this);

		// The access token travels as an "accessToken" request header, and userId is read from
		// CapsaUtils rather than from the form.
		tspService.sendGuestBookMessage(vin, bodyStr, userName, mobileNO,
				userId, dealer, strAttachment, new BasicHeader("accessToken",
						token), new TspCallback() {

					@Override
					public void onTspSuccess(TspItem tspItem) {
						CommonApplication.getInstance().getCapsaCountly()
								.recordGuestBook();
						// The caller receives the fixed result code 257 to learn that the message
						// was sent.
						setResult(257);
						CapsaGuestBookProfileActivity.this.finish();
					}

					@Override
					public void onTspFail(int errorCode, String error) {
						// On failure the activity stays open with all fields intact, so the user
						// can submit again.
						showToast(R.string.guestbook_send_fail);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit or a missing result intent leaves every field unchanged.
		if (resultCode == Activity.RESULT_OK && data != null) {
			String content = data.getStringExtra(CapsaGuestBookEditActivity.ARG_CONTENT);
			switch (requestCode) {
			case REQUEST_CODE_NAME:
				mGuestName.setText(content);
				break;
			case REQUEST_CODE_MOBILE:
				mGuestMobile.setText(content);
				break;
			case REQUEST_CODE_VIN:
				mVinLabel.setText(content);
				break;
			case REQUEST_CODE_DEALER:
				mAutoDealer.setText(content);
				break;
			default:
				break;
			}
		}
	}

}
