package com.lanvevik.mrn.datastore;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The open screens, in start order. CapsaActivity adds each screen on create and removes it on
 * destroy; the close methods finish screens by class name.
 */
public class ActivityTaskManager {

	private static ActivityTaskManager instance;

	private final List<Activity> activities = new LinkedList<Activity>();

	private ActivityTaskManager() {}

	public static synchronized ActivityTaskManager getInstance() {
		if (instance == null) {
			instance = new ActivityTaskManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Forgets a screen that is going away; it is not finished here.
	 */
	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes and forgets every open screen of this class.
	 */
	public synchronized void removeActivity(String className) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().getName().equals(className)) {
				activities.remove(activity);
				activity.finish();
			}
		}
	}

	public synchronized void closeAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	public synchronized void closeAllActivityExceptOne(String className) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.getClass().getName().equals(className)) {
				activities.remove(activity);
				activity.finish();
			}
		}
	}
}
