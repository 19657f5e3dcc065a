/*
 * Builds every TSP endpoint URL as a string; nothing here does I/O. Most endpoints go through tsp,
 * which adds the server root and "/tsp". String query values pass through enc, while int arguments
 * are appended in decimal form. getAvatarUrl and getTspUpdateAppUrl join the root directly,
 * without "/tsp".
 */
package com.lanvevik.mrn.tsp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URLs of the TSP server. The server root comes from the system property "tsp.base.url"
 * (e.g. "http://127.0.0.1:8080"), read on every call; without it this machine's loopback is used.
 */
public final class TspConfig
{
	private static final String BASE_URL_PROPERTY = "tsp.base.url";
	private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";

	/**
	 * Read from the system properties on every call, so setting "tsp.base.url" while the app runs
	 * changes every URL built afterwards. The value is joined as is, so it should carry no
	 * trailing "/", or the result holds "//".
	 */
	private static String getBaseUrl()
	{
		return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
	}

	private static String tsp(String path)
	{
		return getBaseUrl() + "/tsp" + path;
	}

	/** URL-encodes a query value; null becomes "". */
	private static String enc(Object value)
	{
		try
		{
			// The null check keeps a missing value from turning into the text "null". URLEncoder
			// uses form encoding, so enc("a b&c") gives "a+b%26c" and a value cannot split the
			// query into extra parameters.
			return value == null ? "" : URLEncoder.encode(String.valueOf(value), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			throw new IllegalStateException(e);
		}
	}

	// Account, registration, vehicle

	public static String getTspLoginUrl()
	{
		return tsp("/user/login");
	}

	public static String getTspIdentifyingCodeUrl(String mobile)
	{
		// A null mobile yields "sendVerifyCode?mobile=" with an empty value rather than no
		// parameter.
		return tsp("/user/sendVerifyCode?mobile=" + enc(mobile));
	}

	public static String getTspValidateIdentifyingCodeUrl(String mobile, String code)
	{
		return tsp("/user/checkVerifyCode?mobile=" + enc(mobile) + "&code=" + enc(code));
	}

	public static String getTspValidateUsernameUrl()
	{
		return tsp("/user/checkLoginName");
	}

	public static String getTspSignInUrl()
	{
		return tsp("/user/register");
	}

	public static String getTspUserInfoUrl()
	{
		return tsp("/info/queryCustomer");
	}

	public static String getTspChangePasswordUrl()
	{
		return tsp("/user/resetPassword");
	}

	public static String getTspUpdatePasswordUrl()
	{
		return tsp("/user/updatePassword");
	}

	public static String getUploadAvatarUrl()
	{
		return tsp("/user/uploadAvatar");
	}

	/** Prefix of image paths that start with "/". */
	public static String getAvatarUrl()
	{
		return getBaseUrl() + "/mig";
	}

	public static String getTspUpdateVhlProfileUrl()
	{
		return tsp("/vehicle/updateProfile");
	}

	public static String getCarActiveUrl(String vin)
	{
		return tsp("/vehicle/enrollStatus?vin=" + enc(vin));
	}

	public static String getVhlAtbInfo(String vin)
	{
		return tsp("/vehicle/atbInfo?vin=" + enc(vin));
	}

	public static String getTspCarLocationUrl(String vin)
	{
		return tsp("/vehicle/position?vin=" + enc(vin));
	}

	public static String getVHLHealthReportUrl(String vin)
	{
		return tsp("/vehicle/healthReport?vin=" + enc(vin));
	}

	public static String getTspGetContractInfoUrl(String vin)
	{
		return tsp("/contract/info?vin=" + enc(vin));
	}

	public static String getTspGetContractinfoUrl(String vin, String billListId, String pkgMonths)
	{
		// All three values are encoded separately and joined with "&", in the order vin,
		// billListId, pkgMonths.
		return tsp("/contract/comboDate?vin=" + enc(vin) + "&billListId=" + enc(billListId) + "&pkgMonths="
				+ enc(pkgMonths));
	}

	public static String getPackageDetailUrl(String vin)
	{
		return tsp("/traffic/packageDetail?vin=" + enc(vin));
	}

	// Navigation, messages, feedback

	public static String getTspSendPoiToCarUrl()
	{
		return tsp("/poi/sendToCar");
	}

	public static String getFavoriteListUrl(String vin, int pageSize, int pageNo)
	{
		// pageSize and pageNo are ints and need no encoding: vin "V1" with 10 and 2 gives
		// ".../tsp/poi/getFavoritePOI?vin=V1&pageSize=10&pageNo=2".
		return tsp("/poi/getFavoritePOI?vin=" + enc(vin) + "&pageSize=" + pageSize + "&pageNo=" + pageNo);
	}

	public static String getAddFavoriteUrl()
	{
		return tsp("/poi/addFavoritePOI");
	}

	public static String getDeleteFavoriteUrl(String vin, String poiId)
	{
		return tsp("/poi/deleteFavoritePOI?vin=" + enc(vin) + "&poiId=" + enc(poiId));
	}

	public static String getBatchDeleteFavoriteUrl()
	{
		return tsp("/poi/batchDeleteFavoritePOI");
	}

	public static String getTspInboxMessagesUrl()
	{
		return tsp("/message/inbox");
	}

	public static String getTspReadInboxMessageUrl(String vin, String messageId)
	{
		// Both the vin and the message id are encoded, so an id holding "&" or "=" stays one
		// value.
		return tsp("/message/read?vin=" + enc(vin) + "&messageId=" + enc(messageId));
	}

	public static String getUnreadMessagesCountUrl(String vin)
	{
		return tsp("/message/unreadCount?vin=" + enc(vin));
	}

	public static String getBatchDeleteMessageUrl()
	{
		return tsp("/message/batchDelete");
	}

	public static String getGuestBookUrl()
	{
		return tsp("/guestbook/add");
	}

	public static String getFeedBackUploadPicUrl()
	{
		return tsp("/guestbook/uploadPic");
	}

	public static String getTspSoftwareUrl()
	{
		return tsp("/software/version");
	}

	public static String getTspVersionInfo(String appVersion)
	{
		// The app version string, such as "1.2.0", is encoded; dots pass through unchanged.
		return tsp("/app/version?version=" + enc(appVersion));
	}

	/** url is the path given by the version reply. */
	public static String getTspUpdateAppUrl(String url)
	{
		return getBaseUrl() + url;
	}

	public static String getNewViolationinQuiryUrl()
	{
		return tsp("/violation/getNewViolationinQuiry");
	}

	public static String getRankDataUrl(String vin)
	{
		return tsp("/report/getRankingList?vin=" + enc(vin));
	}

	public static String getShareUrl()
	{
		return tsp("/report/share");
	}

	// Home banner

	public static String getCurWeatherUrl()
	{
		return tsp("/banner/weather");
	}

	public static String getTspNearGasStationsUrl()
	{
		return tsp("/banner/getNearGasStations");
	}

	// Mall

	public static String getTspGetProductListUrl()
	{
		return tsp("/mall/productList");
	}

	public static String getTspProductDetailUrl()
	{
		return tsp("/mall/productDetail");
	}

	public static String getTspGetDiscountUrl()
	{
		return tsp("/mall/discount");
	}

	public static String getTspTrafficOrderCommentListurl()
	{
		return tsp("/mall/getCommodityAppraisal");
	}

	public static String getTspCommentProduct()
	{
		return tsp("/mall/addCommodityAppraisal");
	}

	public static String getTspCreateMallProductOrderUrl()
	{
		return tsp("/mall/createOrder");
	}

	public static String getTspProductOrderListurl()
	{
		return tsp("/mall/orderList");
	}

	public static String getModifyTrafficOrderStateUrl()
	{
		return tsp("/mall/modifyOrderState");
	}

	public static String getTspConfirmBill(String orderNo)
	{
		return tsp("/mall/confirmReceipt?orderNo=" + enc(orderNo));
	}

	public static String getOrderDetail(String orderNo)
	{
		return tsp("/mall/getOrderDetail?orderNo=" + enc(orderNo));
	}

	public static String getInvAmount(String vin)
	{
		return tsp("/mall/invAmount?vin=" + enc(vin));
	}

	public static String getTspCreateInvoice()
	{
		return tsp("/mall/createInvoice");
	}

	public static String getTspTrafficOrderUrl(String productName)
	{
		return tsp("/mall/trafficOrder?productName=" + enc(productName));
	}

	public static String getsaveReceiverAddress()
	{
		return tsp("/address/save");
	}

	public static String getQueryReceiverAddress(String userId)
	{
		return tsp("/address/queryShippingAddress?userId=" + enc(userId));
	}

	public static String getDeleteAddressUrl(String addressId)
	{
		// The query key is "id", not addressId.
		return tsp("/address/delete?id=" + enc(addressId));
	}

	public static String getTspMapUpdateUrl(String vin)
	{
		return tsp("/map/upgradeList?vin=" + enc(vin));
	}

	public static String getTspMapActivationCodeUrl()
	{
		return tsp("/map/activationCode");
	}

	// Designated driving

	public static String getAddOrderUrl()
	{
		return tsp("/designated/addOrder");
	}

	public static String getQueryOrderListUrl()
	{
		return tsp("/designated/getOrderList");
	}

	public static String getQueryOrderDetailUrl(String orderId, int driveCompany)
	{
		// driveCompany is sent under the key "company" as a plain decimal int, after the encoded
		// orderId.
		return tsp("/designated/orderDetail?orderId=" + enc(orderId) + "&company=" + driveCompany);
	}

	public static String getCancelOrderUrl(String orderId, int driveCompany)
	{
		return tsp("/designated/cancelOrder?orderId=" + enc(orderId) + "&company=" + driveCompany);
	}

	public static String getCityPriceUrl(String cityName)
	{
		// The key is "city"; a city name with spaces or non-ASCII letters is sent percent-encoded
		// as UTF-8 bytes.
		return tsp("/designated/cityPrice?city=" + enc(cityName));
	}

	public static String getDriveByIdUrl(String driverId)
	{
		return tsp("/designated/driver?id=" + enc(driverId));
	}
}
