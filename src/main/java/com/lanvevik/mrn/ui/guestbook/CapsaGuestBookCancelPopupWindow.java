/*
 * Shows a full-width popup with one cancel control for an upload. A tap sets the cancel flag,
 * shuts down the portal client, dismisses the popup and then broadcasts ACTION_UPLOAD_CANCEL. The
 * flag stays true until resetState is called, so a caller reusing one instance for a later upload
 * must reset it first.
 */
package com.lanvevik.mrn.ui.guestbook;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.net.portal.PortalClient;
import com.lanvevik.mrn.ui.common.CapsaPopupWindow;
import com.lanvevik.mrn.util.CapsaTool;

public class CapsaGuestBookCancelPopupWindow extends CapsaPopupWindow {
	
	private static final String TAG = CapsaGuestBookCancelPopupWindow.class.getSimpleName();
	
	/**
	 * Receivers register for this action string to learn that the user stopped the upload.
	 */
	public static final String ACTION_UPLOAD_CANCEL = "action.upload.picture.cancel";
	
	private TextView mCancel;
	private boolean isCancel;
	
	public CapsaGuestBookCancelPopupWindow(Context context) {
		super(context, R.layout.layout_guestbook_cancle_popup);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// The popup does not take focus, yet it asks for the input method and resizes with the
		// soft keyboard.
		setFocusable(false);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void setUpMenuView(final Context context, View view) {
		mCancel = (TextView) view.findViewById(R.id.guestbook_cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// cancelUpload runs before the broadcast, so a receiver that checks isCancel()
				// already sees true.
				cancelUpload();
				Intent intent = new Intent(ACTION_UPLOAD_CANCEL);
				context.sendBroadcast(intent);
			}
		});
	}
	
	public void cancelUpload() {
		CapsaTool.Logi(TAG, "Cancel Upload");
		isCancel = true;
		PortalClient.shutdown();
		dismiss();
	}
	
	public boolean isCancel() {
		return isCancel;
	}
	
	public void resetState() {
		isCancel = false;
	}

}
