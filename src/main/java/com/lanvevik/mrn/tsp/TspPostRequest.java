/*
 * Request that sends a caller-supplied string, returned unchanged as its JSON body. The URL,
 * headers and callback are stored the same way as in the body-less variant.
 */
package com.lanvevik.mrn.tsp;

import com.lanvevik.mrn.tsp.jsondata.TspResponseItem;

import org.apache.http.Header;

public class TspPostRequest<T> extends TspRequest<TspResponseItem>
{
	private String bodyString;

	public TspPostRequest(TspCallback tspCallback, String mUrl, Header[] headers, String bodyString)
	{
		super(tspCallback);
		this.url = mUrl;
		this.headers = headers;
		this.bodyString = bodyString;
	}

	@Override
	protected String appendMainJsonBody()
	{
		return bodyString;
	}
}
