package com.lanvevik.mrn.net.asyncclient;

import org.apache.http.Header;

/**
 * Receives the outcome of a request sent through PortalClient. Both methods run on the main thread:
 * onSuccess for an HTTP 2xx answer, onFailure for any other status or an I/O error.
 */
public abstract class AsyncHttpResponseHandler
{
	public AsyncHttpResponseHandler()
	{
	}

	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	/**
	 * error is never null; statusCode is 0 when no HTTP answer arrived.
	 */
	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
