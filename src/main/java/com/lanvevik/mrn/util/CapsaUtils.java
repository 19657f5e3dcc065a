/*
 * Static helpers shared across the app's screens: explicit-Intent launchers for its activities,
 * typed read/write of one private SharedPreferences file, toasts and alert dialogs, date-string
 * parsing and formatting, RSA-SHA1 signing and a few device queries. Most launchers either build
 * an Intent inline or funnel into the generic startActivity and startActivityForResult helpers,
 * which copy an optional Bundle into extras. Every preference method opens the same file named by
 * SP_NAME, so all keys share one namespace. Shared static state is limited to the two cached Toast
 * objects and the two English month formatters.
 */
package com.lanvevik.mrn.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.CapsaForceUpdateActivity;
import com.lanvevik.mrn.ui.CapsaGuideActivity;
import com.lanvevik.mrn.ui.CapsaWelcomeActivity;
import com.lanvevik.mrn.ui.designated_driving.CapsaDesignatedBookingActivity;
import com.lanvevik.mrn.ui.designated_driving.CapsaDesignatedDrivingActivity;
import com.lanvevik.mrn.ui.designated_driving.CapsaDesignatedRecordActivity;
import com.lanvevik.mrn.ui.guestbook.CapsaGuestBookActivity;
import com.lanvevik.mrn.ui.guestbook.CapsaGuestBookEditActivity;
import com.lanvevik.mrn.ui.guestbook.CapsaGuestBookProfileActivity;
import com.lanvevik.mrn.ui.login.CapsaLoginActivity;
import com.lanvevik.mrn.ui.login.CapsaResetPasswordActivity;
import com.lanvevik.mrn.ui.main.CapsaHelplineActivity;
import com.lanvevik.mrn.ui.main.CapsaHomeActivity;
import com.lanvevik.mrn.ui.main.CapsaQuickGuideActivity;
import com.lanvevik.mrn.ui.main.CapsaRankActivity;
import com.lanvevik.mrn.ui.main.CapsaResuceActivity;
import com.lanvevik.mrn.ui.main.CapsaStoreActivity;
import com.lanvevik.mrn.ui.main.mall.CapsaMallCartActivity;
import com.lanvevik.mrn.ui.main.mall.CapsaMallCategoryActivity;
import com.lanvevik.mrn.ui.main.mall.CapsaMallComboDetailActivity;
import com.lanvevik.mrn.ui.main.mall.CapsaMallComboDiscountListActivity;
import com.lanvevik.mrn.ui.main.mall.CapsaMallComboSelectActivity;
import com.lanvevik.mrn.ui.main.mall.CapsaMallCommentListActivity;
import com.lanvevik.mrn.ui.main.mall.CapsaMallMapDetailActivity;
import com.lanvevik.mrn.ui.main.mall.CapsaMallOrderListActivity;
import com.lanvevik.mrn.ui.main.mall.CapsaMallProductDetailActivity;
import com.lanvevik.mrn.ui.main.mall.CapsaMallProductListActivity;
import com.lanvevik.mrn.ui.main.mall.CapsaMallReceiptActivity;
import com.lanvevik.mrn.ui.main.mall.CapsaMallSearchActivity;
import com.lanvevik.mrn.ui.main.mapupdate.CapsaMapActivationCodeAchieveActivity;
import com.lanvevik.mrn.ui.main.mapupdate.CapsaMapActivationCodeListActivity;
import com.lanvevik.mrn.ui.main.mapupdate.CapsaMapAuthorityListActivity;
import com.lanvevik.mrn.ui.main.mapupdate.CapsaMapUpdateActivity;
import com.lanvevik.mrn.ui.main.mapupdate.CapsaMapUpdateGuideActivity;
import com.lanvevik.mrn.ui.main.violate.CapsaViolateActivity;
import com.lanvevik.mrn.ui.navigation.CapsaNavigationActivity;
import com.lanvevik.mrn.ui.navigation.CapsaNavigationRouteDetailActivity;
import com.lanvevik.mrn.ui.personal.AboutActivity;
import com.lanvevik.mrn.ui.personal.ClipActivity;
import com.lanvevik.mrn.ui.personal.ContractActivity;
import com.lanvevik.mrn.ui.personal.DataTrafficActivity;
import com.lanvevik.mrn.ui.personal.DisclaimerActivity;
import com.lanvevik.mrn.ui.personal.ModifyPwdActivity;
import com.lanvevik.mrn.ui.personal.MsgCenterActivity;
import com.lanvevik.mrn.ui.personal.MsgDetailActivity;
import com.lanvevik.mrn.ui.personal.MsgListActivity;
import com.lanvevik.mrn.ui.personal.PersonalCenterActivity;
import com.lanvevik.mrn.ui.personal.UserInfoActivity;
import com.lanvevik.mrn.ui.personal.VehicleListActivity;
import com.lanvevik.mrn.ui.personal.VehicleManagerActivity;
import com.lanvevik.mrn.ui.signin.CapsaSigninActivity;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Final with a private constructor, so it is never instantiated and everything is reached through
 * static calls.
 */
public final class CapsaUtils {

	private CapsaUtils() {}

	/**
	 * Key and signature algorithm names handed to KeyFactory and Signature in sign;
	 * DEFAULT_CHARSET turns the text to be signed into bytes.
	 */
	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * Name of the single private preferences file that every getter and setter below opens; the
	 * constants that follow are keys inside it, so a new key must not clash with these or with the
	 * per-user avatar keys built from AVATAR_KEY.
	 */
	public static final String SP_NAME = "mrn";
	public static final String SP_USER_ID_KEY = "user_id";
	public static final String SP_LATITUDE = "latitude";
	public static final String SP_LONGITUDE = "longitude";
	public static final String SP_MY_LOCATION = "mylocation";
	public static final String SP_IS_AUTO_CHECK_V = "is_auto_check_v";
	public static final String SP_CanMap_Update = "canMap_Update";
	public static final String SP_IS_T_USER = "is_t_user";
	public static final String SP_IS_RENEW = "is_renew";
	public static final String SP_CONTROL_CODE = "control_code";
	public static final String SP_CHOOSE_VIN = "choose_vin";
	public static final String SP_REAL_NAME = "real_name";
	public static final String SP_SCREEN_WIDTH = "screen_width";
	public static final String SP_SCREEN_HEIGHT = "screen_height";
	public static final String SP_ACCESS_TOKEN = "accessToken";
	public static final String AVATAR_KEY = "avatar_key";
	public static final String SP_SEARCH_HISTORY_KEY = "search_key";
	public static final String GUIDE_KEY = "guide_key";
	public static final String VHLLISENCE = "vhllisence_key";

	/**
	 * Last plain toast shown, kept only so the next showToast call can cancel it first.
	 */
	private static Toast mToast;
	/**
	 * One custom toast created lazily in showCenterToast and reused for every centred view.
	 */
	private static Toast mCustomToast;

	/**
	 * Pinned to Locale.ENGLISH so month names come out in English whatever the device locale;
	 * inside this class only getCurrentYearAndMonth uses these, for non-Chinese locales.
	 */
	private static final SimpleDateFormat DATE_YEAR_MONTH_ENGLISH_FORMATTER = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
	private static final SimpleDateFormat DATE_MONTH_ENGLISH_FORMATTER = new SimpleDateFormat("MMMM", Locale.ENGLISH);

	/**
	 * Goes through the shared startActivity helper, so a null bundle just means no extras.
	 */
	public static void startGuideActivity(Context context, Bundle bundle){
		startActivity(context, CapsaGuideActivity.class, bundle);
	}

	/**
	 * The no-argument launchers build the explicit Intent inline with no extras and no flags.
	 */
	public static void startWelcomeActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaWelcomeActivity.class);
		context.startActivity(intent);
	}

	public static void startForceUpdateActivity(Context context, Bundle bundle) {
		startActivity(context, CapsaForceUpdateActivity.class, bundle);
	}

	public static void startHomeActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaHomeActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Overload with extras; the one below starts the same screen without any.
	 */
	public static void startLoginActivity(Context context, Bundle bundle) {
		startActivity(context, CapsaLoginActivity.class, bundle);
	}

	public static void startLoginActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaLoginActivity.class);
		context.startActivity(intent);
	}

	public static void startSignInActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaSigninActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Same target as startSignInActivity; the only difference is the boolean extra
	 * "StartSuccessActivity" set to true, so the receiving screen sees true here and finds the
	 * extra absent from the plain launcher.
	 */
	public static void startSignInSuccessActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaSigninActivity.class);
		intent.putExtra("StartSuccessActivity", true);
		context.startActivity(intent);
	}

	public static void startResetPasswordActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaResetPasswordActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The bundle is copied into extras only when non-null, so callers may pass null to open the
	 * screen bare.
	 */
	public static void startUserInfoActivity(Context context, Bundle bundle) {
		Intent intent = new Intent();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setClass(context, UserInfoActivity.class);
		context.startActivity(intent);
	}

	public static void startModifyPwdActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ModifyPwdActivity.class);
		context.startActivity(intent);
	}

	public static void startPersonalCenterActivity(Context context, Bundle bundle) {
		Intent intent = new Intent();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setClass(context, PersonalCenterActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Needs an Activity because the outcome comes back to its onActivityResult under requestCode;
	 * the image path travels as the "filePath" string extra.
	 */
	public static void startClipActivity(Activity context, String filePath, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(context, ClipActivity.class);
		intent.putExtra("filePath", filePath);
		context.startActivityForResult(intent, requestCode);
	}

	public static void startNavigationActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaNavigationActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Same null-tolerant bundle handling as the other launchers; here the class is set before
	 * extras are added, which makes no difference to the Intent.
	 */
	public static void startVehicleManagerActivity(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, VehicleManagerActivity.class);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public static void startVehicleListActivity(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, VehicleListActivity.class);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public static void startContractActivity(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, ContractActivity.class);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public static void startMsgCenterActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MsgCenterActivity.class);
		context.startActivity(intent);
	}

	public static void startMsgListActivity(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, MsgListActivity.class);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public static void startMsgDetailActivity(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, MsgDetailActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public static void startAboutActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, AboutActivity.class);
		context.startActivity(intent);
	}

	public static void startDisclaimerActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, DisclaimerActivity.class);
		context.startActivity(intent);
	}

	public static void startHelpLineActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaHelplineActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Overload of startNavigationActivity(Context) that also forwards the bundle's extras.
	 */
	public static void startNavigationActivity(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaNavigationActivity.class);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public static void startWalkDetailActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaNavigationRouteDetailActivity.class);
		context.startActivity(intent);
	}

	public static void startGuestBookActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaGuestBookActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Takes (bundle, requestCode) while the mall result launchers below take (requestCode,
	 * bundle); both hand off to startActivityForResult with the values in the right places.
	 */
	public static void startGuestBookProfileActivity(Activity context, Bundle bundle, int requestCode) {
		startActivityForResult(context, CapsaGuestBookProfileActivity.class, requestCode , bundle);
	}

	public static void startGuestBookEditActivity(Activity context, Bundle bundle, int requestCode) {
		startActivityForResult(context, CapsaGuestBookEditActivity.class, requestCode, bundle);
	}

	public static void startDesignatedDrivingActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaDesignatedDrivingActivity.class);
		context.startActivity(intent);
	}

	public static void startMapUpdateActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaMapUpdateActivity.class);
		context.startActivity(intent);
	}
	
	public static void startMapUpdateGuideActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaMapUpdateGuideActivity.class);
		context.startActivity(intent);
	}

	public static void startMapAuthorityListActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaMapAuthorityListActivity.class);
		context.startActivity(intent);
	}

	public static void startMapActivationCodeListActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaMapActivationCodeListActivity.class);
		context.startActivity(intent);
	}

	public static void startMapActivationCodeAchieveActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaMapActivationCodeAchieveActivity.class);
		context.startActivity(intent);
	}

	public static void startDesignatedBookingActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaDesignatedBookingActivity.class);
		context.startActivity(intent);
	}

	public static void startDesignatedRecordActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaDesignatedRecordActivity.class);
		context.startActivity(intent);
	}

	public static void startQuickGuideActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaQuickGuideActivity.class);
		context.startActivity(intent);
	}

	public static void startRankActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaRankActivity.class);
		context.startActivity(intent);
	}

	public static void startResuceActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaResuceActivity.class);
		context.startActivity(intent);
	}

	public static void startStoreActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaStoreActivity.class);
		context.startActivity(intent);
	}

	/**
	 * setFlags replaces every flag on the Intent with the given value rather than adding to it, so
	 * a caller wanting several flags must pass them already combined.
	 */
	public static void startStoreActivity(Context context, int flag) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaStoreActivity.class);
		intent.setFlags(flag);
		context.startActivity(intent);
	}

	/**
	 * The mall launchers all delegate to startActivity, so each accepts a null bundle.
	 */
	public static void startMallCategoryActivity(Context context, Bundle bundle) {
		startActivity(context, CapsaMallCategoryActivity.class, bundle);
	}

	public static void startMallProductListActivity(Context context, Bundle bundle) {
		startActivity(context, CapsaMallProductListActivity.class, bundle);
	}

	public static void startMallSearchActivity(Context context) {
		startActivity(context, CapsaMallSearchActivity.class);
	}

	public static void startMallProductDetailActivity(Context context, Bundle bundle) {
		startActivity(context, CapsaMallProductDetailActivity.class, bundle);
	}

	public static void startMallProductCommentActivity(Context context, Bundle bundle) {
		startActivity(context, CapsaMallCommentListActivity.class, bundle);
	}

	public static void startMallComboSelectActivity(Context context, Bundle bundle) {
		startActivity(context, CapsaMallComboSelectActivity.class, bundle);
	}
	
	public static void startMallOrderListActivity(Context context, Bundle bundle) {
		startActivity(context, CapsaMallOrderListActivity.class, bundle);
	}
	
	/**
	 * The receipt screen's result returns to the calling Activity under requestCode.
	 */
	public static void startMallReceiptActivity(Activity context, int requestCode, Bundle bundle) {
		startActivityForResult(context, CapsaMallReceiptActivity.class, requestCode, bundle);
	}
	
	public static void startMallComboDiscountListActivity(Activity context, int requestCode, Bundle bundle) {
		startActivityForResult(context, CapsaMallComboDiscountListActivity.class, requestCode, bundle);
	}

	public static void startShoppingCartActivity(Context context) {
		startActivity(context, CapsaMallCartActivity.class);
	}

	public static void startViolateActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CapsaViolateActivity.class);
		context.startActivity(intent);
	}

	public static void startDataTrafficActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, DataTrafficActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Delegates with a null bundle, so no extras are attached.
	 */
	public static void startActivity(Context context, Class<?> clasz) {
		startActivity(context, clasz, null);
	}

	/**
	 * Central launcher: sets the explicit target class and copies the bundle only when present. No
	 * FLAG_ACTIVITY_NEW_TASK is added, and Android requires that flag when an activity is started
	 * from a non-Activity context, so callers pass an Activity or add it themselves.
	 */
	public static void startActivity(Context context, Class<?> clasz, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, clasz);
		if(bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/**
	 * Same as startActivity, but the result is delivered to the given Activity's onActivityResult
	 * with requestCode.
	 */
	public static void startActivityForResult(Activity context, Class<?> clasz, int requestCode, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, clasz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivityForResult(intent, requestCode);
	}

	public static void startMallMapDetailActivity(Context context, Bundle bundle) {
		startActivity(context, CapsaMallMapDetailActivity.class, bundle);
	}

	public static void startComboDetailActivity(Context context, Bundle bundle) {
		startActivity(context, CapsaMallComboDetailActivity.class, bundle);
	}

	/**
	 * Cancelling and dropping the previous toast before making a new one means rapid calls replace
	 * the message on screen instead of queueing behind the earlier one.
	 */
	public static void showToast(Context context, String msg) {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}

		if (mToast == null) {
			mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}

		mToast.show();
	}

	/**
	 * Resolves the string resource and reuses the String overload, so it gets the same
	 * cancel-and-replace behaviour.
	 */
	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showCenterToast(Context context, View view) {
		// One custom toast is built with the application context and then reused. Only its view
		// changes on each call.
		if (mCustomToast == null) {
			mCustomToast = new Toast(context.getApplicationContext());
		}
		// Each call registers a listener on the view passed in. When that view leaves the window,
		// the listener removes itself and, if the shared toast still holds that view, clears it,
		// so the long-lived toast stops referencing a detached view.
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {}

			@Override
			public void onViewDetachedFromWindow(View v) {
				v.removeOnAttachStateChangeListener(this);
				if (mCustomToast != null && mCustomToast.getView() == v) {
					mCustomToast.setView(null);
				}
			}
		});
		// Shown for LENGTH_LONG at the screen centre with zero offsets.
		mCustomToast.setView(view);
		mCustomToast.setDuration(Toast.LENGTH_LONG);
		mCustomToast.setGravity(Gravity.CENTER | Gravity.CENTER, 0, 0);
		mCustomToast.show();
	}

	public static void showCenterToast(Context context, int layoutId) {
		// Inflated with no parent, so layout params declared on the layout's root are not applied.
		showCenterToast(context, LayoutInflater.from(context).inflate(layoutId, null));
	}

	/**
	 * 删除下该key值对应的属性
	 * @param key 键值
	 */
	public static void remove(Context context, String key) {
		// commit writes synchronously and blocks the calling thread until the file is saved; every
		// setter in this class uses commit the same way.
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key).commit();
	}

	/**
	 * Overwrites any earlier id; a null value makes the editor remove the key, so getUserId
	 * returns null afterwards.
	 */
	public static void saveUserId(Context context, String userId){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SP_USER_ID_KEY, userId);
		editor.commit();
	}

	/**
	 * Null when no id has been saved.
	 */
	public static String getUserId(Context context){
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_USER_ID_KEY, null);
	}

	/**
	 * Coordinates are kept as strings, not numbers, so readers parse them; latitude and longitude
	 * are saved by two separate commits.
	 */
	public static void saveLatitude(Context context, String latitude){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SP_LATITUDE, latitude);
		editor.commit();
	}

	public static String getLatitude(Context context){
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_LATITUDE, null);
	}

	public static void saveLongitude(Context context, String longitude){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SP_LONGITUDE, longitude);
		editor.commit();
	}

	public static String getLongitude(Context context){
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_LONGITUDE, null);
	}

	public static void saveMyLocation(Context context, String myLocation){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SP_MY_LOCATION, myLocation);
		editor.commit();
	}

	public static String getMyLocation(Context context){
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_MY_LOCATION, null);
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in without placing the call. The resolve
	 * check comes first, so a device with no dialer shows the error_call toast instead of throwing
	 * ActivityNotFoundException.
	 */
	public static void call(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		if (isIntentAvailable(context, intent)) {
			context.startActivity(intent);
		} else {
			showToast(context, R.string.error_call);
		}
	}

	/**
	 * Stored under SP_IS_AUTO_CHECK_V; isAutoCheckVersion reads it back with false as the default.
	 */
	public static void setCheckVUpdate(Context context, boolean isCheckV) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(SP_IS_AUTO_CHECK_V, isCheckV);
		editor.commit();
	}

	public static boolean isAutoCheckVersion(Context context){
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(SP_IS_AUTO_CHECK_V, false);
	}
	
	/**
	 * False until setTUser stores true.
	 */
	public static boolean isTUser(Context context){
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(SP_IS_T_USER, false);
	}

	public static void setTUser(Context context, boolean _isTUser) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(SP_IS_T_USER, _isTUser);
		editor.commit();
	}

	public static boolean isRenew(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(SP_IS_RENEW, false);
	}

	/**
	 * Paired with isRenew, which defaults to false when never written.
	 */
	public static void setIsRenew(Context context,  boolean _isRenew) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(SP_IS_RENEW, _isRenew);
		editor.commit();
	}

	/**
	 * Like the other string setters, a null argument removes the key rather than storing a value.
	 */
	public static void setRealName(Context context, String realName) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SP_REAL_NAME, realName);
		editor.commit();
	}

	public static String getRealName(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_REAL_NAME, null);
	}

	/**
	 * getControlCode returns null until a value has been stored here.
	 */
	public static void setControlCode(Context context, String controlCode) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SP_CONTROL_CODE, controlCode);
		editor.commit();
	}

	public static String getControlCode(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_CONTROL_CODE, null);
	}

	/**
	 * Holds one chosen VIN string; setting a new one overwrites the previous choice.
	 */
	public static void setVin(Context context, String choose_vin) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SP_CHOOSE_VIN, choose_vin);
		editor.commit();
	}

	public static String getVin(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_CHOOSE_VIN, null);
	}

	/**
	 * Kept as a plain string in the private preferences file; getAccessToken returns null when
	 * absent.
	 */
	public static void setAccessToken(Context context, String accessToken) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SP_ACCESS_TOKEN, accessToken);
		editor.commit();
	}

	public static String getAccessToken(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_ACCESS_TOKEN, null);
	}

	/**
	 * Width and height are stored separately and default to 0, so a read before these setters run
	 * returns 0.
	 */
	public static void setScreenWidth(Context context, int screenWidth){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(SP_SCREEN_WIDTH, screenWidth);
		editor.commit();
	}

	public static void setScreenHeight(Context context, int screenHeight){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(SP_SCREEN_HEIGHT, screenHeight);
		editor.commit();
	}

	public static int getScreenWidth(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(SP_SCREEN_WIDTH, 0);
	}

	public static int getScreenHeight(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(SP_SCREEN_HEIGHT, 0);
	}

	/**
	 * Avatar URLs are stored per user under a key made by appending userId to AVATAR_KEY; userId
	 * "42" gives the key "avatar_key42", and a null userId gives a key ending in "null".
	 */
	public static String getAvatarUrl(Context context,String userId) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.getString(AVATAR_KEY +userId, null);
	}

	/**
	 * Must be given the same userId string as getAvatarUrl for the lookup to hit.
	 */
	public static void setAvatarUrl(Context context,String userId, String avatarUrl) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(AVATAR_KEY +userId, avatarUrl);
		editor.commit();
	}
	
	/**
	 * Returns a boxed Boolean built from the primitive lookup, so it is never null; false until
	 * setGuideStatus(true) has run.
	 */
	public static Boolean getGuideStatus(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(GUIDE_KEY, false);
	}

	public static void setGuideStatus(Context context, boolean isGuide) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(GUIDE_KEY, isGuide);
		editor.commit();
		
	}
	
	/**
	 * Private key name, reachable from outside only through setNeedReceipt and getNeedReceipt.
	 */
	private static final String PREFER_KEY_NEED_RECEIPT = "need_receipt";
	
	/**
	 * Both the write and the read log the flag value through CapsaTool.Logi.
	 */
	public static void setNeedReceipt(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(PREFER_KEY_NEED_RECEIPT, flag);
		editor.commit();
		CapsaTool.Logi("CapsaUtils", "Set Need Receipt, Flag = " + flag);
	}
	
	public static boolean getNeedReceipt(Context context) {
		boolean flag = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(PREFER_KEY_NEED_RECEIPT, false);
		CapsaTool.Logi("CapsaUtils", "Get Need Receipt, Flag = " + flag);
		return flag;
	}
	
	/**
	 * Asks only about the GPS provider, so a device with network location on but GPS off reports
	 * false.
	 */
	public static boolean isGPSEnabled(Context context) {
	    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	    boolean isEnabled = lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		return isEnabled;
	}
	
	/**
	 * Kept as a string rather than a boolean; null until setCanMapUpdate has stored something.
	 */
	public static String getCanMapUpdate(Context context){
		String canMapUpdate = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_CanMap_Update, null);
		return canMapUpdate;
	}
	
	public static void setCanMapUpdate(Context context, String canMapUpdate){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SP_CanMap_Update, canMapUpdate);
		editor.commit();
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the system location settings screen start even when context is
	 * not an Activity.
	 */
	public static void openSystemGPSSettings(final Context context) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The positive button opens the system location settings; the negative button gets a null
	 * listener, so it only dismisses the dialog.
	 */
	public static AlertDialog getOpenGPSAlertDialog(final Activity activity) {
		String title = activity.getString(R.string.navigation_gps);
		String message = activity.getString(R.string.navigation_open_gps_info);
		DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				CapsaUtils.openSystemGPSSettings(activity);
			}
		};
		return getAlertDialog(activity, title, message, positiveButtonClickListener, null);
	}

	/**
	 * Same title and message as the overload above, but the caller decides what the positive
	 * button does.
	 */
	public static AlertDialog getOpenGPSAlertDialog(final Activity activity, DialogInterface.OnClickListener positiveButtonClickListener) {
		String title = activity.getString(R.string.navigation_gps);
		String message = activity.getString(R.string.navigation_open_gps_info);
		return getAlertDialog(activity, title, message, positiveButtonClickListener, null);
	}

	/**
	 * The dialog is not cancelable, so the back key and taps outside do not close it and the user
	 * must press a button. The title is set only when non-empty, leaving a message-only dialog
	 * otherwise. A button with a null listener still appears and simply dismisses.
	 */
	public static AlertDialog getAlertDialog(Activity activity, String title, String message,
			OnClickListener positiveButtonClickListener, OnClickListener nagetiveButtonClickListener) {
		String ok = activity.getString(R.string.navigation_ok);
		String cancel = activity.getString(R.string.navigation_cancel);

		Builder builder = new Builder(activity);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message).setCancelable(false).setPositiveButton(ok, positiveButtonClickListener)
		.setNegativeButton(cancel, nagetiveButtonClickListener);
		return builder.create();
	}

	/**
	 * Same construction as the overload above, except the caller supplies both button labels
	 * instead of the navigation_ok and navigation_cancel strings.
	 */
	public static AlertDialog getAlertDialog(Activity activity, String title, String message, String positiveMessage,
			OnClickListener positiveButtonClickListener, String nagetiveMessage,
			OnClickListener nagetiveButtonClickListener) {
		Builder builder = new Builder(activity);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message).setCancelable(false).setPositiveButton(positiveMessage, positiveButtonClickListener)
		.setNegativeButton(nagetiveMessage, nagetiveButtonClickListener);
		return builder.create();
	}

	/**
	 * Single-button dialog built by the private four-argument overload below.
	 */
	public static AlertDialog getNavigationFinishAlertDialog(final Activity activity, DialogInterface.OnClickListener positiveButtonClickListener) {
		String title = activity.getString(R.string.navigation_finished);
		String message = activity.getString(R.string.navigation_finished_info);
		return getAlertDialog(activity, title, message, positiveButtonClickListener);
	}

	/**
	 * Unlike the public overloads, this sets the title unconditionally and adds no negative
	 * button.
	 */
	private static AlertDialog getAlertDialog(final Activity activity, String title, String message, DialogInterface.OnClickListener positiveButtonClickListener) {
		String ok = activity.getString(R.string.navigation_ok);
		Builder builder = new Builder(activity);
		builder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(ok, positiveButtonClickListener);
		return builder.create();
	}

	/**
	 * True when at least one installed activity resolves the intent, which lets callers avoid
	 * ActivityNotFoundException.
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
		return list.size() > 0;
	}

	/**
	 * Masks indexes 3 through 6 of an 11-character string, so "ABCDEFGHIJK" becomes "ABC****HIJK".
	 * Null, empty or any other length is returned unchanged.
	 */
	public static String getHideMobileNumber(String mobile) {
		if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
			return mobile;
		}

		final int startIndex = 3;
		final int endIndex = 7;
		char[] chars = mobile.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (i >= startIndex && i < endIndex) {
				chars[i] = '*';
			}
		}

		return new String(chars);
	}

	/**
	 * Chooses the typed put by the value's runtime class. A null or unsupported type such as
	 * Double matches no branch, and the commit then saves nothing new.
	 */
	public static void savePreference(Context context, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		}else if (object instanceof Float){
			editor.putFloat(key, (Float) object);
		}else if (object instanceof Integer){
			editor.putInt(key, (Integer) object);
		}else if (object instanceof Long){
			editor.putLong(key, (Long) object);
		}else if (object instanceof String){
			editor.putString(key, (String) object);
		}else if (object instanceof Set){
			// Stored as a string set, so the set's elements need to be Strings.
			editor.putStringSet(key, (Set<String>) object);
		}
		editor.commit();
	}

	/**
	 * Reads the raw value from getAll. The cast to T is erased at runtime, so a type mismatch
	 * shows up as ClassCastException at the caller's assignment rather than in this catch. A
	 * missing key yields null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getPreference(Context context, String key, Class<T> clasz) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		T t = null;
		try {
			t = (T) sp.getAll().get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * Today's date as year-month-day digits, using the default locale and time zone.
	 */
	public static String getDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(new Date());    
	}

	/**
	 * 
	 * @param dateStr such as 2001-01-01 00:00:00
	 * @return label of the month of dateStr, relative to the current month
	 */
	public static String getCurrentYearAndMonth(Context context, String dateStr, DateFormat dateFormat) {
		return getCurrentYearAndMonth(context, dateStr, dateFormat, Locale.CHINESE);
	}

	/**
	 * Parses dateStr with the caller's format and labels its month relative to the current month;
	 * any parse failure or exception returns null.
	 */
	public static String getCurrentYearAndMonth(Context context, String dateStr, DateFormat dateFormat, Locale locale) {
		try {
			Date date = dateFormat.parse(dateStr);
			if (date != null) {
				// Date.getYear counts from 1900 and getMonth from 0, hence +1900 and +1 before
				// comparing with the current year and month.
				int year = date.getYear() + 1900;
				int month = date.getMonth() + 1;

				Date now = new Date(System.currentTimeMillis());
				int nowYear = now.getYear() + 1900;
				int nowMonth = now.getMonth() + 1;

				// Only the language part is compared, so any Chinese locale, including the
				// Locale.CHINESE default of the overload above, takes the Chinese branch; a null
				// locale takes the English one.
				boolean isLanguageChinese = (locale != null && Locale.CHINA.getLanguage().equals(locale.getLanguage())) ? true : false;
				// Trace: same year and month gives the current_month string. Same year, other
				// month gives the month number plus the month string in Chinese (month 3 gives "3"
				// followed by R.string.month) or the full English month name. Another year gives
				// year, year string, month, month string, or the English "MMMM yyyy" form.
				return (year == nowYear) ? ((month == nowMonth) ? context.getString(R.string.current_month) :
					(isLanguageChinese ? month + context.getString(R.string.month) : DATE_MONTH_ENGLISH_FORMATTER.format(date)))
					: (isLanguageChinese ? year + context.getString(R.string.year) + month + context.getString(R.string.month)
							: DATE_YEAR_MONTH_ENGLISH_FORMATTER.format(date));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * @param dateStr such as 2001-01-01 00:00:00
	 * @param sdf2 such SimpleDateFormat("HH:mm")
	 * @return 18:00
	 */
	public static String getTime(String dateStr, DateFormat sdf1, DateFormat sdf2) {
		// Stays null when sdf1 cannot parse dateStr or any exception occurs, and that null is
		// returned.
		String time = null;
		try {
			Date date = sdf1.parse(dateStr);
			time = sdf2.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * 
	 * @param dateStr such as 2001-01-01 00:00:00
	 * @return number of months from 1900
	 */
	public static int getMonths(String dateStr, DateFormat dateFormat) {
		// Uses the raw years-since-1900 offset, so a date with getYear() 2 and getMonth() 0 gives
		// 2*12+1 = 25; a failed parse returns 0. Subtracting two results gives the months between
		// the dates.
		try {
			Date date = dateFormat.parse(dateStr);
			if (date != null) {
				int year = date.getYear();
				int month = date.getMonth() + 1;

				return (year * 12 + month);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Converts from the caller's format into "yyyy-MM-dd HH:mm"; getDateSpecifiedFormat goes the
	 * other way. Returns null when parsing fails.
	 */
	public static String getDateEndWithMinute(String dateString, DateFormat dateFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String date = null;
		try {
			date = sdf.format(dateFormat.parse(dateString));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * The millisecond difference is divided by 1000, so the result is whole seconds: a parsed time
	 * 90,000 ms before now yields 90. A time in the future gives a negative number, and a failed
	 * parse returns -1.
	 */
	public static long getDateDiffMillNow(String dateString, DateFormat dateFormat) {
		long diff = -1;

		try {
			Date date = dateFormat.parse(dateString);
			diff = (System.currentTimeMillis() - date.getTime())/1000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return diff;
	}

	/**
	 * The input must be in "yyyy-MM-dd HH:mm"; the output uses the caller's format, or is null
	 * when parsing fails.
	 */
	public static String getDateSpecifiedFormat(String dateString, DateFormat dateFormat) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String value = null;
		try {
			value = dateFormat.format(format.parse(dateString));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	
	/**
	 * Parses the same string three times to pull out month, day and time, then fills them in that
	 * order into home_banner_weather_publish_time, so that resource needs three string
	 * placeholders. If parsing fails, each part is null.
	 */
	public static String getDateEndWidthMinute(Context context, String dateString) {
		SimpleDateFormat month = new SimpleDateFormat("MM");
		SimpleDateFormat day = new SimpleDateFormat("dd");
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

		String mon = getDateSpecifiedFormat(dateString, month);
		
		String d = getDateSpecifiedFormat(dateString, day);
		
		String time = getDateSpecifiedFormat(dateString, dateFormat);
		
		return CapsaUtils.getFormattedStr(context, R.string.home_banner_weather_publish_time, mon, d, time);
	}
	
	/**
	 * Delegates directly, so it returns the same whole-seconds value, or -1 on failure.
	 */
	public static long getDateDiffSecondNow(String dateString, DateFormat dateFormat) {
		return getDateDiffMillNow(dateString, dateFormat);
	}

	/**
	 * The varargs array is passed straight through as String.format's arguments, so the resource's
	 * placeholders are filled in argument order.
	 */
	public static <T> String getFormattedStr(Context context, int resId, T ... values) {
		return String.format(context.getString(resId), values);
	}

	/**
	 * 签名类型参数
	 * 
	 * @return
	 * sign_type="RSA"
	 */
	public static String getSignType() {
		// Fixed key=value fragment with the value in double quotes, naming the same RSA key type
		// that sign uses.
		return "sign_type=\"RSA\"";
	}

	/**
	 * 将authInfo进行RSA SHA1签名后，
	 * 进行Base64 Encode<br/>
	 * 
	 * @param authInfo
	 * @param privateKey
	 * @return 签名结果，失败时为null
	 */
	public static String sign(String authInfo, String privateKey) {
		String sign = null;
		try {
			// The key string goes through Base64.decode to produce PKCS#8 bytes, which KeyFactory
			// turns into an RSA PrivateKey.
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec( Base64.decode(privateKey) ); 
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM); 
			PrivateKey priKey = keyf.generatePrivate(priPKCS8); 

			Signature signature = Signature.getInstance(SIGN_ALGORITHMS); 

			signature.initSign(priKey); 
			// The text is encoded as UTF-8 before hashing, so a verifier must hash the same UTF-8
			// bytes.
			signature.update( authInfo.getBytes(DEFAULT_CHARSET)); 

			byte[] signed = signature.sign(); 

			// The raw signature bytes are turned into text with Base64.encode. A bad key, an
			// unavailable algorithm or an encoding error is caught and printed before anything is
			// assigned.
			sign = Base64.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sign;
	}

	/**
	 * 获取actionBar的高度
	 */
	public static int getActionBarSize(Context context) {
		final TypedValue typedValue = new TypedValue();
		final int[] textSizeAttr = new int[] { R.attr.actionBarSize };
		final int indexOfAttrTextSize = 0;
		// Resolves the actionBarSize attribute from the app's R through a one-entry attribute
		// array read at index 0.
		final TypedArray typedArray = context.obtainStyledAttributes(typedValue.data, textSizeAttr);
		// Pixel size, or -1 when the attribute has no value; recycle must come after the read,
		// since it returns the TypedArray for reuse.
		final int actionBarSize = typedArray.getDimensionPixelSize(indexOfAttrTextSize, -1);
		typedArray.recycle();
		return actionBarSize;
	}
}
