/*
 * Manages seven downloadable videos and a bundled PDF on one screen. Each video is tracked by a
 * state int (0 not on disk, 1 complete file present, 2 download requested) and by static prompt
 * and downloading flags. On create it copies the PDF asset to external storage behind a progress
 * dialog and loads expected file sizes from default SharedPreferences. It then compares the files
 * on external storage with those sizes to decide which rows show the download, in-progress or play
 * views. Taps start DownloadService directly on wifi, ask first through a popup on other
 * connections, or open a finished file in a video player. Broadcasts from the download side rerun
 * the file check, and the delete button confirms, then removes all seven files and resets every
 * flag.
 */
package com.example.xinzh;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.lanvevik.mrn.ui.view.CustomProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "ResourceAsColor", "NewApi" })
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class InstanceActivity extends Activity implements View.OnClickListener {
	private ImageView iv_left;
	private Intent intents;
	// 弹出框
	private CustomProgressDialog cusProDialog;
	// textView
	private TextView tv_see, tv_see0, tv_see1, tv_see2, tv_see3, tv_see4,
			tv_see5, tv_pdf;
	// 布局
	private LinearLayout iv_lock, iv_cc, iv_jinghua, iv_ww, iv_cun, iv_zuo,
			iv_down, iv_pdf, ll_delete, ll_rescord;
	// Blocks a second MuPDFActivity launch from repeated taps; onResume sets it back to true when
	// the user returns.
	public boolean pdf = true;

	private LinearLayout ll_download3, ll_download2, ll_download1,
			ll_download0, ll_download, ll_download4, ll_download5,
			ll_downloading0, ll_downloading, ll_downloading1,
			ll_downloading2, ll_downloading3, ll_downloading4,
			ll_downloading5;
	// False means the entry is shown as downloading, so a tap on a non-wifi connection does not
	// show the confirmation popup again. Being static, these flags survive a new instance of this
	// activity in the same process.
	private static boolean keyPromptEnabled = true;
	private static boolean steeringWheelPromptEnabled = true;
	private static boolean instrumentDeskPromptEnabled = true;
	private static boolean centralUpsidePromptEnabled = true;
	private static boolean centralBottomPromptEnabled = true;
	private static boolean frontSeatPromptEnabled = true;
	private static boolean rearSeatPromptEnabled = true;
	// Set to true when a download is requested. downingDirExist reads them to keep the in-progress
	// row visible before the service has created the file; isDirExist, downFailDirExist and
	// getStart clear them.
	private static boolean keyDownloading = false;
	private static boolean steeringWheelDownloading = false;
	private static boolean instrumentDeskDownloading = false;
	private static boolean centralUpsideDownloading = false;
	private static boolean centralBottomDownloading = false;
	private static boolean frontSeatDownloading = false;
	private static boolean rearSeatDownloading = false;
	// The base URL can be overridden by a system property; the seven download URLs below are this
	// base plus a file name, so the base needs its trailing slash.
	private String videoServer = System.getProperty("xinzh.video.url", "http://203.0.113.10:8888/");
	private String keyUrl = videoServer + "DS5_key.mp4";
	private String steeringWheelUrl = videoServer + "DS5_steering_wheel.mp4";
	private String instrumentDeskUrl = videoServer + "DS5_instrument_desk.mp4";
	private String centralUpsideUrl = videoServer + "DS5_central_control_upside.mp4";
	private String centralBottomUrl = videoServer + "DS5_central_control_bottom.mp4";
	private String frontSeatUrl = videoServer + "DS5_front_seat.mp4";
	private String rearSeatUrl = videoServer + "DS5_rear_seat.mp4";
	// Used only to build the playback intents; the existence and size checks build their paths
	// from getExternalStorageDirectory instead.
	private String keyFileUri = "file:///sdcard/DS5_key.mp4";
	private String steeringWheelFileUri = "file:///sdcard/DS5_steering_wheel.mp4";
	private String instrumentDeskFileUri = "file:///sdcard/DS5_instrument_desk.mp4";
	private String centralUpsideFileUri = "file:///sdcard/DS5_central_control_upside.mp4";
	private String centralBottomFileUri = "file:///sdcard/DS5_central_control_bottom.mp4";
	private String frontSeatFileUri = "file:///sdcard/DS5_front_seat.mp4";
	private String rearSeatFileUri = "file:///sdcard/DS5_rear_seat.mp4";
	// 0 = not downloaded, 1 = complete local file, 2 = download requested. onClick switches only
	// on 0 and 1, so taps on an entry in state 2 do nothing.
	private int keyState = 0;
	private int steeringWheelState = 0;
	private int instrumentDeskState = 0;
	private int centralUpsideState = 0;
	private int centralBottomState = 0;
	private int frontSeatState = 0;
	private int rearSeatState = 0;
	// Screen width and height read in onCreate and passed to PopupWindowView when the confirmation
	// popup is built.
	protected int w;
	protected int h;
	private DataReceiver dataReceiver;
	// Remembers which entry (1..7 in the fixed entry order) asked for the non-wifi confirmation,
	// so view() knows which download to start once the user agrees.
	private int styl;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private URL url = null;
	// Expected byte length per video, loaded from preferences with default 5 when the key is
	// absent. A value of 5 is what onClick tests to decide that the size still has to be fetched
	// with keep().
	private Long keyFileSize, steeringWheelFileSize, instrumentDeskFileSize,
			centralUpsideFileSize, centralBottomFileSize, frontSeatFileSize,
			rearSeatFileSize;
	// At most one confirmation popup exists; null means none is shown. Every dismissal path sets
	// it back to null so showRsult can build a new one.
	private PopupWindowView popDate2 = null;
	// Keeps the delete confirmation from opening twice. The cancel button clears it, and so does
	// getStart when the deletion finishes.
	private boolean delete = true;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findView looks up the views.
		setContentView(R.layout.car_media);
		// 获取屏幕宽高
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		w = display.getWidth();
		h = display.getHeight();

		// Disk and network use on the main thread is only logged. The VM policy kills the process
		// when a leaked SQLite cursor or closable object is detected.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath().build());
		// The single editor is shared by every keep() task, each of which commits from its own
		// background thread.
		shared = PreferenceManager.getDefaultSharedPreferences(this);
		editor = shared.edit();
		// getData creates cusProDialog, which the handler and getStart later use, so it runs
		// before findView and before any tap can reach the delete path.
		getData();
		findView();
	}

	// 显示进度框并把PDF复制到SD卡
	protected void getData() {
		cusProDialog = CustomProgressDialog.createDialog(this, "");
		cusProDialog.show();
		// The copy runs off the main thread. On IOException, message 1 cancels the dialog at once;
		// on success, copyBigDataToSD schedules the same message 3 s later.
		Thread tt = new Thread() {
			public void run() {
				try {
					copyBigDataToSD("text.pdf");
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		};
		tt.start();
	}

	/**
	 * 删除本地视频并重置界面状态
	 */
	private void getStart() {
		// File deletion runs in doInBackground; all view and flag resets wait for onPostExecute,
		// which runs on the UI thread after the files are gone.
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				createThread();
				return 0;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Back to the initial layout: download rows visible, in-progress rows and play
				// labels hidden for all seven entries.
				ll_download.setVisibility(View.VISIBLE);
				ll_download0.setVisibility(View.VISIBLE);
				ll_download1.setVisibility(View.VISIBLE);
				ll_download2.setVisibility(View.VISIBLE);
				ll_download3.setVisibility(View.VISIBLE);
				ll_download4.setVisibility(View.VISIBLE);
				ll_download5.setVisibility(View.VISIBLE);
				ll_downloading.setVisibility(View.GONE);
				ll_downloading0.setVisibility(View.GONE);
				ll_downloading1.setVisibility(View.GONE);
				ll_downloading2.setVisibility(View.GONE);
				ll_downloading3.setVisibility(View.GONE);
				ll_downloading4.setVisibility(View.GONE);
				ll_downloading5.setVisibility(View.GONE);
				tv_see.setVisibility(View.GONE);
				tv_see0.setVisibility(View.GONE);
				tv_see1.setVisibility(View.GONE);
				tv_see2.setVisibility(View.GONE);
				tv_see3.setVisibility(View.GONE);
				tv_see4.setVisibility(View.GONE);
				tv_see5.setVisibility(View.GONE);
				// With state 0 and prompts enabled again, the next tap on any entry takes the
				// fresh-download path in onClick.
				keyState = 0;
				steeringWheelState = 0;
				instrumentDeskState = 0;
				centralUpsideState = 0;
				centralBottomState = 0;
				frontSeatState = 0;
				rearSeatState = 0;
				keyPromptEnabled = true;
				steeringWheelPromptEnabled = true;
				instrumentDeskPromptEnabled = true;
				centralUpsidePromptEnabled = true;
				centralBottomPromptEnabled = true;
				frontSeatPromptEnabled = true;
				rearSeatPromptEnabled = true;
				keyDownloading = false;
				steeringWheelDownloading = false;
				instrumentDeskDownloading = false;
				centralUpsideDownloading = false;
				centralBottomDownloading = false;
				frontSeatDownloading = false;
				rearSeatDownloading = false;
				// Re-arms the delete button. Dismisses the progress dialog that the confirm
				// handler in Dialog showed again before calling getStart.
				delete = true;
				cusProDialog.dismiss();
				super.onPostExecute(result);
			}
		}.execute();
	}

	// Fetches the remote size in the background and commits it under the preference key name. It
	// does not update the matching FileSize field; that field changes only when path() reloads
	// preferences after a broadcast. Until then the field stays 5, and another tap fetches again.
	private void keep(final String path, final String name) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				Long size = downloadFile(path);
				// 获取文件大小失败时不保存
				if (size != null && size >= 0) {
					editor.putLong(name, size);
					editor.commit();
				}
				return 0;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Integer result) {
				// result is the constant 0 returned by doInBackground, so the log only marks that
				// the task ended.
				Log.v("chengong", result + "");
				super.onPostExecute(result);
			}
		}.execute();
	}

	// 初始化控件
	protected void findView() {

		// Every tappable view routes to this activity's onClick. The ll_download rows get no
		// listener here, so taps go to the entry rows around them.
		tv_pdf = (TextView) findViewById(R.id.tv_pdf);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(this);
		iv_pdf = (LinearLayout) findViewById(R.id.iv_pdf);
		iv_pdf.setOnClickListener(this);
		iv_lock = (LinearLayout) findViewById(R.id.iv_lock);
		iv_lock.setOnClickListener(this);
		iv_cc = (LinearLayout) findViewById(R.id.iv_cc);
		iv_cc.setOnClickListener(this);
		iv_jinghua = (LinearLayout) findViewById(R.id.iv_jinghua);
		iv_jinghua.setOnClickListener(this);
		iv_ww = (LinearLayout) findViewById(R.id.iv_ww);
		iv_ww.setOnClickListener(this);
		iv_cun = (LinearLayout) findViewById(R.id.iv_cun);
		iv_cun.setOnClickListener(this);
		iv_zuo = (LinearLayout) findViewById(R.id.iv_zuo);
		iv_zuo.setOnClickListener(this);
		iv_down = (LinearLayout) findViewById(R.id.iv_down);
		iv_down.setOnClickListener(this);
		tv_see = (TextView) findViewById(R.id.tv_see);
		tv_see.setOnClickListener(this);
		tv_see0 = (TextView) findViewById(R.id.tv_see0);
		tv_see0.setOnClickListener(this);
		tv_see1 = (TextView) findViewById(R.id.tv_see1);
		tv_see1.setOnClickListener(this);
		tv_see2 = (TextView) findViewById(R.id.tv_see2);
		tv_see2.setOnClickListener(this);
		tv_see3 = (TextView) findViewById(R.id.tv_see3);
		tv_see3.setOnClickListener(this);
		tv_see4 = (TextView) findViewById(R.id.tv_see4);
		tv_see4.setOnClickListener(this);
		tv_see5 = (TextView) findViewById(R.id.tv_see5);
		tv_see5.setOnClickListener(this);
		ll_rescord = (LinearLayout) findViewById(R.id.ll_rescord);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		ll_delete.setOnClickListener(this);
		ll_download = (LinearLayout) findViewById(R.id.ll_download);
		ll_download0 = (LinearLayout) findViewById(R.id.ll_download0);
		ll_download1 = (LinearLayout) findViewById(R.id.ll_download1);
		ll_download2 = (LinearLayout) findViewById(R.id.ll_download2);
		ll_download3 = (LinearLayout) findViewById(R.id.ll_download3);
		ll_download4 = (LinearLayout) findViewById(R.id.ll_download4);
		ll_download5 = (LinearLayout) findViewById(R.id.ll_download5);
		ll_downloading = (LinearLayout) findViewById(R.id.ll_downloading);
		ll_downloading.setOnClickListener(this);
		ll_downloading0 = (LinearLayout) findViewById(R.id.ll_downloading0);
		ll_downloading0.setOnClickListener(this);
		ll_downloading1 = (LinearLayout) findViewById(R.id.ll_downloading1);
		ll_downloading1.setOnClickListener(this);
		ll_downloading2 = (LinearLayout) findViewById(R.id.ll_downloading2);
		ll_downloading2.setOnClickListener(this);
		ll_downloading3 = (LinearLayout) findViewById(R.id.ll_downloading3);
		ll_downloading3.setOnClickListener(this);
		ll_downloading4 = (LinearLayout) findViewById(R.id.ll_downloading4);
		ll_downloading4.setOnClickListener(this);
		ll_downloading5 = (LinearLayout) findViewById(R.id.ll_downloading5);
		ll_downloading5.setOnClickListener(this);
		// One shared VIEW intent; each play path overwrites its data and MIME type before
		// startActivity.
		intents = new Intent("android.intent.action.VIEW");
		// These preference keys must match the names passed to keep() for the same entry: "b" for
		// key, then "b0".."b5" in the fixed entry order.
		keyFileSize = shared.getLong("b", 5);
		steeringWheelFileSize = shared.getLong("b0", 5);
		instrumentDeskFileSize = shared.getLong("b1", 5);
		centralUpsideFileSize = shared.getLong("b2", 5);
		centralBottomFileSize = shared.getLong("b3", 5);
		frontSeatFileSize = shared.getLong("b4", 5);
		rearSeatFileSize = shared.getLong("b5", 5);

		// With no running DownloadService, a file whose size does not match is treated as a
		// leftover and deleted. With the service running, such a file is treated as a download in
		// progress.
		if (!isServiceWork(getApplication(),
				"com.example.xinzh.DownloadService")) {
			isDirExist();
		} else {
			downingDirExist();
		}
		// Paired with unregisterReceiver in onDestroy.
		registerDataReceiver();
	}

	// Reloads sizes that keep() may have committed since findView, so the following size
	// comparison uses fetched values instead of the default 5.
	private void path() {
		keyFileSize = shared.getLong("b", 5);
		steeringWheelFileSize = shared.getLong("b0", 5);
		instrumentDeskFileSize = shared.getLong("b1", 5);
		centralUpsideFileSize = shared.getLong("b2", 5);
		centralBottomFileSize = shared.getLong("b3", 5);
		frontSeatFileSize = shared.getLong("b4", 5);
		rearSeatFileSize = shared.getLong("b5", 5);
	}

	// Startup check used when no download service is running. It clears all static flags, then for
	// each file: if it exists with exactly the stored length, the entry becomes 1 and shows its
	// play label; if it exists with any other length, it is deleted; if it is missing, the layout
	// defaults stay. For example, if the stored size is still the default 5, any real partial file
	// differs and is removed.
	public void isDirExist() {
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_key.mp4");
		File file0 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_steering_wheel.mp4");
		File file1 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_instrument_desk.mp4");
		File file2 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_central_control_upside.mp4");
		File file3 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_central_control_bottom.mp4");
		File file4 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_front_seat.mp4");
		File file5 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_rear_seat.mp4");
		keyPromptEnabled = true;
		steeringWheelPromptEnabled = true;
		instrumentDeskPromptEnabled = true;
		centralUpsidePromptEnabled = true;
		centralBottomPromptEnabled = true;
		frontSeatPromptEnabled = true;
		rearSeatPromptEnabled = true;
		keyDownloading = false;
		steeringWheelDownloading = false;
		instrumentDeskDownloading = false;
		centralUpsideDownloading = false;
		centralBottomDownloading = false;
		frontSeatDownloading = false;
		rearSeatDownloading = false;

		if (file.exists()) {
			if (file.length() == keyFileSize) {
				keyState = 1;
				ll_downloading.setVisibility(View.GONE);
				ll_download.setVisibility(View.GONE);
				tv_see.setVisibility(View.VISIBLE);
			} else {
				// The state is not touched here, so it stays at its field default 0 and the row
				// stays in its layout default.
				file.delete();
			}
		}

		if (file0.exists()) {
			if (file0.length() == steeringWheelFileSize) {
				steeringWheelState = 1;
				ll_downloading0.setVisibility(View.GONE);
				ll_download0.setVisibility(View.GONE);
				tv_see0.setVisibility(View.VISIBLE);
			} else {
				file0.delete();
			}
		}

		if (file1.exists()) {
			if (file1.length() == instrumentDeskFileSize) {
				instrumentDeskState = 1;
				ll_downloading1.setVisibility(View.GONE);
				ll_download1.setVisibility(View.GONE);
				tv_see1.setVisibility(View.VISIBLE);
			} else {
				file1.delete();
			}
		}

		if (file2.exists()) {
			if (file2.length() == centralUpsideFileSize) {
				centralUpsideState = 1;
				ll_downloading2.setVisibility(View.GONE);
				ll_download2.setVisibility(View.GONE);
				tv_see2.setVisibility(View.VISIBLE);
			} else {
				file2.delete();
			}
		}

		if (file3.exists()) {
			if (file3.length() == centralBottomFileSize) {
				centralBottomState = 1;
				ll_downloading3.setVisibility(View.GONE);
				ll_download3.setVisibility(View.GONE);
				tv_see3.setVisibility(View.VISIBLE);
			} else {
				file3.delete();
			}
		}

		if (file4.exists()) {
			if (file4.length() == frontSeatFileSize) {
				frontSeatState = 1;
				ll_downloading4.setVisibility(View.GONE);
				ll_download4.setVisibility(View.GONE);
				tv_see4.setVisibility(View.VISIBLE);
			} else {
				file4.delete();
			}
		}

		if (file5.exists()) {
			if (file5.length() == rearSeatFileSize) {
				rearSeatState = 1;
				ll_downloading5.setVisibility(View.GONE);
				ll_download5.setVisibility(View.GONE);
				tv_see5.setVisibility(View.VISIBLE);
			} else {
				file5.delete();
			}
		}
	}

	// Refresh used while a download may be running. It does not reset the flags. A complete file
	// becomes state 1; a partial file shows the in-progress row while a network is connected, or
	// falls back to state 0 with the download row when offline. A missing file shows the
	// in-progress row only if its downloading flag is set.
	public void downingDirExist() {
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_key.mp4");
		File file0 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_steering_wheel.mp4");
		File file1 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_instrument_desk.mp4");
		File file2 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_central_control_upside.mp4");
		File file3 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_central_control_bottom.mp4");
		File file4 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_front_seat.mp4");
		File file5 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_rear_seat.mp4");
		if (file.exists()) {
			if (file.length() == keyFileSize) {
				keyState = 1;
				ll_downloading.setVisibility(View.GONE);
				ll_download.setVisibility(View.GONE);
				tv_see.setVisibility(View.VISIBLE);
			} else {
				// A size mismatch here means the file may still be growing, so the file is kept.
				// Only the lack of a connection turns it back into a startable download.
				if (NetworkUtils.isConnected(this)) {
					keyPromptEnabled = false;
					ll_download.setVisibility(View.GONE);
					ll_downloading.setVisibility(View.VISIBLE);
					tv_see.setVisibility(View.GONE);
				} else {
					keyState = 0;
					ll_download.setVisibility(View.VISIBLE);
					ll_downloading.setVisibility(View.GONE);
					tv_see.setVisibility(View.GONE);
				}
			}
		} else {
			// The download was requested but the service has not created the file yet, so the
			// in-progress row stays up rather than reverting to the download row.
			if (keyDownloading) {
				keyPromptEnabled = false;
				ll_download.setVisibility(View.GONE);
				ll_downloading.setVisibility(View.VISIBLE);
				tv_see.setVisibility(View.GONE);
			}

		}

		if (file0.exists()) {
			if (file0.length() == steeringWheelFileSize) {
				steeringWheelState = 1;
				ll_downloading0.setVisibility(View.GONE);
				ll_download0.setVisibility(View.GONE);
				tv_see0.setVisibility(View.VISIBLE);
			} else {
				if (NetworkUtils.isConnected(this)) {
					steeringWheelPromptEnabled = false;
					ll_download0.setVisibility(View.GONE);
					ll_downloading0.setVisibility(View.VISIBLE);
					tv_see0.setVisibility(View.GONE);
				} else {
					steeringWheelState = 0;
					ll_download0.setVisibility(View.VISIBLE);
					ll_downloading0.setVisibility(View.GONE);
					tv_see0.setVisibility(View.GONE);
				}
			}
		} else {
			if (steeringWheelDownloading) {
				steeringWheelPromptEnabled = false;
				ll_download0.setVisibility(View.GONE);
				ll_downloading0.setVisibility(View.VISIBLE);
				tv_see0.setVisibility(View.GONE);
			}
		}

		if (file1.exists()) {
			if (file1.length() == instrumentDeskFileSize) {
				instrumentDeskState = 1;
				ll_downloading1.setVisibility(View.GONE);
				ll_download1.setVisibility(View.GONE);
				tv_see1.setVisibility(View.VISIBLE);
			} else {
				if (NetworkUtils.isConnected(this)) {
					instrumentDeskPromptEnabled = false;
					ll_download1.setVisibility(View.GONE);
					ll_downloading1.setVisibility(View.VISIBLE);
					tv_see1.setVisibility(View.GONE);
				} else {
					instrumentDeskState = 0;
					ll_download1.setVisibility(View.VISIBLE);
					ll_downloading1.setVisibility(View.GONE);
					tv_see1.setVisibility(View.GONE);
				}
			}
		} else {
			if (instrumentDeskDownloading) {
				instrumentDeskPromptEnabled = false;
				ll_download1.setVisibility(View.GONE);
				ll_downloading1.setVisibility(View.VISIBLE);
				tv_see1.setVisibility(View.GONE);
			}
		}

		if (file2.exists()) {
			if (file2.length() == centralUpsideFileSize) {
				centralUpsideState = 1;
				ll_downloading2.setVisibility(View.GONE);
				ll_download2.setVisibility(View.GONE);
				tv_see2.setVisibility(View.VISIBLE);
			} else {
				if (NetworkUtils.isConnected(this)) {
					centralUpsidePromptEnabled = false;
					ll_download2.setVisibility(View.GONE);
					ll_downloading2.setVisibility(View.VISIBLE);
					tv_see2.setVisibility(View.GONE);
				} else {
					centralUpsideState = 0;
					ll_download2.setVisibility(View.VISIBLE);
					ll_downloading2.setVisibility(View.GONE);
					tv_see2.setVisibility(View.GONE);
				}
			}
		} else {
			if (centralUpsideDownloading) {
				centralUpsidePromptEnabled = false;
				ll_download2.setVisibility(View.GONE);
				ll_downloading2.setVisibility(View.VISIBLE);
				tv_see2.setVisibility(View.GONE);
			}
		}

		if (file3.exists()) {
			if (file3.length() == centralBottomFileSize) {
				centralBottomState = 1;
				ll_downloading3.setVisibility(View.GONE);
				ll_download3.setVisibility(View.GONE);
				tv_see3.setVisibility(View.VISIBLE);
			} else {
				if (NetworkUtils.isConnected(this)) {
					centralBottomPromptEnabled = false;
					ll_download3.setVisibility(View.GONE);
					ll_downloading3.setVisibility(View.VISIBLE);
					tv_see3.setVisibility(View.GONE);
				} else {
					centralBottomState = 0;
					ll_download3.setVisibility(View.VISIBLE);
					ll_downloading3.setVisibility(View.GONE);
					tv_see3.setVisibility(View.GONE);
				}
			}
		} else {
			if (centralBottomDownloading) {
				centralBottomPromptEnabled = false;
				ll_download3.setVisibility(View.GONE);
				ll_downloading3.setVisibility(View.VISIBLE);
				tv_see3.setVisibility(View.GONE);
			}
		}

		if (file4.exists()) {
			if (file4.length() == frontSeatFileSize) {
				frontSeatState = 1;
				ll_downloading4.setVisibility(View.GONE);
				ll_download4.setVisibility(View.GONE);
				tv_see4.setVisibility(View.VISIBLE);
			} else {
				if (NetworkUtils.isConnected(this)) {
					frontSeatPromptEnabled = false;
					ll_download4.setVisibility(View.GONE);
					ll_downloading4.setVisibility(View.VISIBLE);
					tv_see4.setVisibility(View.GONE);
				} else {
					frontSeatState = 0;
					ll_download4.setVisibility(View.VISIBLE);
					ll_downloading4.setVisibility(View.GONE);
					tv_see4.setVisibility(View.GONE);
				}
			}
		} else {
			if (frontSeatDownloading) {
				frontSeatPromptEnabled = false;
				ll_download4.setVisibility(View.GONE);
				ll_downloading4.setVisibility(View.VISIBLE);
				tv_see4.setVisibility(View.GONE);
			}
		}

		if (file5.exists()) {
			if (file5.length() == rearSeatFileSize) {
				rearSeatState = 1;
				ll_downloading5.setVisibility(View.GONE);
				ll_download5.setVisibility(View.GONE);
				tv_see5.setVisibility(View.VISIBLE);
			} else {
				if (NetworkUtils.isConnected(this)) {
					rearSeatPromptEnabled = false;
					ll_download5.setVisibility(View.GONE);
					ll_downloading5.setVisibility(View.VISIBLE);
					tv_see5.setVisibility(View.GONE);
				} else {
					rearSeatState = 0;
					ll_download5.setVisibility(View.VISIBLE);
					ll_downloading5.setVisibility(View.GONE);
					tv_see5.setVisibility(View.GONE);
				}
			}
		} else {
			if (rearSeatDownloading) {
				rearSeatPromptEnabled = false;
				ll_download5.setVisibility(View.GONE);
				ll_downloading5.setVisibility(View.VISIBLE);
				tv_see5.setVisibility(View.GONE);
			}
		}
	}

	// Runs after a failure broadcast. It clears all flags, then keeps only files whose length
	// matches and deletes the rest, putting those entries back to state 0.
	public void downFailDirExist() {
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_key.mp4");
		File file0 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_steering_wheel.mp4");
		File file1 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_instrument_desk.mp4");
		File file2 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_central_control_upside.mp4");
		File file3 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_central_control_bottom.mp4");
		File file4 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_front_seat.mp4");
		File file5 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DS5_rear_seat.mp4");
		keyPromptEnabled = true;
		steeringWheelPromptEnabled = true;
		instrumentDeskPromptEnabled = true;
		centralUpsidePromptEnabled = true;
		centralBottomPromptEnabled = true;
		frontSeatPromptEnabled = true;
		rearSeatPromptEnabled = true;
		keyDownloading = false;
		steeringWheelDownloading = false;
		instrumentDeskDownloading = false;
		centralUpsideDownloading = false;
		centralBottomDownloading = false;
		frontSeatDownloading = false;
		rearSeatDownloading = false;
		// There is no exists() check: File.length() returns 0 for a missing file. With a stored
		// size of 5, 0 != 5, so the else branch runs, and its delete() on a missing file simply
		// returns false.
		if (file.length() == keyFileSize) {
			keyState = 1;
			ll_downloading.setVisibility(View.GONE);
			ll_download.setVisibility(View.GONE);
			tv_see.setVisibility(View.VISIBLE);
		} else {
			file.delete();
			keyState = 0;
			ll_download.setVisibility(View.VISIBLE);
			ll_downloading.setVisibility(View.GONE);
			tv_see.setVisibility(View.GONE);
		}

		if (file0.length() == steeringWheelFileSize) {
			steeringWheelState = 1;
			ll_downloading0.setVisibility(View.GONE);
			ll_download0.setVisibility(View.GONE);
			tv_see0.setVisibility(View.VISIBLE);
		} else {
			file0.delete();
			steeringWheelState = 0;
			ll_download0.setVisibility(View.VISIBLE);
			ll_downloading0.setVisibility(View.GONE);
			tv_see0.setVisibility(View.GONE);
		}

		if (file1.length() == instrumentDeskFileSize) {
			instrumentDeskState = 1;
			ll_downloading1.setVisibility(View.GONE);
			ll_download1.setVisibility(View.GONE);
			tv_see1.setVisibility(View.VISIBLE);
		} else {
			file1.delete();
			instrumentDeskState = 0;
			ll_download1.setVisibility(View.VISIBLE);
			ll_downloading1.setVisibility(View.GONE);
			tv_see1.setVisibility(View.GONE);
		}

		if (file2.length() == centralUpsideFileSize) {
			centralUpsideState = 1;
			ll_downloading2.setVisibility(View.GONE);
			ll_download2.setVisibility(View.GONE);
			tv_see2.setVisibility(View.VISIBLE);
		} else {
			file2.delete();
			centralUpsideState = 0;
			ll_download2.setVisibility(View.VISIBLE);
			ll_downloading2.setVisibility(View.GONE);
			tv_see2.setVisibility(View.GONE);
		}

		if (file3.length() == centralBottomFileSize) {
			centralBottomState = 1;
			ll_downloading3.setVisibility(View.GONE);
			ll_download3.setVisibility(View.GONE);
			tv_see3.setVisibility(View.VISIBLE);
		} else {
			file3.delete();
			centralBottomState = 0;
			ll_download3.setVisibility(View.VISIBLE);
			ll_downloading3.setVisibility(View.GONE);
			tv_see3.setVisibility(View.GONE);
		}

		if (file4.length() == frontSeatFileSize) {
			frontSeatState = 1;
			ll_downloading4.setVisibility(View.GONE);
			ll_download4.setVisibility(View.GONE);
			tv_see4.setVisibility(View.VISIBLE);
		} else {
			file4.delete();
			frontSeatState = 0;
			ll_download4.setVisibility(View.VISIBLE);
			ll_downloading4.setVisibility(View.GONE);
			tv_see4.setVisibility(View.GONE);
		}

		if (file5.length() == rearSeatFileSize) {
			rearSeatState = 1;
			ll_downloading5.setVisibility(View.GONE);
			ll_download5.setVisibility(View.GONE);
			tv_see5.setVisibility(View.VISIBLE);
		} else {
			file5.delete();
			rearSeatState = 0;
			ll_download5.setVisibility(View.VISIBLE);
			ll_downloading5.setVisibility(View.GONE);
			tv_see5.setVisibility(View.GONE);
		}
	}

	// Dispatches on the clicked view's id, comparing against each handled id in turn; an id that
	// matches none is ignored.
	public void onClick(View v) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The play labels open the local file in whatever activity handles video/mp4; they do not
		// check that the file still exists.
		if (R.id.tv_see == v.getId()) {
			intents.setDataAndType(Uri.parse(keyFileUri), "video/mp4");
			startActivity(intents);
		}

		else if (R.id.tv_see0 == v.getId()) {
			intents.setDataAndType(Uri.parse(steeringWheelFileUri), "video/mp4");
			startActivity(intents);
		}

		else if (R.id.tv_see1 == v.getId()) {
			intents.setDataAndType(Uri.parse(instrumentDeskFileUri), "video/mp4");
			startActivity(intents);
		}

		else if (R.id.tv_see2 == v.getId()) {
			intents.setDataAndType(Uri.parse(centralUpsideFileUri), "video/mp4");
			startActivity(intents);
		}

		else if (R.id.tv_see3 == v.getId()) {
			intents.setDataAndType(Uri.parse(centralBottomFileUri),
					"video/mp4");
			startActivity(intents);
		}

		else if (R.id.tv_see4 == v.getId()) {
			intents.setDataAndType(Uri.parse(frontSeatFileUri), "video/mp4");
			startActivity(intents);
		}

		else if (R.id.tv_see5 == v.getId()) {
			intents.setDataAndType(Uri.parse(rearSeatFileUri), "video/mp4");
			startActivity(intents);
		}

		else if (R.id.ll_delete == v.getId()) {
			// The flag stays false until the dialog is cancelled or getStart finishes, so repeated
			// taps open only one confirmation.
			if (delete) {
				delete = false;
				if (!isServiceWork(getApplication(),
						"com.example.xinzh.DownloadService")) {
					deleteService();
				}
				Dialog();
			}
		}

		else if (R.id.iv_pdf == v.getId()) {
			// Cleared before launching so a double tap starts a single viewer.
			if (pdf) {
				pdf = false;
				Intent i = new Intent(this, MuPDFActivity.class);
				startActivity(i);
			}
		}

		else if (R.id.iv_lock == v.getId()) {
			// State 0 with wifi starts the download at once. State 0 on another connection shows
			// the confirmation popup (styl 1), fetching the size first when it is still 5, so the
			// size is known if the user agrees. With no connection only a toast appears. State 1
			// plays the file, and state 2 falls through with no action.
			switch (keyState) {
			case 0:
				if (NetworkUtils.isConnected(this)) {
					if (NetworkUtils.isWifiConnected(this)) {
						keyState = 2;
						// Long compared with an int literal unboxes, so this is a numeric test for
						// the default 5 that means no size has been stored yet.
						if (keyFileSize == 5) {
							keep(keyUrl, "b");
						}
						keyDownloading = true;
						downloadMp4(ll_download, ll_downloading,
								"DS5_key.mp4");
					} else {
						// While this entry shows as downloading, the flag is false and a non-wifi
						// tap is silently ignored.
						if (keyPromptEnabled) {
							styl = 1;
							if (keyFileSize == 5) {
								keep(keyUrl, "b");
							}
							showRsult();
						}
					}
				} else {
					TosatUtil.showToast(this, "请检查网络");
				}
				break;
			case 1:
				intents.setDataAndType(Uri.parse(keyFileUri), "video/mp4");
				startActivity(intents);
				break;
			}
		}

		else if (R.id.iv_cc == v.getId()) {
			// Same flow as the key entry, using styl 2 and preference key "b0".
			switch (steeringWheelState) {
			case 0:
				if (NetworkUtils.isConnected(this)) {
					if (NetworkUtils.isWifiConnected(this)) {
						steeringWheelState = 2;
						if (steeringWheelFileSize == 5) {
							keep(steeringWheelUrl, "b0");
						}
						steeringWheelDownloading = true;
						downloadMp4(ll_download0, ll_downloading0,
								"DS5_steering_wheel.mp4");
					} else {
						if (steeringWheelPromptEnabled) {
							styl = 2;
							if (steeringWheelFileSize == 5) {
								keep(steeringWheelUrl, "b0");
							}
							showRsult();
						}
					}
				} else {
					TosatUtil.showToast(this, "请检查网络");
				}
				break;
			case 1:
				intents.setDataAndType(Uri.parse(steeringWheelFileUri), "video/mp4");
				startActivity(intents);
				break;
			}
		}

		else if (R.id.iv_jinghua == v.getId()) {
			// Same flow, with styl 3 and key "b1".
			switch (instrumentDeskState) {
			case 0:
				if (NetworkUtils.isConnected(this)) {
					if (NetworkUtils.isWifiConnected(this)) {
						instrumentDeskState = 2;
						if (instrumentDeskFileSize == 5) {
							keep(instrumentDeskUrl, "b1");
						}
						instrumentDeskDownloading = true;
						downloadMp4(ll_download1, ll_downloading1,
								"DS5_instrument_desk.mp4");
					} else {
						if (instrumentDeskPromptEnabled) {
							styl = 3;
							if (instrumentDeskFileSize == 5) {
								keep(instrumentDeskUrl, "b1");
							}
							showRsult();
						}
					}
				} else {
					TosatUtil.showToast(this, "请检查网络");
				}
				break;
			case 1:
				intents.setDataAndType(Uri.parse(instrumentDeskFileUri),"video/mp4");
				startActivity(intents);
				break;
			}
		}

		else if (R.id.iv_ww == v.getId()) {
			// Same flow, with styl 4 and key "b2". Here the popup is built before keep() starts,
			// but keep() only launches a background task, so the order does not change the result.
			switch (centralUpsideState) {
			case 0:
				if (NetworkUtils.isConnected(this)) {
					if (NetworkUtils.isWifiConnected(this)) {
						centralUpsideState = 2;
						if (centralUpsideFileSize == 5) {
							keep(centralUpsideUrl, "b2");
						}
						centralUpsideDownloading = true;
						downloadMp4(ll_download2, ll_downloading2,
								"DS5_central_control_upside.mp4");
					} else {
						if (centralUpsidePromptEnabled) {
							styl = 4;
							showRsult();
							if (centralUpsideFileSize == 5) {
								keep(centralUpsideUrl, "b2");
							}
						}
					}
				} else {
					TosatUtil.showToast(this, "请检查网络");
				}
				break;
			case 1:
				intents.setDataAndType(Uri.parse(centralUpsideFileUri),"video/mp4");
				startActivity(intents);
				break;
			}
		}

		else if (R.id.iv_cun == v.getId()) {
			// Same flow, with styl 5 and key "b3".
			switch (centralBottomState) {
			case 0:
				if (NetworkUtils.isConnected(this)) {
					if (NetworkUtils.isWifiConnected(this)) {
						centralBottomState = 2;
						if (centralBottomFileSize == 5) {
							keep(centralBottomUrl, "b3");
						}
						centralBottomDownloading = true;
						downloadMp4(ll_download3, ll_downloading3,
								"DS5_central_control_bottom.mp4");
					} else {
						if (centralBottomPromptEnabled) {
							styl = 5;
							if (centralBottomFileSize == 5) {
								keep(centralBottomUrl, "b3");
							}
							showRsult();
						}
					}
				} else {
					TosatUtil.showToast(this, "请检查网络");
				}
				break;
			case 1:
				intents.setDataAndType(Uri.parse(centralBottomFileUri),"video/mp4");
				startActivity(intents);
				break;
			}
		}

		else if (R.id.iv_zuo == v.getId()) {
			// Same flow, with styl 6 and key "b4". The size fetch starts before the state changes
			// to 2, which makes no difference since both run on this thread before any other tap.
			switch (frontSeatState) {
			case 0:
				if (NetworkUtils.isConnected(this)) {
					if (NetworkUtils.isWifiConnected(this)) {
						if (frontSeatFileSize == 5) {
							keep(frontSeatUrl, "b4");
						}
						frontSeatState = 2;
						frontSeatDownloading = true;
						downloadMp4(ll_download4, ll_downloading4,
								"DS5_front_seat.mp4");
					} else {
						if (frontSeatPromptEnabled) {
							styl = 6;
							if (frontSeatFileSize == 5) {
								keep(frontSeatUrl, "b4");
							}
							showRsult();
						}
					}
				} else {
					TosatUtil.showToast(this, "请检查网络");
				}
				break;
			case 1:
				intents.setDataAndType(Uri.parse(frontSeatFileUri), "video/mp4");
				startActivity(intents);
				break;
			}
		}

		else if (R.id.iv_down == v.getId()) {
			// Same flow, with styl 7 and key "b5".
			switch (rearSeatState) {
			case 0:
				if (NetworkUtils.isConnected(this)) {
					if (NetworkUtils.isWifiConnected(this)) {
						if (rearSeatFileSize == 5) {
							keep(rearSeatUrl, "b5");
						}
						rearSeatState = 2;
						rearSeatDownloading = true;
						downloadMp4(ll_download5, ll_downloading5,
								"DS5_rear_seat.mp4");
					} else {
						if (rearSeatPromptEnabled) {
							styl = 7;
							if (rearSeatFileSize == 5) {
								keep(rearSeatUrl, "b5");
							}
							showRsult();
						}
					}
				} else {
					TosatUtil.showToast(this, "请检查网络");
				}
				break;
			case 1:
				intents.setDataAndType(Uri.parse(rearSeatFileUri), "video/mp4");
				startActivity(intents);
				break;
			}
		} else if (R.id.iv_left == v.getId()) {
			// The back arrow closes the screen; onDestroy then unregisters the receiver.
			finish();
		}
	}

	// Switches the entry from its download row to its in-progress row, then starts DownloadService
	// with the target file name in the "name" extra. Starting the service a second time delivers
	// another start intent to the same service.
	private void downloadMp4(LinearLayout ll1, LinearLayout ll2, String text) {
		ll1.setVisibility(View.GONE);
		ll2.setVisibility(View.VISIBLE);

		Intent intent = new Intent(this, DownloadService.class);
		intent.putExtra("name", text);
		startService(intent);
	}

	// Senders must use the action "BroadcastAction" and put a "state" string extra for
	// DataReceiver to act.
	public void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("BroadcastAction");
		registerReceiver(dataReceiver, filter);
	}

	private class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// If the intent has no extras, getExtras() returns null, and the resulting
				// exception is caught below and only logged.
				String data = intent.getExtras().getString("state");
				// "1" refreshes the views from the current files; "2" reloads sizes, resets failed
				// entries and stops the service. Any other value is ignored.
				if ("1".equals(data)) {
					path();
					downingDirExist();
				} else if ("2".equals(data)) {
					path();
					downFailDirExist();
					deleteService();
				}
			} catch (Exception e) {
				Log.v("test", e.toString());
			}
		}
	}

	// Starts the download for the entry recorded in styl after the user confirms the non-wifi
	// popup. The steps match the wifi branch of onClick, minus the size fetch, which already
	// started when the popup was shown.
	public void view() {
		switch (styl) {
		case 1:
			keyState = 2;
			keyDownloading = true;
			downloadMp4(ll_download, ll_downloading, "DS5_key.mp4");
			break;
		case 2:
			steeringWheelState = 2;
			steeringWheelDownloading = true;
			downloadMp4(ll_download0, ll_downloading0, "DS5_steering_wheel.mp4");
			break;
		case 3:
			instrumentDeskState = 2;
			instrumentDeskDownloading = true;
			downloadMp4(ll_download1, ll_downloading1, "DS5_instrument_desk.mp4");
			break;
		case 4:
			centralUpsideState = 2;
			centralUpsideDownloading = true;
			downloadMp4(ll_download2, ll_downloading2,
					"DS5_central_control_upside.mp4");
			break;
		case 5:
			centralBottomState = 2;
			centralBottomDownloading = true;
			downloadMp4(ll_download3, ll_downloading3,
					"DS5_central_control_bottom.mp4");
			break;
		case 6:
			frontSeatState = 2;
			frontSeatDownloading = true;
			downloadMp4(ll_download4, ll_downloading4, "DS5_front_seat.mp4");
			break;
		case 7:
			rearSeatState = 2;
			rearSeatDownloading = true;
			downloadMp4(ll_download5, ll_downloading5, "DS5_rear_seat.mp4");
			break;
		}
	}

	@SuppressLint("ResourceAsColor")
	public void showRsult() {
		// Builds the popup only when none is showing, so repeated taps do not stack popups. Both
		// buttons dismiss it and clear the reference.
		if (popDate2 == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.issue_pop, null);
			TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
			tv_sure.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					HashMap<String, String> map = new HashMap<String, String>();
					// Every styl value from 1 to 7 calls view(), which itself switches on styl;
					// any other value dismisses the popup without starting a download.
					switch (styl) {
					case 1:
						view();
						break;
					case 2:
						view();
						break;
					case 3:
						view();
						break;
					case 4:
						view();
						break;
					case 5:
						view();
						break;
					case 6:
						view();
						break;
					case 7:
						view();
						break;
					}
					popDate2.popupWindowDismiss();
					popDate2 = null;
				}
			});
			TextView tv_go_on = (TextView) view.findViewById(R.id.tv_go_on);
			tv_go_on.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popDate2.popupWindowDismiss();
					popDate2 = null;
				}
			});
			popDate2 = new PopupWindowView(this, w, h,
					view, ll_rescord, 1);

			// Clears the reference on any dismissal, including ones not made through the two
			// buttons, so a later tap can show the popup again.
			popDate2.getwindow().setOnDismissListener(
					new PopupWindow.OnDismissListener() {
						public void onDismiss() {
							popDate2 = null;
						}
					});
		}
	}

	// The destination name comes from the parameter, but the asset read is fixed to "text.pdf".
	// FileUtils creates the "mycarpdf" directory and the target file before the copy.
	private void copyBigDataToSD(String fileName) throws IOException {
		FileUtils fileutils = new FileUtils();
		fileutils.createSDDir("mycarpdf");
		File file = fileutils.createSDFile(fileName);
		OutputStream myOutput = new FileOutputStream(file);
		InputStream myInput = null;
		try {
			myInput = this.getAssets().open("text.pdf");
			byte[] buffer = new byte[1024];
			// read returns -1 at the end of the asset, which stops the loop through the length > 0
			// test.
			int length = myInput.read(buffer);
			while (length > 0) {
				myOutput.write(buffer, 0, length);
				length = myInput.read(buffer);
			}
			myOutput.flush();
		} finally {
			// The nested finally closes the output stream even if closing the input throws.
			try {
				if (myInput != null) {
					myInput.close();
				}
			} finally {
				myOutput.close();
			}
		}
		// The dialog closes 3 s after the copy finishes; if the copy throws, getData's catch closes
		// it at once. A TimerTask can be scheduled only once, so a second call on the same activity
		// throws IllegalStateException.
		timer.schedule(task, 3000);
	}

	@Override
	protected void onResume() {
		// Re-arms the PDF button after the viewer returns, or on any other resume.
		pdf = true;
		super.onResume();
	}

	/**
	 * 停止下载服务
	 */
	public void deleteService() {
		// Stops DownloadService by class name; this is the same service that downloadMp4 starts.
		Intent intent = new Intent(this, DownloadService.class);
		stopService(intent);
	}

	/**
	 * 删除mp4
	 */
	public static void delete() {
		// Removes the seven video files from the external storage root. delete() returns false for
		// a missing file and the result is ignored, so absent files cause no error.
		String sdPath = Environment.getExternalStorageDirectory().toString();
		File file = new File(sdPath + "/DS5_key.mp4");
		File file0 = new File(sdPath + "/DS5_steering_wheel.mp4");
		File file1 = new File(sdPath + "/DS5_instrument_desk.mp4");
		File file2 = new File(sdPath + "/DS5_central_control_upside.mp4");
		File file3 = new File(sdPath + "/DS5_central_control_bottom.mp4");
		File file4 = new File(sdPath + "/DS5_front_seat.mp4");
		File file5 = new File(sdPath + "/DS5_rear_seat.mp4");
		file.delete();
		file0.delete();
		file1.delete();
		file2.delete();
		file3.delete();
		file4.delete();
		file5.delete();
	}

	// The confirmation cannot be dismissed with back. Confirming broadcasts "com.cost.dowload",
	// shows the progress dialog and runs getStart; cancelling re-arms the delete flag.
	private void Dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否清除本地视频缓存").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent();
						intent.setAction("com.cost.dowload");
						sendBroadcast(intent);
						// Reuses the dialog created in getData; getStart's onPostExecute dismisses
						// it.
						cusProDialog.show();
						getStart();
						dialog.cancel();
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				delete = true;
				dialog.cancel();
			}
		});
		builder.show();
		builder.create();
	}

	@Override
	protected void onDestroy() {
		// Removes the receiver registered in findView.
		unregisterReceiver(dataReceiver);
		super.onDestroy();
	}

	// Only reads the Content-Length header and never downloads the body. It returns the length, -1
	// when the server sends none, or null on a malformed URL or connection failure. It opens a
	// network connection, so keep() calls it from a background thread.
	public Long downloadFile(String urlStr) {
		try {
			// Stored in a field, so concurrent keep() tasks overwrite each other's url; each task
			// still uses its own local connection.
			url = new URL(urlStr);
			try {
				Log.i("VideoSize", "1111111");
				HttpURLConnection urlconn = (HttpURLConnection) url
						.openConnection();
				// Asking for identity encoding keeps the server from compressing the body, so the
				// reported length matches the bytes written to disk and compared in isDirExist.
				urlconn.setRequestProperty("Accept-Encoding", "identity");
				// getContentLength returns an int, widened here to long. It returns -1 when the
				// server sends no length, and keep() does not store a negative value.
				Long l = (long) urlconn.getContentLength();
				urlconn.disconnect();
				Log.i("VideoSize", "11111112222");
				return l;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return null;

	}

	// Compares fully qualified class names of up to 140 running services returned by
	// ActivityManager, so serviceName must match the service's full class name exactly. An empty
	// list returns false.
	public boolean isServiceWork(Context mContext, String serviceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> myList = myAM
				.getRunningServices(140);
		if (myList.size() > 0) {
			for (int i = 0; i < myList.size(); i++) {
				String mName = myList.get(i).service.getClassName().toString();
				if (mName.equals(serviceName)) {
					isWork = true;
					break;
				}
			}
			return isWork;
		}
		return false;
	}

	// Created while the activity is constructed on the main thread, so handleMessage runs on the
	// UI thread where the dialog may be touched. Message 1 comes from the copy failure path and
	// from the timer task.
	Handler handler = new Handler() {// 创建消息处理器对象
		public void handleMessage(Message msg) {// 处理消息
			switch (msg.what) {
			case 1:
				cusProDialog.cancel();
				break;
			}
			super.handleMessage(msg);
		}
	};
	// One Timer and one TimerTask per activity instance; copyBigDataToSD schedules the task once
	// to post message 1.
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// 需要做的事:发送消息
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	// Runs from getStart's background task, which resets the views only after these deletions
	// return.
	private void createThread() {
		String sdPath = Environment.getExternalStorageDirectory().toString();
		File file = new File(sdPath + "/DS5_key.mp4");
		File file0 = new File(sdPath + "/DS5_steering_wheel.mp4");
		File file1 = new File(sdPath + "/DS5_instrument_desk.mp4");
		File file2 = new File(sdPath + "/DS5_central_control_upside.mp4");
		File file3 = new File(sdPath + "/DS5_central_control_bottom.mp4");
		File file4 = new File(sdPath + "/DS5_front_seat.mp4");
		File file5 = new File(sdPath + "/DS5_rear_seat.mp4");
		file.delete();
		file0.delete();
		file1.delete();
		file2.delete();
		file3.delete();
		file4.delete();
		file5.delete();
	}
}
