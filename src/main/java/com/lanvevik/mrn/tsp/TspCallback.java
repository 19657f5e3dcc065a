/*
 * Receives a request's outcome: the parsed item, or an error code and message.
 */
package com.lanvevik.mrn.tsp;

import com.lanvevik.mrn.tsp.data.TspItem;

public interface TspCallback
{
	public abstract void onTspSuccess(TspItem tspItem);

	public abstract void onTspFail(int errCode, String errMsg);
}
