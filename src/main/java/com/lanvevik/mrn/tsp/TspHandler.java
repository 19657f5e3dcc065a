/*
 * Runs on the handler's thread and closes pdDialog for every message. A message with what 0 also
 * closes myPdDialog and reports failure code 0 with the bundle's errorMsg string.
 */
package com.lanvevik.mrn.tsp;

import android.os.Handler;
import android.os.Message;

class TspHandler extends Handler
{
	private TspCallback mTspCallback;

	public TspHandler(TspCallback tspCallback)
	{
		mTspCallback = tspCallback;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		TspUtils.closeProgressDialog();

		switch (msg.what)
		{
			case 0:
			{
				TspUtils.closeMyProgressDialog();
				
				// With no callback the failure is dropped, but both dialogs have already been
				// closed.
				if (mTspCallback != null && msg.getData() != null)
				{
					mTspCallback.onTspFail(0, msg.getData().getString("errorMsg"));
				}
			}
			break;
			default:
			break;
		}
	}
}
