/*
 * Holds app-wide state for the signed-in user in the Application object, reachable anywhere
 * through getInstance once onCreate has stored it. Screens read and write the cached replies
 * through the getters and setters, fill disModels and newMsgIds directly, and call clear on
 * sign-out. The locale and the event logger last for the whole process.
 */
package com.lanvevik.mrn.datastore;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.tsp.jsondata.TspNearGasStionItem;
import com.lanvevik.mrn.tsp.jsondata.TspWeatherItem;
import com.lanvevik.mrn.ui.navigation.CapsaWalkInfoItem;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The process-wide state of the signed-in user: the user info, the cached weather and gas
 * station replies, the walk route, the hidden feature codes and the unread message ids.
 */
public class CommonApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null for code that runs before the Application is
	 * created.
	 */
	private static CommonApplication instance;

	/**
	 * Feature codes (such as "0x0304") the user's car does not offer; the screens hide them.
	 */
	public Set<String> disModels = new HashSet<String>();

	/**
	 * Ids of unread inbox messages; its size drives the home badge.
	 */
	public Set<String> newMsgIds = new HashSet<String>();

	/**
	 * Each stays null until its setter is called, and becomes null again after clear, so callers
	 * must handle null.
	 */
	private TspUserInfoItem tspUserInfoItem;
	private TspWeatherItem tspWeatherItem;
	private TspNearGasStionItem tspNearGasStionItem;
	private CapsaWalkInfoItem walkInfoItem;
	/**
	 * Kept up to date by onConfigurationChanged, so getLastLocale follows a change of system
	 * language without a restart.
	 */
	private Locale lastLocale;
	private CapsaCountly capsaCountly;

	public static CommonApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Seeded from the configuration at start, so getLastLocale has a value before any change
		// arrives.
		lastLocale = getResources().getConfiguration().locale;
		capsaCountly = new CapsaCountly();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		lastLocale = newConfig.locale;
	}

	public Locale getLastLocale() {
		return lastLocale;
	}

	public TspUserInfoItem getTspUserInfoItem() {
		return tspUserInfoItem;
	}

	public void setTspUserInfoItem(TspUserInfoItem tspUserInfoItem) {
		this.tspUserInfoItem = tspUserInfoItem;
	}

	public TspWeatherItem getTspWeatherItem() {
		return tspWeatherItem;
	}

	public void setTspWeatherItem(TspWeatherItem tspWeatherItem) {
		this.tspWeatherItem = tspWeatherItem;
	}

	public TspNearGasStionItem getTspNearGasStionItem() {
		return tspNearGasStionItem;
	}

	public void setTspNearGasStionItem(TspNearGasStionItem tspNearGasStionItem) {
		this.tspNearGasStionItem = tspNearGasStionItem;
	}

	public CapsaWalkInfoItem getWalkInfoItem() {
		return walkInfoItem;
	}

	public void setWalkInfoItem(CapsaWalkInfoItem walkInfoItem) {
		this.walkInfoItem = walkInfoItem;
	}

	public CapsaCountly getCapsaCountly() {
		return capsaCountly;
	}

	/**
	 * Forgets everything kept for the signed-in user.
	 */
	public void clear() {
		// capsaCountly and lastLocale are left as they are because they belong to the process, not
		// to the user.
		tspUserInfoItem = null;
		tspWeatherItem = null;
		tspNearGasStionItem = null;
		walkInfoItem = null;
		// The sets are emptied, not replaced, so code holding a reference to disModels or
		// newMsgIds sees them empty too.
		disModels.clear();
		newMsgIds.clear();
	}

	/**
	 * Usage events. No analytics server is used: each event is written to the log.
	 */
	public static class CapsaCountly {

		private static final String TAG = "CapsaCountly";

		/**
		 * Logs at info level; recordLogin, for one, writes "event login" under the tag
		 * CapsaCountly.
		 */
		private void record(String event) {
			Log.i(TAG, "event " + event);
		}

		/**
		 * Used by the purchase events: recordBuySuccess200M(3) logs "event buy_success_200M count
		 * 3".
		 */
		private void record(String event, int count) {
			Log.i(TAG, "event " + event + " count " + count);
		}

		/**
		 * Each event method only calls record with a fixed name, so no state is kept between
		 * events.
		 */
		public void recordLogin() { record("login"); }
		public void recordSignIn() { record("sign_in"); }
		public void recordChangePassword() { record("change_password"); }
		public void recordPersonCenter() { record("person_center"); }
		public void recordSoftwareUpdate() { record("software_update"); }
		public void recordTrafficStructure() { record("traffic_structure"); }
		public void recordOneKeyService() { record("one_key_service"); }
		public void recordHealthReport() { record("health_report"); }
		public void recordDiagnosis() { record("diagnosis"); }
		public void recordViolation() { record("violation"); }
		public void recordMap() { record("map"); }
		public void recordNavigation() { record("navigation"); }
		public void recordBookDriving() { record("book_driving"); }
		public void recordBookDrivingAddOrder() { record("book_driving_add_order"); }
		public void recordGuestBook() { record("guest_book"); }
		public void recordMapUpgrade() { record("map_upgrade"); }
		public void record0YuanPay() { record("0_yuan_pay"); }
		public void recordInvoice() { record("invoice"); }
		public void recordBuySuccess100M(int count) { record("buy_success_100M", count); }
		public void recordBuySuccess200M(int count) { record("buy_success_200M", count); }
		public void recordBuySuccess300M(int count) { record("buy_success_300M", count); }
		public void recordBuySuccess500M(int count) { record("buy_success_500M", count); }
		public void recordBuySuccess1G(int count) { record("buy_success_1G", count); }
	}
}
