/*
 * Activation step of the sign-in flow. init wires the next and exit buttons to this view. A tap
 * either moves the host activity on to its following stack view or asks the shared task manager to
 * close every activity. The host activity ignores the back key while this step is current, so
 * these two buttons decide where the flow goes.
 */
package com.lanvevik.mrn.ui.signin;

import android.view.View;
import android.widget.Button;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.ActivityTaskManager;
import com.lanvevik.mrn.ui.common.CapsaStackActivity;
import com.lanvevik.mrn.ui.common.CapsaStackView;

public class CapsaSigninActiveView extends CapsaStackView implements View.OnClickListener {

	private Button mSigninActiveNextImageButton;

	private Button mSigninActiveExitImageButton;
	
	public CapsaSigninActiveView(CapsaStackActivity activity) {
		super(activity);
	}

	@Override
	public void init() {
		mSigninActiveNextImageButton = (Button) getActivity().findViewById(R.id.signin_active_next_button);
		mSigninActiveExitImageButton = (Button) getActivity().findViewById(R.id.signin_active_exit_button);
		mSigninActiveNextImageButton.setOnClickListener(this);
		mSigninActiveExitImageButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
		case R.id.signin_active_next_button:
			getActivity().showNext();
			break;
		case R.id.signin_active_exit_button:
			// close all activitys
			ActivityTaskManager.getInstance().closeAllActivity();
			break;
		}
	}
	
	@Override
	public int getId() {
		// Gives the layout resource for this step rather than a widget id.
		return R.layout.layout_signin_active;
	}

	@Override
	public void destroy() {
		
	}

}
