/*
 * Base for JSON requests. The callback goes to a TspHandler given to the superclass. On an HTTP
 * success the raw body is rewritten for known URLs, so that single objects in list fields become
 * one-element arrays, and is then parsed into the type named by the subclass's type argument. The
 * parsed item's response code, compared with its own success code, decides between onTspSuccess
 * and onTspFail. Subclasses supply the body through appendMainJsonBody, because appendMainBody
 * returns null.
 */
package com.lanvevik.mrn.tsp;

import android.util.Log;

import com.lanvevik.mrn.net.asyncclient.RequestParams;
import com.lanvevik.mrn.net.portal.HttpBaseRequest;
import com.lanvevik.mrn.tsp.jsondata.TspResponseItem;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.StringUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;

public abstract class TspRequest<T extends TspResponseItem> extends HttpBaseRequest
{
	private final String TAG = TspRequest.class.getSimpleName();

	private TspCallback mTspCallback;

	public TspRequest(TspCallback tspCallback)
	{
		super(new TspHandler(tspCallback), -1);
		mTspCallback = tspCallback;
	}

	@Override
	protected RequestParams appendMainBody()
	{
		return null;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		super.onSuccess(statusCode, headers, responseBody);
		try
		{
			// Decoded with the platform default charset. A null body throws here and is reported
			// through the catch as -1.
			String resultStr = new String(responseBody);

			CapsaTool.Logi(TAG, "resultStr = " + resultStr);
			// The server sends single-element lists as objects; wrap them in arrays so Gson can parse them
			if (StringUtils.isEmpty(url) == false)
			{
				if (url.contains("info/queryCustomer"))
				{
					if (resultStr.contains("\"vhlList\":{") && resultStr.contains("},\"status\""))
					{
						// Example: {"vhlList":{"id":1},"status":0} becomes
						// {"vhlList":[{"id":1}],"status":0}. Both markers must be present, and
						// each replace changes every occurrence, not only the first.
						resultStr = resultStr.replace("\"vhlList\":{", "\"vhlList\":[{").replace("},\"status\"", "}],\"status\"");
					}
					if (resultStr.contains("\"vhlCustomerList\":{") && resultStr.contains("},\"vhlList\":"))
					{
						resultStr = resultStr.replace("\"vhlCustomerList\":{", "\"vhlCustomerList\":[{").replace(
								"},\"vhlList\":", "}],\"vhlList\":");
					}
				}
				else if (url.contains("getFavoritePOI"))
				{
					if (resultStr.contains("\"favoriteList\":{") && resultStr.contains("},\"status\""))
					{
						resultStr = resultStr.replace("\"favoriteList\":{", "\"favoriteList\":[{").replace(
								"},\"status\"", "}],\"status\"");
					}
				}
				else if (url.contains("getOrderList"))
				{
					if (resultStr.contains("\"orders\":{") && resultStr.contains("},\"status\""))
					{
						resultStr = resultStr.replace("\"orders\":{", "\"orders\":[{")
								.replace("},\"status\"", "}],\"status\"");
					}
				}
				else if (url.contains("getNewViolationinQuiry"))
				{
					// The closing marker here is any }}}, and every such run in the body becomes
					// }]}}.
					if (resultStr.contains("\"list\":{") && resultStr.contains("}}}"))
					{
						resultStr = resultStr.replace("\"list\":{", "\"list\":[{").replace(
								"}}}", "}]}}");
					}
				}
				else if (url.contains("getNearGasStations"))
				{
					if (resultStr.contains("\"pricelist\":{\"item\":{\"") && resultStr.contains("}}}"))
					{
						resultStr = resultStr.replace("\"pricelist\":{\"item\":{\"", "\"pricelist\":{\"item\":[{\"")
								.replace("}}}", "}]}}");
					}
				}
				else if (url.contains("getCommodityList"))
				{
					if (resultStr.contains("additionVoList\":{") && resultStr.contains("},\"page"))
					{
						resultStr = resultStr.replace("additionVoList\":{", "additionVoList\":[{")
								.replace("},\"page", "}],\"page");
					}
				}
				else if (url.contains("queryShippingAddress"))
				{
					// Spaces outside string values are stripped first, so the
					// markers below match regardless of spacing.
					resultStr = removeSpacesOutsideStrings(resultStr);
					if (resultStr.contains("shippingAddressList\":{") && resultStr.contains("},\"status"))
					{
						resultStr = resultStr.replace("shippingAddressList\":{", "shippingAddressList\":[{")
								.replace("},\"status", "}],\"status");
					}
				}
				else if (url.contains("getOrderDetail"))
				{
					resultStr = removeSpacesOutsideStrings(resultStr);
					if (resultStr.contains("additionVoList\":{") && resultStr.contains("}}}"))
					{
						resultStr = resultStr.replace("additionVoList\":{", "additionVoList\":[{")
								.replace("}}}", "}]}}");
					}
				}
				else if (url.contains("getRankingList"))
				{
					resultStr = removeSpacesOutsideStrings(resultStr);
					if (resultStr.contains("rankingRptDataMonthList\":{")
							&& resultStr.contains("},\"rankingRptDataWeekList"))
					{
						resultStr = resultStr.replace("rankingRptDataMonthList\":{", "rankingRptDataMonthList\":[{")
								.replace("},\"rankingRptDataWeekList", "}],\"rankingRptDataWeekList");
					}
					if (resultStr.contains("rankingRptDataWeekList\":{") && resultStr.contains("}}}"))
					{
						resultStr = resultStr.replace("rankingRptDataWeekList\":{", "rankingRptDataWeekList\":[{")
								.replace("}}}", "}]}}");
					}
				}
				else if (url.contains("getCommodityAppraisal"))
				{
					resultStr = removeSpacesOutsideStrings(resultStr);
					if (resultStr.contains("commodityAppraisalList\":{") && resultStr.contains("},\"page"))
					{
						resultStr = resultStr.replace("commodityAppraisalList\":{", "commodityAppraisalList\":[{")
								.replace("},\"page", "}],\"page");
					}
				}
			}
			// Reads the type argument from the runtime class's direct superclass, for example
			// TspResponseItem for TspPostRequest. A subclass that does not directly extend a
			// parameterized TspRequest fails this cast and lands in the catch.
			Type superClass = getClass().getGenericSuperclass();

			Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
			// getObject returns null when Gson fails. A body that does not parse therefore throws
			// on item below and is reported as -1 with an empty message.
			T item = (T) TspUtils.getObject(resultStr, type);
			
			CapsaTool.Logi(TAG, "Result Str = " + resultStr);
			if (StringUtils.isEmpty(url) == false)
			{
				if (url.contains("info/queryCustomer"))
				{
					Log.i("tspdbg", "Result Str = " + resultStr);
				}
			}
			
			int resultCode = item.getResponseCode();
			
			boolean isSuccess = false;
			// Each response type supplies its own success code, so no constant is needed here.
			if (resultCode == item.getSuccessCode())
			{
				isSuccess = true;
			}

			// On success myPdDialog is left open; only the failure paths close it, so closing it
			// falls to the callback.
			if (isSuccess)
			{
				mTspCallback.onTspSuccess(item.getTspItem());
			}
			else
			{
				TspUtils.closeMyProgressDialog();
				mTspCallback.onTspFail(resultCode, item.getDescriptionByPairs());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any exception, including one thrown by onTspSuccess itself, is reported as -1 with
			// an empty message; myPdDialog is closed first.
			TspUtils.closeMyProgressDialog();
			mTspCallback.onTspFail(-1, "");
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
	{
		// Only delegates; this class adds nothing for transport failures.
		super.onFailure(statusCode, headers, responseBody, error);
	}

	/**
	 * Removes every space character outside JSON strings and keeps quoted text intact; tabs and
	 * newlines stay. Example: {"a" : "b c"} becomes {"a":"b c"}. A backslash inside a string marks
	 * the next character as escaped, so \" does not end the string.
	 */
	private static String removeSpacesOutsideStrings(String json)
	{
		StringBuilder sb = new StringBuilder(json.length());
		boolean inString = false;
		boolean escaped = false;
		for (int i = 0; i < json.length(); i++)
		{
			char c = json.charAt(i);
			if (inString)
			{
				if (escaped)
				{
					escaped = false;
				}
				else if (c == '\\')
				{
					escaped = true;
				}
				else if (c == '"')
				{
					inString = false;
				}
			}
			else if (c == '"')
			{
				inString = true;
			}
			else if (c == ' ')
			{
				continue;
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
