package com.lanvevik.mrn.net.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanvevik.mrn.net.asyncclient.AsyncHttpResponseHandler;
import com.lanvevik.mrn.net.asyncclient.RequestParams;

import org.apache.http.Header;

/**
 * One request to url with headers. The answer comes back on the main thread through onSuccess or
 * onFailure, which also post a message to the handler given to the constructor: what on success,
 * 0 with the text under "errorMsg" on failure.
 */
public abstract class HttpBaseRequest extends AsyncHttpResponseHandler
{
	protected String url;
	protected Header[] headers;

	private Handler mHandler;
	private int mWhat;

	public HttpBaseRequest(Handler handler, int what)
	{
		mHandler = handler;
		mWhat = what;
	}

	/**
	 * Multipart body, used by sendPostRequest when appendMainJsonBody returns null.
	 */
	protected abstract RequestParams appendMainBody();

	/**
	 * JSON body of a POST, or null.
	 */
	protected abstract String appendMainJsonBody();

	public void sendPostRequest()
	{
		String json = appendMainJsonBody();
		PortalClient.send("POST", url, headers, json == null ? appendMainBody() : null, json, this);
	}

	public void sendGetRequest()
	{
		PortalClient.send("GET", url, headers, null, null, this);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		if (mHandler != null)
		{
			mHandler.sendEmptyMessage(mWhat);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
	{
		if (mHandler != null)
		{
			Message msg = mHandler.obtainMessage(0);
			Bundle data = new Bundle();
			data.putString("errorMsg", error != null && error.getMessage() != null ? error.getMessage()
					: "HTTP " + statusCode);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	}
}
