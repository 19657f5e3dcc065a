package com.example.xinzh;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads the instruction video named by the "name" extra from the video server into
 * getExternalStorageDirectory()/name, one thread per video. Progress is told with the
 * "BroadcastAction" broadcast: "state" "1" about once a second while data arrives and when a
 * video is complete, "2" when a download fails. The "com.cost.dowload" broadcast (clear cache)
 * and stopService end every download. The service stops itself when no download is left.
 */
public class DownloadService extends Service {

	private static final String TAG = "DownloadService";

	// The server InstanceActivity reads the video sizes from; the system property
	// "xinzh.video.url" points it elsewhere.
	static String baseUrl = "http://203.0.113.10:8888/";

	private final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());
	private volatile boolean cancelled;
	private int lastStartId;

	private final BroadcastReceiver clearReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			cancelled = true;
			stopSelf();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter("com.cost.dowload");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(clearReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(clearReceiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		lastStartId = startId;
		final String name = intent == null ? null : intent.getStringExtra("name");
		if (name != null && downloading.add(name)) {
			new Thread() {
				@Override
				public void run() {
					download(name);
				}
			}.start();
		}
		return START_NOT_STICKY;
	}

	private void download(String name) {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		boolean ok = false;
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(System.getProperty("xinzh.video.url", baseUrl) + name).openConnection();
			// Same encoding as the size request, so the byte counts match.
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				long length = conn.getContentLength();
				in = conn.getInputStream();
				out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				long written = 0;
				long lastReport = System.currentTimeMillis();
				int n;
				while (!cancelled && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					written += n;
					if (System.currentTimeMillis() - lastReport >= 1000) {
						out.flush();
						sendState("1");
						lastReport = System.currentTimeMillis();
					}
				}
				out.flush();
				ok = !cancelled && (length < 0 || written == length);
			}
		} catch (IOException e) {
			Log.w(TAG, "download failed: " + name, e);
		} finally {
			close(in);
			close(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
		downloading.remove(name);
		// After a clear or stop the activity resets the rows itself.
		if (cancelled) {
			return;
		}
		sendState(ok ? "1" : "2");
		if (downloading.isEmpty()) {
			stopSelf(lastStartId);
		}
	}

	private void sendState(String state) {
		Intent intent = new Intent("BroadcastAction");
		intent.setPackage(getPackageName());
		intent.putExtra("state", state);
		sendBroadcast(intent);
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.w(TAG, "close failed", e);
			}
		}
	}

	@Override
	public void onDestroy() {
		cancelled = true;
		unregisterReceiver(clearReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
