/*
 * Edits one guest book field chosen by ARG_INDEX, prefilled with ARG_CONTENT and labelled from the
 * guestbook_edit_types array. On finish, the text is trimmed and validated by the rule for that
 * index. A failure shows an error banner, and success returns the trimmed text under ARG_CONTENT
 * with RESULT_OK. The bottom bar hides while the keyboard is shown and returns when it closes.
 */
package com.lanvevik.mrn.ui.guestbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.common.CapsaAnimationHelper;
import com.lanvevik.mrn.ui.common.CapsaEditTextListener;
import com.lanvevik.mrn.ui.common.CapsaRelativeLayout;
import com.lanvevik.mrn.util.CapsaValidateUtils;

import java.util.List;

public class CapsaGuestBookEditActivity extends CapsaActivity implements CapsaRelativeLayout.IKeyBoardListener{
	
	public static final String ARG_INDEX = "arg_index";
	public static final String ARG_CONTENT = "arg_content";
	public static final String ARG_FROM_RECEIPT = "arg_from_receipt";
	
	/**
	 * These values index editTypes in showContent and select the check in checkData, so each must
	 * be a valid position in that array.
	 */
	public static final int NAME_OPTION = 0;
	public static final int MOBILE_OPTION = 1;
	public static final int VIN_OPTION = 2;
	public static final int DEALER_OPTION = 3;
	public static final int COMPANY_OPTION = 4;
	
	private EditText mEditContent;
	private Button mEditButton;
	private TextView mEditLabel;
	private RelativeLayout mBottomBarLayout;
	private CapsaRelativeLayout mContainer;
	/**
	 * parserIntent overwrites this, and Bundle.getInt yields 0 (NAME_OPTION) when the extra is
	 * absent.
	 */
	private int index = -1;
	private String content;
	private String[] editTypes;
	private boolean isFromReceipt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_guestbook_edit);
		// The order matters: init reads isFromReceipt set here, and showContent needs both the
		// views from initView and editTypes from init.
		parserIntent();
		init();
		initView();
		showContent();
	}
	
	private void init() {
		setActionBarTitle(isFromReceipt ? R.string.tsp_mall_receipt_invoice_title
				: R.string.guestbook_title);
		editTypes = getResources().getStringArray(R.array.guestbook_edit_types);
	}
	
	private void parserIntent() {
		// The activity requires extras, since args is dereferenced without a null check.
		Bundle args = getIntent().getExtras();
		index = args.getInt(ARG_INDEX);
		content = args.getString(ARG_CONTENT);
		isFromReceipt = args.getBoolean(ARG_FROM_RECEIPT);
	}
	
	private void initView() {
		mEditContent = (EditText) findViewById(R.id.guestbook_edit_body);
		mEditButton = (Button) findViewById(R.id.guestbook_edit_button);
		mEditButton.setOnClickListener(onFinishClick);
		mEditLabel = (TextView) findViewById(R.id.guestbook_edit_label);
		mContainer = (CapsaRelativeLayout) findViewById(R.id.guestbook_edit_container);
		mContainer.setOnKeyBoardListener(this);
		mBottomBarLayout = (RelativeLayout) findViewById(R.id.guestbook_bottom_bar);
		new CapsaEditTextListener(new CapsaEditTextListener.CapsaWatcher() {
			
			@Override
			public void onTextChanged(List<EditText> views, boolean flag) {
				// The dealer field is left out, so its finish button is never disabled by the
				// watcher; for other fields a false flag disables it and resets its text colour to
				// white.
				if(index != DEALER_OPTION) {
					mEditButton.setEnabled(flag);
					if(!flag)
						mEditButton.setTextColor(getResources().getColor(R.color.white));
				}
			}
			
			@Override
			public void onEditTextInput(List<EditText> views) {}
		}, mEditContent);
	}
	
	private void showContent() {
		mEditLabel.setText(editTypes[index]);
		mEditContent.setText(content);
		// ARG_CONTENT is required, because a null content would fail on length(); the cursor is
		// placed after the last character.
		mEditContent.setSelection(content.length());
	}
	
	private View.OnClickListener onFinishClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// checkData also stores the trimmed text in content, so the result carries that
			// trimmed value.
			if(checkData()) {
				Intent intent = new Intent();
				intent.putExtra(ARG_CONTENT, content);
				setResult(Activity.RESULT_OK, intent);
				CapsaGuestBookEditActivity.this.finish();
			}
		}
	};
	
	private boolean checkData() {
		// For example, "  Tom " becomes "Tom" before it is validated and returned.
		content = mEditContent.getText().toString().trim();
		switch(index) {
		
			case NAME_OPTION:
				if(!CapsaValidateUtils.isPersonName(content)) {
					showTips(R.string.signin_identity_error_message_error_personname);
					return false;
				}
				break;
			
			case MOBILE_OPTION:
				if(!CapsaValidateUtils.isChinaMobileNumber(content)) {
					showTips(R.string.error_message_mobile_number_error);
					return false;
				}
				break;
			
			case VIN_OPTION:
				if(!CapsaValidateUtils.isVinCode(content)) {
					showTips(R.string.signin_vin_input_error);
					return false;
				}
				break;
			
			case COMPANY_OPTION:
				if(CapsaValidateUtils.isInputEmpty(content)) {
					showTips(R.string.tsp_mall_receipt_invoice_title_isempty);
					return false;
				}
				break;
				
			// Dealer text is accepted as is, even when empty, and an index outside 0 to 4 also
			// reaches return true.
			case DEALER_OPTION:
				break;
				
		}
		return true;
	}
	
	private void showTips(int id) {
		CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(
				this, mContainer, getString(id));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dropping focus when paused keeps the edit box from holding focus while the activity is
		// hidden.
		mEditContent.clearFocus();
	}

	@Override
	public void onKeyBoardShow() {
		// The visibility change is posted 20 ms later instead of applied at once; Handler() binds
		// to the calling thread's looper.
		new Handler().postDelayed(new Runnable(){
	  		public void run() {
	  			mBottomBarLayout.setVisibility(View.INVISIBLE);
	  		}
	  	}, 20L);
	}

	@Override
	public void onKeyBoardClose() {
		new Handler().postDelayed(new Runnable(){
	  		public void run() {
	  			mBottomBarLayout.setVisibility(View.VISIBLE);
	  		}
	  	}, 20L);
	}

}
