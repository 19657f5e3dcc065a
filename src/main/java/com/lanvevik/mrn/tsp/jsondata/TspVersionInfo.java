/*
 * Reads a version info response and returns the VersionInfo as the TspItem. The response code is
 * fixed at SUCCESS (0), so it always equals getSuccessCode. Codes 0, 400 and 500 map to the ok,
 * fail and exception messages.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;

public class TspVersionInfo
{
	public static class GetVersionInfoResponseItem extends TspResponseItem
	{
		public static final int SUCCESS = 0;
		public static final int FAIL = 400;
		public static final int EXCEPTION = 500;
		private VersionInfo VersionInfo;

		@Override
		public int getSuccessCode()
		{
			return SUCCESS;
		}

		@Override
		public int getResponseCode()
		{
			return SUCCESS;
		}

		@Override
		public String getDescription()
		{
			return null;
		}

		@Override
		public TspItem getTspItem()
		{
			return VersionInfo;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs()
		{
			return new TspResponsePair[] { new TspResponsePair(SUCCESS, R.string.tsp_get_version_info_ok), new TspResponsePair(FAIL, R.string.tsp_get_version_info_fail),
					new TspResponsePair(EXCEPTION, R.string.tsp_get_version_info_excepiton) };
		}
	}
}
