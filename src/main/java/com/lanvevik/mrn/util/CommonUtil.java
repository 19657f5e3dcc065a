package com.lanvevik.mrn.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.ActivityTaskManager;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.ui.login.CapsaLoginActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for version, toasts, dialogs, the soft keyboard, network state and logout.
 */
public final class CommonUtil {

	private static final String SP_WEIBO_TOKEN = "weibo_access_token";

	private CommonUtil() {}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows view in a full-width dialog of the given height (px); a gravity of 0 keeps the
	 * dialog's default placement. The dialog is shown before it is returned.
	 */
	public static Dialog showFullScreenDialog(Activity activity, View view, int height, int gravity) {
		Dialog dialog = new Dialog(getTopActivity(activity), R.style.Dialog_Fullscreen);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = height;
		if (gravity != 0) {
			lp.gravity = gravity;
		}
		window.setAttributes(lp);
		dialog.show();
		return dialog;
	}

	/**
	 * Shows view in a dialog of the given size (px) and returns it.
	 */
	public static Dialog showDialog(Activity activity, View view, int width, int height) {
		Dialog dialog = new Dialog(getTopActivity(activity), R.style.dialog_style);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = width;
		lp.height = height;
		window.setAttributes(lp);
		dialog.show();
		return dialog;
	}

	/**
	 * A tab activity inside an ActivityGroup has no window token of its own, so dialogs are
	 * attached to the outermost activity.
	 */
	private static Activity getTopActivity(Activity activity) {
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		return activity;
	}

	public static int getStatusHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int height = frame.top;
		if (height == 0) {
			int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resId > 0) {
				height = activity.getResources().getDimensionPixelSize(resId);
			}
		}
		return height;
	}

	public static void showInputMethodWindow(Context context, EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void closeInputMethodWindow(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Drops the session: the stored token and the user's in-memory data, then closes every
	 * screen except the login screen.
	 */
	public static void logout() {
		CommonApplication application = CommonApplication.getInstance();
		CapsaUtils.setAccessToken(application, null);
		application.clear();
		ActivityTaskManager.getInstance().closeAllActivityExceptOne(CapsaLoginActivity.class.getName());
	}

	/**
	 * Asks before leaving the app; yes closes every screen.
	 */
	public static void confirmExit(final Activity activity) {
		CapsaUtils.getAlertDialog(getTopActivity(activity), "提示", "确定要退出吗？",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityTaskManager.getInstance().closeAllActivity();
						activity.finish();
					}
				}, null).show();
	}

	/**
	 * A ranking fraction as a percent, moved two places exactly: "0.53" gives 53.0, where
	 * multiplying the float by 100 would give just under 53.
	 */
	public static Float toPercent(String fraction) {
		return new BigDecimal(Float.valueOf(fraction).toString()).movePointRight(2).floatValue();
	}

	/**
	 * "2015-06-01" (a time may follow) to "6月1日"; null when the date can't be read.
	 */
	public static String getMonthAndDay(String date) {
		if (TextUtils.isEmpty(date)) {
			return null;
		}
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
			return new SimpleDateFormat("M月d日", Locale.CHINA).format(d);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The Weibo token kept by writeAccessToken, or null.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CapsaUtils.SP_NAME, Context.MODE_PRIVATE);
		String token = sp.getString(SP_WEIBO_TOKEN, null);
		if (token == null) {
			return null;
		}
		Bundle values = new Bundle();
		values.putString("access_token", token);
		return Oauth2AccessToken.parseAccessToken(values);
	}

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (token == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(CapsaUtils.SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(SP_WEIBO_TOKEN, token.getToken()).commit();
	}
}
