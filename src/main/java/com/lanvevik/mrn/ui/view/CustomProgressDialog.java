package com.lanvevik.mrn.ui.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.lanvevik.mrn.R;

/**
 * The app's busy dialog: a ProgressDialog in the CostomProgressDialog style. TspUtils replaces its
 * content with loading_process_dialog after show().
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * An indeterminate dialog with msg that a touch outside does not close; not shown yet.
	 */
	public static CustomProgressDialog createDialog(Context context, String msg) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CostomProgressDialog);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
