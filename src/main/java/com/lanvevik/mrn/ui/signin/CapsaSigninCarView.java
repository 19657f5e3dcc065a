/*
 * Car step of sign-in: reads an engine code (handled as doptCode) and a VIN, checks their format,
 * then runs a chain of TspService calls whose callbacks choose the next screen. next stores both
 * values on the activity's shared user item and asks the service to validate them with the login
 * name. On success, queryVinIsRegistered checks the VIN and, if it is free, signIn registers an
 * online (T) user. Validation error 300 instead signs in as a manual registration. After sign-in,
 * manual users go to the success activity, while online users get their car's activation status
 * checked.
 */
package com.lanvevik.mrn.ui.signin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.ui.common.CapsaAnimationHelper;
import com.lanvevik.mrn.ui.common.CapsaClearEditText;
import com.lanvevik.mrn.ui.common.CapsaEditTextListener;
import com.lanvevik.mrn.ui.common.CapsaStackActivity;
import com.lanvevik.mrn.ui.common.CapsaStackView;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CapsaValidateUtils;

import java.util.List;

public class CapsaSigninCarView extends CapsaStackView implements View.OnClickListener {

	/**
	 * Toggled by the edit text watcher set up in init.
	 */
	private Button mSigninCarNextImageButton;
	
	private CapsaClearEditText mSigninCarEngineEditText;
	
	private CapsaClearEditText mSigninCarVinEditText;
	
	private TextView mActionBarTextView;
	
	/**
	 * Container that validation and service errors are animated into from the top.
	 */
	private RelativeLayout mParentLayout;
	/** 弹出窗口 **/
	private AlertDialog mAlertDialog;
	
	public CapsaSigninCarView(CapsaStackActivity activity) {
		super(activity);
	}
	
	/**
	 * Wires the action bar back area to this view and sets its title, but only when the current
	 * layout contains that area.
	 */
	public void initTitlebar() {
		RelativeLayout layout = (RelativeLayout) getActivity().findViewById(
				R.id.actionbar_back_layout);
		if(layout != null){
			layout.setOnClickListener(this);
			mActionBarTextView = (TextView) getActivity().findViewById(R.id.actionbar_actionbar_title);
			mActionBarTextView.setText(R.string.signin_title);
		}	
	}

	@Override
	public void init() {
		initTitlebar();
		getActivity().setActionBarTitle(R.string.signin_title);
		mSigninCarNextImageButton = (Button) getActivity().findViewById(R.id.signin_car_next_button);
		
		mSigninCarEngineEditText = (CapsaClearEditText) getActivity().findViewById(R.id.signin_car_engine_edittext);
		
		mSigninCarVinEditText = (CapsaClearEditText) getActivity().findViewById(R.id.signin_car_vin_edittext);
		
		mSigninCarNextImageButton.setOnClickListener(this);
		// Starts disabled, so next cannot run before the watcher reports input.
		mSigninCarNextImageButton.setEnabled(false);
		mSigninCarNextImageButton.setTextColor(getActivity().getResources().getColor(R.color.white));
		
		// The listener object is not kept. It watches the engine and VIN fields and reports
		// whether they hold input, and that report alone drives the next button's enabled state.
		new CapsaEditTextListener(new CapsaEditTextListener.CapsaWatcher() {
			
			@Override
			public void onEditTextInput(List<EditText> editTextList) {
			}

			@Override
			public void onTextChanged(List<EditText> editTextList, boolean isInput) {
				mSigninCarNextImageButton.setEnabled(isInput);
			}
		}, mSigninCarEngineEditText, mSigninCarVinEditText);
		
		mSigninCarVinEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						if (mSigninCarNextImageButton.isEnabled()) {
							
						}
						break;
					}
				}
				// Returning false lets the key event go on to the edit text's default handling.
				return false;
			}
		});
		mParentLayout = (RelativeLayout) getActivity().findViewById(R.id.signin_car_parent_layout);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
		case R.id.actionbar_back_layout:
			// Back in the action bar is handed to the activity rather than handled here.
			getActivity().onActionBarBackPressed();
			break;
		case R.id.signin_car_next_button:
			next();
			break;
		}
	}
	
	@Override
	public int getId() {
		return R.layout.layout_signin_car;
	}

	@Override
	public void destroy() {
		// Dismisses a showing dialog when the step is torn down; an exception during dismissal is
		// only printed.
		try {
			if (mAlertDialog != null && mAlertDialog.isShowing()) {
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void next() {
		// Both texts go untrimmed to the validators and the service.
		String doptCode = mSigninCarEngineEditText.getText().toString();
		String vin = mSigninCarVinEditText.getText().toString();
		// The engine code is checked before the VIN, so only the first failing field's message is
		// shown.
		if (!CapsaValidateUtils.isDoptCode(doptCode)) {
			CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(getActivity(), mParentLayout,
					getActivity().getString(R.string.signin_doptcode_input_error));
		} else if(!CapsaValidateUtils.isVinCode(vin)) {
			CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(getActivity(), mParentLayout,
					getActivity().getString(R.string.signin_vin_input_error));
		} else {
			/**
			 * 保存用户car信息
			 */
			((CapsaSigninActivity) getActivity()).getTspUserInfoItem().setVin(vin);
			((CapsaSigninActivity) getActivity()).getTspUserInfoItem().setDoptCode(doptCode);
			
			// 验证车辆用户
			TspUserInfoItem userInfoItem = ((CapsaSigninActivity) getActivity()).getTspUserInfoItem();
			// The values were stored on the user item before this remote check, so they stay there
			// even if validation fails.
			TspService service = TspService.getInstance(getActivity());
			// The login name set by an earlier step is sent along with both codes.
			service.validateDoptCode(userInfoItem.getLoginName(), doptCode, vin,
					new TspCallback() {
						
						@Override
						public void onTspSuccess(TspItem item) {
							queryVinIsRegistered();
						}
						
						@Override
						public void onTspFail(int errorCode, String errorMessage) {
							// Code 300 switches to manual registration: the user is signed in with
							// isTUser false. Any other code shows the server's message.
							if(errorCode == 300) {
								// 在线注册 vin码不存在，变成手动注册
								TspUserInfoItem tspUserInfoItem = ((CapsaSigninActivity) getActivity()).getTspUserInfoItem();
								tspUserInfoItem.setIsTUser(false);
								signIn(tspUserInfoItem);
							} else {
								CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(getActivity(), mParentLayout,errorMessage);
							}
						}
					});
		}
	}
	
	/**
	 * Runs after an online sign-in. A true value ends the flow by finishing the activity, and
	 * false moves to the activation step. On failure it shows a fixed message and closes the
	 * progress dialog through TspUtils.
	 */
	private void getCarActiveStatus() {
		String vin = mSigninCarVinEditText.getText().toString();
		TspService service = TspService.getInstance(getActivity());
		service.getCarActiveStatus(vin, new TspCallback() {
			@Override
			public void onTspSuccess(TspItem item) {
				boolean result = item.getBoolValue();
				// true 表示已激活
				if (result) {
					// 已激活
					getActivity().finish();
				} else {
					// 未激活
					getActivity().showNext();
				}
			}
			
			@Override
			public void onTspFail(int errorCode, String errorMessage) {
				CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(getActivity(), mParentLayout,getActivity().getString(R.string.signin_get_car_active_fail));
				
				TspUtils.closeMyProgressDialog();
			}
		});
	}
	
	// 查询vin是否已注册
		private void queryVinIsRegistered() {
			// Reads the VIN again from the field, not from the user item. A true result is treated
			// as already registered and stops with an error; false marks the user online and signs
			// in.
			String vin = mSigninCarVinEditText.getText().toString();
			TspService service = TspService.getInstance(getActivity());
			service.getCarActiveStatus(vin, new TspCallback() {
				@Override
				public void onTspSuccess(TspItem item) {
					boolean result = item.getBoolValue();
					// true 表示已注册
					if (result) {
						CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(getActivity(), mParentLayout,getActivity().getString(R.string.tsp_signin_vin_existed));
					} else {
						TspUserInfoItem tspUserInfoItem = ((CapsaSigninActivity) getActivity()).getTspUserInfoItem();
						tspUserInfoItem.setIsTUser(true);
						signIn(tspUserInfoItem);
					}
				}

				@Override
				public void onTspFail(int errorCode, String errorMessage) {
					CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(getActivity(), mParentLayout, errorMessage);
				}
			});
		}
		
		
	
	/**
	 * The parameter is final so the callbacks can read isTUser when choosing the next screen and
	 * the error text.
	 */
	private void signIn(final TspUserInfoItem userInfoItem) {
		
		TspService service = TspService.getInstance(getActivity());
		service.signIn(userInfoItem, new TspCallback() {
			@Override
			public void onTspSuccess(TspItem item) {
				// 埋点
				CommonApplication.getInstance().getCapsaCountly().recordSignIn();
				getActivity().showToast(R.string.signin_success);
				// Manual users open the success activity and this one finishes; online users still
				// need the activation check.
				if(!(userInfoItem.isTUser())) {
					// 手动注册
					getActivity().startActivity(
							new Intent(getActivity(), CapsaSigninSuccessActivity.class));
					getActivity().finish();
				} else {
					// 在线注册
					getCarActiveStatus();
				}
			}
			
			@Override
			public void onTspFail(int errorCode, String errorMessage) {
				// With -1, the server message is replaced by local text chosen by registration
				// kind: an online user gets the T-user error string and a manual user gets the
				// other one.
				if(errorCode == -1) {
					if(userInfoItem.isTUser()) {
						// 在线注册
						errorMessage = getActivity().getString(R.string.tsp_signin_is_t_user_register_error);
					} else {
						errorMessage = getActivity().getString(R.string.tsp_signin_is_not_t_user_register_error);
					}
				}
				CapsaAnimationHelper.getInstance().showTopInOutErrorTextView(getActivity(), mParentLayout,
						errorMessage);
			}
		});
	}
	
	
	/**
	 * Replaces any showing dialog with one that offers login (finishing this activity) or cancel.
	 * Exceptions while building or showing it are only printed.
	 */
	private void showActivedDialog() {
		try {
			if(mAlertDialog != null && mAlertDialog.isShowing()) {
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}
			
			mAlertDialog = CapsaUtils.getAlertDialog(getActivity(),
					null, getActivity().getString(R.string.signin_has_actived), getActivity().getString(R.string.login),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 车辆已经注册过一次，跳转到登陆界面
							getActivity().finish();
						}
					}, getActivity().getString(R.string.navigation_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			mAlertDialog.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	

}
