/*
 * Builds a request from a URL and headers with a null JSON body. Its superclass type argument
 * fixes the parsed response type to TspResponseItem.
 */
package com.lanvevik.mrn.tsp;

import com.lanvevik.mrn.tsp.jsondata.TspResponseItem;

import org.apache.http.Header;

public class TspGetRequest<T> extends TspRequest<TspResponseItem>
{
	public TspGetRequest(TspCallback tspCallback, String mUrl, Header[] headers)
	{
		super(tspCallback);
		this.url = mUrl;
		this.headers = headers;
	}

	@Override
	protected String appendMainJsonBody()
	{
		return null;
	}
}
