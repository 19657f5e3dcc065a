package com.example.xinzh;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows content in a popup as soon as it is made: mode 1 in the middle of the anchor's window,
 * other modes just below the anchor. It is 4/5 of the screen wide; a tap outside closes it.
 */
public class PopupWindowView {

	private PopupWindow window;

	public PopupWindowView(Activity activity, int screenWidth, int screenHeight,
			View contentView, View anchor, int mode) {
		window = new PopupWindow(contentView, screenWidth * 4 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is needed for outside taps to close the popup.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		if (mode == 1) {
			window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		} else {
			window.showAsDropDown(anchor);
		}
	}

	public void popupWindowDismiss() {
		if (window.isShowing()) {
			window.dismiss();
		}
	}

	public PopupWindow getwindow() {
		return window;
	}
}
