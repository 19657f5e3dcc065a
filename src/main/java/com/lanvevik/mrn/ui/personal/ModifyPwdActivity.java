/*
 * Lets a signed-in user change their password using three password fields and a button whose
 * enabled state follows a text watcher on all three. modifyPwd checks the input in a fixed order
 * and stops at the first failure with a message: each field must be non-empty and 6 to 20
 * characters long, the new entry must equal the repeated one, and it must differ from the old one.
 * Only after that are the user id and access token read and sent with both passwords to
 * TspService. Success shows a message and closes the screen half a second later through the
 * handler; failure shows the server text on HTTP 400 and a generic message otherwise.
 */
package com.lanvevik.mrn.ui.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.common.CapsaEditTextListener;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CapsaValidateUtils;
import com.lanvevik.mrn.util.CommonUtil;
import com.lanvevik.mrn.util.StringUtils;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.message.BasicHeader;

public class ModifyPwdActivity extends CapsaActivity {

	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText reNewPwdEdit;
	private Button modifyBtn;
	
	
	/**
	 * Any message posted here finishes the activity; onTspSuccess posts one with a 500 ms delay,
	 * so the screen stays open briefly after the success message appears.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message message){
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd);
		setTitle(getString(R.string.modify_pwd_title));
		initView();
		
		// The button's enabled state is recomputed from isAllInput on every text change in any of
		// the three fields; onEditTextInput is left empty.
		new CapsaEditTextListener(new CapsaEditTextListener.CapsaWatcher() {
			
			@Override
			public void onTextChanged(List<EditText> editTextList, boolean isAllInput) {
				if(isAllInput){
					modifyBtn.setEnabled(true);
				}else {
					modifyBtn.setEnabled(false);
				}
			}
			
			@Override
			public void onEditTextInput(List<EditText> editTextList) {
			}
		},oldPwdEdit, newPwdEdit, reNewPwdEdit);
		
	}
	
	private void initView() {
		oldPwdEdit = (EditText) findViewById(R.id.old_pwd);
		newPwdEdit = (EditText) findViewById(R.id.new_pwd);
		reNewPwdEdit = (EditText) findViewById(R.id.re_new_pwd);
		oldPwdEdit.setKeyListener(CapsaValidateUtils.getPasswordKeyListener());
		newPwdEdit.setKeyListener(CapsaValidateUtils.getPasswordKeyListener());
		reNewPwdEdit.setKeyListener(CapsaValidateUtils.getPasswordKeyListener());
		
		modifyBtn = (Button) findViewById(R.id.modify_btn);
		modifyBtn.setTextColor(getResources().getColor(R.color.white));
	}

	public void modifyPwd(View v){
		
		if(StringUtils.isEmpty(oldPwdEdit.getText().toString())){
			CommonUtil.showMessage(this, getString(R.string.empty_old_pwd));
			return ;
		}
		
		// Length is counted in characters of the entered text: "abc12" (5) fails here, a
		// 21-character entry fails at the next check, and 6 to 20 inclusive passes both.
		if(oldPwdEdit.getText().toString().length() < 6){
			CommonUtil.showMessage(this, getString(R.string.pwd_low_length));
			return ;
		}
		
		if(oldPwdEdit.getText().toString().length() > 20){
			CommonUtil.showMessage(this, getString(R.string.pwd_high_length));
			return ;
		}
		
		if(StringUtils.isEmpty(newPwdEdit.getText().toString())){
			CommonUtil.showMessage(this, getString(R.string.empty_new_pwd));
			return ;
		}
		
		if(newPwdEdit.getText().toString().length() < 6){
			CommonUtil.showMessage(this, getString(R.string.pwd_low_length));
			return ;
		}
		
		if(newPwdEdit.getText().toString().length() > 20){
			CommonUtil.showMessage(this, getString(R.string.pwd_high_length));
			return ;
		}
		
		if(StringUtils.isEmpty(reNewPwdEdit.getText().toString())){
			CommonUtil.showMessage(this, getString(R.string.empty_renew_pwd));
			return ;
		}
		
		if(reNewPwdEdit.getText().toString().length() < 6){
			CommonUtil.showMessage(this, getString(R.string.pwd_low_length));
			return ;
		}
		
		if(reNewPwdEdit.getText().toString().length() > 20){
			CommonUtil.showMessage(this, getString(R.string.pwd_high_length));
			return ;
		}
		
		// This runs only after each field has passed its own length checks, so a mismatch is
		// reported only for two individually valid entries.
		if(!newPwdEdit.getText().toString().equals(reNewPwdEdit.getText().toString())){
			CommonUtil.showMessage(this, getString(R.string.pwd_disaccord));
			return ;
		}
		
		// A new password equal to the old one is rejected even though it passed every format check
		// above.
		if(newPwdEdit.getText().toString().equals(oldPwdEdit.getText().toString())){
			CommonUtil.showMessage(this, getString(R.string.invalid_new_pwd));
			return ;
		}
		
		String userId = CapsaUtils.getUserId(this);
		
		// 未登录
		if(StringUtils.isEmpty(userId)) {
			CommonUtil.showMessage(this, getString(R.string.un_login));
			return ;
		}
		
		String accessToken = CapsaUtils.getAccessToken(getApplicationContext());
		// A missing token ends the attempt silently, unlike the missing user id above, which shows
		// a message.
		if (StringUtils.isEmpty(accessToken)) {
			return;
		}

		// The token is sent as an "accessToken" HTTP header built here, not as a separate argument
		// to updatePassword.
		Header header = new BasicHeader("accessToken", accessToken);
		TspService.getInstance(this).updatePassword(userId, oldPwdEdit.getText().toString(), newPwdEdit.getText().toString(), header, 
				new TspCallback() {
					
					@Override
					public void onTspSuccess(TspItem item) {
						CommonApplication.getInstance().getCapsaCountly().recordChangePassword();
						CommonUtil.showMessage(ModifyPwdActivity.this, getString(R.string.modify_pwd_success));
						handler.sendEmptyMessageDelayed(0, 500);
					}
					
					@Override
					public void onTspFail(int statusCode, String message) {

						// Only a 400 response shows the server's own text; "" + message turns a
						// null message into the text "null" instead of throwing.
						if (HttpStatus.SC_BAD_REQUEST == statusCode) {
							CommonUtil.showMessage(ModifyPwdActivity.this, ""+message);
						}else {
							CommonUtil.showMessage(ModifyPwdActivity.this, getString(R.string.modify_pwd_failed));
						}
					}
				});
	};
	
}
