/*
 * Screen for a required update with two ways out: download the new apk or leave the whole app. A
 * tap starts an AutoUpdateAsyncTask on the URL stored in Constants. Its callbacks write the
 * progress text and re-enable the button only on error. Back keys close all activities instead of
 * popping this one. A download still running is cancelled when the screen is destroyed.
 */
package com.lanvevik.mrn.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.ActivityTaskManager;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.upgrade.AutoUpdateAsyncTask;
import com.lanvevik.mrn.util.Constants;

/**
 * A required update: the app can only be left, or the new apk (Constants.apkUrl, set by the
 * version check) downloaded.
 */
public class CapsaForceUpdateActivity extends CapsaActivity {

	private TextView mProgressText;
	private View mUpdateButton;
	private AutoUpdateAsyncTask mTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capsa_force_update);
		setActionBarTitle("版本更新");
		mProgressText = (TextView) findViewById(R.id.force_update_progress_text);
		mUpdateButton = findViewById(R.id.force_update_button);
		// This activity is the click listener; onClick below routes the button by id.
		mUpdateButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Lets the base activity handle its own views, such as the action bar, before this check.
		super.onClick(v);
		if (v.getId() == R.id.force_update_button) {
			download();
		}
	}

	private void download() {
		// Disabled first so a second tap cannot start a second download; after success it stays
		// off.
		mUpdateButton.setEnabled(false);
		mTask = new AutoUpdateAsyncTask(this, new AutoUpdateAsyncTask.DownLoadCallback() {
			@Override
			public void onDownLoadProgress(int progress) {
				// For progress 42 the text is the tip string followed by "42%".
				mProgressText.setText(getString(R.string.update_version_tip) + progress + "%");
			}

			@Override
			public void onDownLoadFinish() {
				mProgressText.setText(getString(R.string.update_version_tip) + " 100%");
			}

			@Override
			public void onDownLoadError() {
				mProgressText.setText(R.string.update_failed);
				// Only the error path enables the button again, so the user can retry.
				mUpdateButton.setEnabled(true);
			}
		});
		// The URL is read from the shared Constants at tap time; it must already be set by the
		// version check.
		mTask.execute(Constants.getInstance().apkUrl);
	}

	/**
	 * Without the update the app can't be used: back leaves it.
	 */
	@Override
	public void onActionBarBackPressed() {
		ActivityTaskManager.getInstance().closeAllActivity();
	}

	@Override
	public void onBackPressed() {
		// Hardware back takes the same exit as the action bar, so this screen can't be popped to
		// reach the app.
		onActionBarBackPressed();
	}

	@Override
	protected void onDestroy() {
		// mTask is null if the button was never tapped; cancel(true) interrupts a running
		// download.
		if (mTask != null) {
			mTask.cancel(true);
		}
		// Cancelling comes before super.onDestroy, while the activity is still alive.
		super.onDestroy();
	}
}
