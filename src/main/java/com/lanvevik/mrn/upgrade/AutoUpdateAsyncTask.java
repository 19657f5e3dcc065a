/*
 * Streams the response body of the URL into update.apk, replacing any earlier copy. The file goes
 * in the external files directory, or the internal one when that is unavailable. A percentage is
 * published only when its whole value changes, and the Boolean result picks the callback.
 */
package com.lanvevik.mrn.upgrade;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new apk (execute(apkUrl)) into the app's files directory as update.apk,
 * reporting progress in percent, then the end or an error, on the UI thread.
 */
public class AutoUpdateAsyncTask extends AsyncTask<String, Integer, Boolean> {

	public interface DownLoadCallback {
		void onDownLoadProgress(int progress);

		void onDownLoadFinish();

		void onDownLoadError();
	}

	private static final String APK_NAME = "update.apk";
	private static final int TIMEOUT = 15 * 1000;

	private final Context mContext;
	private final DownLoadCallback mCallback;

	public AutoUpdateAsyncTask(Context context, DownLoadCallback callback) {
		// The application context is kept, so a running download does not hold on to the caller's
		// activity.
		mContext = context.getApplicationContext();
		mCallback = callback;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status other than 200, redirects included, ends in onDownLoadError.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// This is -1 when the server sends no length; the download still runs but publishes no
			// progress.
			int total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(getApkFile());
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastPercent = -1;
			int n;
			while ((n = in.read(buffer)) != -1) {
				// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so neither
				// callback runs.
				if (isCancelled()) {
					return false;
				}
				out.write(buffer, 0, n);
				done += n;
				if (total > 0) {
					// done is a long, so done * 100 does not overflow; 512000 of 2048000 bytes
					// gives 25.
					int percent = (int) (done * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						publishProgress(percent);
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every path, early returns included; close errors are ignored because the
			// result is already decided.
			closeQuietly(in);
			closeQuietly(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private File getApkFile() {
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getFilesDir();
		}
		return new File(dir, APK_NAME);
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mCallback.onDownLoadProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (success) {
			mCallback.onDownLoadFinish();
		} else {
			mCallback.onDownLoadError();
		}
	}
}
