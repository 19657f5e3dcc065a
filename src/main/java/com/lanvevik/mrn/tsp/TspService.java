/*
 * Sends the app's requests to a remote TSP backend and routes each server reply to a
 * caller-supplied TspCallback. Each request method builds three things from its arguments: a URL,
 * an optional JSON body and an optional header array. It then hands them to a TspPostRequest or
 * TspGetRequest and returns without a result. URLs come from TspConfig or from a
 * CapsaRequestParams that also carries the access token. JSON bodies come from Tsp* post items
 * serialized with Gson or from hand-built JsonObjects. One shared instance comes from getInstance,
 * which also records the activity that most methods pass to TspUtils.showProgressDialog before
 * sending.
 */
package com.lanvevik.mrn.tsp;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanvevik.mrn.tsp.data.TspOrderItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.tsp.jsondata.OrderInfoVo;
import com.lanvevik.mrn.tsp.jsondata.TspAddress;
import com.lanvevik.mrn.tsp.jsondata.TspAppVersionInfo;
import com.lanvevik.mrn.tsp.jsondata.TspBanner;
import com.lanvevik.mrn.tsp.jsondata.TspCarLocation;
import com.lanvevik.mrn.tsp.jsondata.TspComboDateInfo;
import com.lanvevik.mrn.tsp.jsondata.TspComboDiscount;
import com.lanvevik.mrn.tsp.jsondata.TspContactInfo;
import com.lanvevik.mrn.tsp.jsondata.TspDelMessage;
import com.lanvevik.mrn.tsp.jsondata.TspDiscount;
import com.lanvevik.mrn.tsp.jsondata.TspFavorite;
import com.lanvevik.mrn.tsp.jsondata.TspGuestBook;
import com.lanvevik.mrn.tsp.jsondata.TspHealthReport;
import com.lanvevik.mrn.tsp.jsondata.TspInboxMessages;
import com.lanvevik.mrn.tsp.jsondata.TspIndentifying;
import com.lanvevik.mrn.tsp.jsondata.TspInvAmountDetail;
import com.lanvevik.mrn.tsp.jsondata.TspLogin;
import com.lanvevik.mrn.tsp.jsondata.TspMallProductOrder;
import com.lanvevik.mrn.tsp.jsondata.TspMapActivationCode;
import com.lanvevik.mrn.tsp.jsondata.TspMapUpdate;
import com.lanvevik.mrn.tsp.jsondata.TspNewViolationinQuiry;
import com.lanvevik.mrn.tsp.jsondata.TspOrder;
import com.lanvevik.mrn.tsp.jsondata.TspOrderConfirmReceipt;
import com.lanvevik.mrn.tsp.jsondata.TspOrderDetail;
import com.lanvevik.mrn.tsp.jsondata.TspPassword;
import com.lanvevik.mrn.tsp.jsondata.TspProduct;
import com.lanvevik.mrn.tsp.jsondata.TspProductDetail;
import com.lanvevik.mrn.tsp.jsondata.TspRankingInfo;
import com.lanvevik.mrn.tsp.jsondata.TspReadMessage;
import com.lanvevik.mrn.tsp.jsondata.TspRenewPlan;
import com.lanvevik.mrn.tsp.jsondata.TspSendPOI;
import com.lanvevik.mrn.tsp.jsondata.TspShareInfo;
import com.lanvevik.mrn.tsp.jsondata.TspSignin;
import com.lanvevik.mrn.tsp.jsondata.TspTrafficOrder;
import com.lanvevik.mrn.tsp.jsondata.TspTrafficPackage3G;
import com.lanvevik.mrn.tsp.jsondata.TspTrafficProduct;
import com.lanvevik.mrn.tsp.jsondata.TspUpdatePassword;
import com.lanvevik.mrn.tsp.jsondata.TspUser;
import com.lanvevik.mrn.tsp.jsondata.TspVersionInfo;
import com.lanvevik.mrn.tsp.jsondata.TspVhlAtbInfo;
import com.lanvevik.mrn.tsp.jsondata.TspVhlProfile;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaRequestParams;
import com.lanvevik.mrn.util.CapsaTool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * The constructor is private, so getInstance is the only way to obtain an instance.
 */
public final class TspService {

    /**
     * Resolves to "TspService" and serves as the log tag for the CapsaTool.Logi and Logd calls
     * that pass TAG; a few methods log under other literal tags instead.
     */
    private final String TAG = TspService.class.getSimpleName();
    /**
     * Holds the application context rather than the activity handed to the constructor, so this
     * field does not tie the shared instance to one activity's lifetime; it is null when the
     * constructor receives null.
     */
    private Context mContext;
    /**
     * The single shared instance, created lazily by the first getInstance call and never replaced
     * afterwards.
     */
    private static TspService mTspService;
    /**
     * Overwritten on every getInstance call. Every showProgressDialog call in this class passes
     * this field, so the dialog belongs to whichever activity fetched the service most recently.
     * That may differ from the activity that issued the request if another one called getInstance
     * in between.
     */
    private CapsaActivity mBaseAct;

    /**
     * The null check lets getInstance be called with a null activity without failing here;
     * mContext then stays null.
     */
    private TspService(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * The first call builds the instance from this activity's application context, and later calls
     * reuse it. For example, if activity A calls first and activity B second, both receive the
     * same object, its context comes from A, and mBaseAct now points to B. Callers should fetch
     * the service again before each request so that progress dialogs attach to the current
     * activity.
     */
    public static TspService getInstance(CapsaActivity baseActivity) {
        if (mTspService == null)
            mTspService = new TspService(baseActivity);
        mTspService.mBaseAct = baseActivity;
        return mTspService;
    }

    /**
     * Login Request
     *
     * @param userName
     * @param password
     * @param tspCallback
     */
    public void login(String userName, String password, TspCallback tspCallback) {
        TspLogin.PostItem loginPostItem = TspLogin.createPostItem(userName, password);
        // Gson with default settings leaves null fields out of the generated JSON, so optional
        // values the post item leaves unset are omitted from the body rather than sent as null.
        Gson gson = new Gson();
        String jsonParam = gson.toJson(loginPostItem);

        // The empty braces create an anonymous subclass whose generic superclass records
        // TspLogin.ResponseItem. That records the response type in the class so it can be read by
        // reflection at runtime. Every request in this class is built the same way, each with its
        // own response type.
        TspPostRequest<TspLogin.ResponseItem> loginPostRequest = new TspPostRequest<TspLogin.ResponseItem>(
                tspCallback, TspConfig.getTspLoginUrl(), null, jsonParam) {
        };

        // This call only starts the request; login returns nothing, and the reply goes to the
        // tspCallback given to the request.
        loginPostRequest.sendPostRequest();
    }

    /**
     * Login Request
     *
     * @param userName
     * @param password
     * @param tspCallback
     */
    public void login(String userName, String password, String appVersion, TspCallback tspCallback) {
        // createPostItem receives appVersion as a third value, so the three-argument factory
        // overload is used here.
        TspLogin.PostItem loginPostItem = TspLogin.createPostItem(userName, password, appVersion);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(loginPostItem);

        TspPostRequest<TspLogin.ResponseItem> loginPostRequest = new TspPostRequest<TspLogin.ResponseItem>(
                tspCallback, TspConfig.getTspLoginUrl(), null, jsonParam) {
        };

        loginPostRequest.sendPostRequest();
    }

    /**
     * Login Request
     *
     * @param userName
     * @param password
     * @param tspCallback
     */
    public void login(String userName, String password, String appVersion, String latiude, String longitude, String city, TspCallback tspCallback) {
        // Argument order must match the factory: latitude comes before longitude, then city.
        TspLogin.PostItem loginPostItem = TspLogin.createPostItem(userName, password, appVersion, latiude, longitude, city);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(loginPostItem);

        TspPostRequest<TspLogin.ResponseItem> loginPostRequest = new TspPostRequest<TspLogin.ResponseItem>(
                tspCallback, TspConfig.getTspLoginUrl(), null, jsonParam) {
        };

        loginPostRequest.sendPostRequest();
    }

    /**
     * Identifying Code Request
     *
     * @param mobile
     * @param tspCallback
     */
    public void sendIdentifyingCode(String mobile, TspCallback tspCallback) {
        // Uses mBaseAct from the latest getInstance call, so the service must have been fetched
        // with a live activity before this runs.
        TspUtils.showProgressDialog(mBaseAct, "发送验证码");
        TspGetRequest<TspIndentifying.SendResponseItem> identifyingGetRequest = new TspGetRequest<TspIndentifying.SendResponseItem>(
                tspCallback, TspConfig.getTspIdentifyingCodeUrl(mobile), null) {
        };

        identifyingGetRequest.sendGetRequest();
    }

    /***
     * Validate Identifying Code Request
     *
     * @param mobile
     * @param verifCode
     * @param tspCallback
     */
    public void validateIdentifyingCode(String mobile, String verifCode, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "验证");
        TspGetRequest<TspIndentifying.ValidateResponseItem> validateGetRequest = new TspGetRequest<TspIndentifying.ValidateResponseItem>(
                tspCallback, TspConfig.getTspValidateIdentifyingCodeUrl(mobile, verifCode),
                null) {
        };

        validateGetRequest.sendGetRequest();
    }

    /***
     * Judge Username/Mobile is registered or not by logon name
     *
     * @param logonName
     * @param tspCallback
     */
    public void getUserInfoByLoginName(String logonName, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "获取用户信息");
        TspUser.LoginNamePostItem logonNameItem = TspUser.createLoginNamePostItem(logonName);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(logonNameItem);

        TspPostRequest<TspUser.ExistedNameResponseItem> identifyingPostRequest = new TspPostRequest<TspUser.ExistedNameResponseItem>(
                tspCallback, TspConfig.getTspValidateUsernameUrl(), null, jsonParam) {
        };

        identifyingPostRequest.sendPostRequest();
    }

    /**
     * Validate Username when adding a new user.
     * Request with Username Only.
     *
     * @param username
     * @param tspCallback
     */
    public void validateAddLoginName(String username, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "验证用户名");

        TspUser.LoginNamePostItem loginNamePostItem = TspUser.createLoginNamePostItem(username);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(loginNamePostItem);

        TspPostRequest<TspUser.EnableNameResponseItem> validatePostRequest = new TspPostRequest<TspUser.EnableNameResponseItem>(
                tspCallback, TspConfig.getTspValidateUsernameUrl(), null, jsonParam) {
        };

        validatePostRequest.sendPostRequest();
    }

    /**
     * Validate Username & dopt when adding a new user.
     * Request with Username+Dopt+VIN.
     *
     * @param username
     * @param tspCallback
     */
    public void validateDoptCode(String username, String randCode, String vin, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "验证发动机");

        // createDoptPostItem returns the same LoginNamePostItem type used for plain name checks,
        // filled with the two extra values.
        TspUser.LoginNamePostItem loginNamePostItem = TspUser.createDoptPostItem(username, randCode, vin);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(loginNamePostItem);

        // Reuses EnableNameResponseItem, the same reply type as validateAddLoginName.
        TspPostRequest<TspUser.EnableNameResponseItem> validatePostRequest = new TspPostRequest<TspUser.EnableNameResponseItem>(
                tspCallback, TspConfig.getTspValidateUsernameUrl(), null, jsonParam) {
        };

        validatePostRequest.sendPostRequest();
    }


    /**
     * Register User Information
     *
     * @param tspUserInfoItem
     * @param tspCallback
     */
    public void signIn(TspUserInfoItem tspUserInfoItem, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "注册");
        TspSignin.PostItem signinPostItem = TspSignin.createPostItem(tspUserInfoItem);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(signinPostItem);

        TspPostRequest<TspSignin.ResponseItem> signinPostRequest = new TspPostRequest<TspSignin.ResponseItem>(
                tspCallback, TspConfig.getTspSignInUrl(), null, jsonParam) {
        };

        signinPostRequest.sendPostRequest();
    }

    /**
     * 从后台获取用户信息
     *
     * @param userId
     * @param header
     * @param tspCallback
     */
    public void getUserInfo(String userId, Header header, TspCallback tspCallback) {
        TspUser.GetInfoPostItem getInfoPostItem = TspUser.createGetInfoPostItem(userId);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(getInfoPostItem);

        // Logs the complete request body at info level under TAG.
        CapsaTool.Logi(TAG, "Get User Info Param Json = " + jsonParam);

        // The request takes an array of headers, so the single caller header is wrapped in a
        // one-element array; the same wrapping appears in every header-bearing request below.
        TspPostRequest<TspUser.GetInfoResponseItem> getInfoPostRequest = new TspPostRequest<TspUser.GetInfoResponseItem>(
                tspCallback, TspConfig.getTspUserInfoUrl(), new Header[]{header}, jsonParam) {
        };

        getInfoPostRequest.sendPostRequest();
    }

    /**
     * 获取当前的天气信息
     *
     * @param tspReqParams
     * @param tspCallback
     */
    public void getCurWeatherInfo(CapsaRequestParams tspReqParams, TspCallback tspCallback) {
        TspBanner.WeatherPostItem weatherPostItem = TspBanner.createWeatherPostItem(tspReqParams);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(weatherPostItem);

        // getRequestHeader turns the token into a header named accessToken. For example, token
        // "t1" yields the header accessToken: t1.
        Header header = getRequestHeader(tspReqParams.getAccessToken());

        TspPostRequest<TspBanner.WeatherInfoResponseItem> tspPostRequest = new TspPostRequest<TspBanner.WeatherInfoResponseItem>(
                tspCallback, tspReqParams.getUrl(), new Header[]{header}, jsonParam) {
        };

        tspPostRequest.sendPostRequest();
    }

    /**
     * 获取附近加油站信息
     *
     * @param tspReqParams
     * @param tspCallback
     */
    public void getNearGasStation(CapsaRequestParams tspReqParams, TspCallback tspCallback) {
        TspBanner.PostItem bannerPostItem = TspBanner.createPostItem(tspReqParams);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(bannerPostItem);

        Header header = getRequestHeader(tspReqParams.getAccessToken());

        TspPostRequest<TspBanner.GetBannerInfoResponseItem> tspPostRequest = new TspPostRequest<TspBanner.GetBannerInfoResponseItem>(
                tspCallback, tspReqParams.getUrl(), new Header[]{header}, jsonParam) {
        };

        tspPostRequest.sendPostRequest();
    }

    /**
     * 获取流量叠加包列表
     *
     * @param requestParams
     * @param tspCallback
     */
    public void getTrafficPackageList(CapsaRequestParams requestParams, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "获取流量叠加包");
        // Passes the fixed values "all" and 1 together with the product name to the factory.
        TspTrafficProduct.PostItem trafficProductItem = TspTrafficProduct.createPostItem(requestParams.getProductName(), "all", 1);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(trafficProductItem);

        Header header = getRequestHeader(requestParams.getAccessToken());

        TspPostRequest<TspTrafficProduct.ResponseItem> productPostRequest = new TspPostRequest<TspTrafficProduct.ResponseItem>(
                tspCallback, requestParams.getUrl(), new Header[]{header}, jsonParam) {
        };

        productPostRequest.sendPostRequest();
    }

    /**
     * 获取套餐续费列表
     *
     * @param requestParams
     * @param tspCallback
     */
    public void getRenewPlanList(CapsaRequestParams requestParams, TspCallback tspCallback) {
        TspUtils.closeProgressDialog();
        TspUtils.showProgressDialog(mBaseAct, "获取套餐续费");
        // The factory receives the whole parameter object plus the fixed value 1.
        TspRenewPlan.PostItem renewPlanItem = TspRenewPlan.createPostItem(requestParams, 1);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(renewPlanItem);

        Header header = getRequestHeader(requestParams.getAccessToken());

        TspPostRequest<TspRenewPlan.ProductResponseItem> productPostRequest = new TspPostRequest<TspRenewPlan.ProductResponseItem>(
                tspCallback, requestParams.getUrl(), new Header[]{header}, jsonParam) {
        };

        productPostRequest.sendPostRequest();
    }

    /**
     * A GET with no body: URL and token come from requestParams, and the reply type is
     * TspMapUpdate.ResponseItem.
     */
    public void getMapUpdateList(CapsaRequestParams requestParams, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "获取地图升级信息");
        Header header = getRequestHeader(requestParams.getAccessToken());
        TspGetRequest<TspMapUpdate.ResponseItem> mapUpdateGetRequest = new TspGetRequest<TspMapUpdate.ResponseItem>(
                tspCallback, requestParams.getUrl(), new Header[]{header}) {
        };

        mapUpdateGetRequest.sendGetRequest();
    }

    /**
     * Unlike the other methods, the body is not built here. The jsonParam string from the caller
     * is sent as is, so the caller owns its format.
     */
    public void getMapActivationCode(CapsaRequestParams requestParams, String jsonParam, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "生成地图激活码");
        Header header = getRequestHeader(requestParams.getAccessToken());
        TspPostRequest<TspMapActivationCode.ResponseItem> tspMap2ActivationCodePostRequest = new TspPostRequest<TspMapActivationCode.ResponseItem>(
                tspCallback, requestParams.getUrl(), new Header[]{header}, jsonParam) {
        };

        tspMap2ActivationCodePostRequest.sendPostRequest();
    }

    /**
     * 创建流量订单
     *
     * @param requestParams
     * @param tspCallback
     */
    public void createTrafficOrder(CapsaRequestParams requestParams, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "");
        // Every order field is read from requestParams by TspTrafficOrder.createPostItem.
        TspTrafficOrder.PostItem postItem = TspTrafficOrder.createPostItem(requestParams);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(postItem);

        // Logs the full order body at info level before sending.
        CapsaTool.Logi(TAG, "Create Traffic Param Json = " + jsonParam);

        Header header = getRequestHeader(requestParams.getAccessToken());

        TspPostRequest<TspTrafficOrder.TspTrafficOrderCreateResponseItem> trafficOrderPostRequest =
                new TspPostRequest<TspTrafficOrder.TspTrafficOrderCreateResponseItem>(
                        tspCallback, requestParams.getUrl(), new Header[]{header}, jsonParam) {
                };

        trafficOrderPostRequest.sendPostRequest();
    }

    /**
     * 获取指定商品的评论列表
     *
     * @param requestParams
     * @param tspCallback
     */
    public void getProductCommentList(CapsaRequestParams requestParams, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "");
        TspTrafficProduct.PostItem postItem = TspTrafficProduct.createCommentPostItem(requestParams);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(postItem);

        CapsaTool.Logi(TAG, "Get Product Comment List Param Json = " + jsonParam);

        Header header = getRequestHeader(requestParams.getAccessToken());

        TspPostRequest<TspTrafficProduct.CommentResponseItem> commentPostRequest =
                new TspPostRequest<TspTrafficProduct.CommentResponseItem>(
                        tspCallback, requestParams.getUrl(), new Header[]{header}, jsonParam) {
                };

        commentPostRequest.sendPostRequest();
    }


    /**
     * 获取流量订单列表
     *
     * @param requestParams
     * @param tspCallback
     */
    public void getProductOrderList(CapsaRequestParams requestParams, TspCallback tspCallback) {
        TspUtils.closeProgressDialog();
        TspUtils.showProgressDialog(mBaseAct, "");
        // The list body comes from TspMallProductOrder, the same class used by
        // createMallProductOrder, not from TspTrafficOrder.
        TspMallProductOrder.OrderListPostItem postItem = TspMallProductOrder.CreateOrderListPostItem(requestParams);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(postItem);

        CapsaTool.Logi(TAG, "Get Traffic Order List Param Json = " + jsonParam);

        Header header = getRequestHeader(requestParams.getAccessToken());

        TspPostRequest<TspMallProductOrder.TspProductOrderListResponseItem> trafficOrderPostRequest =
                new TspPostRequest<TspMallProductOrder.TspProductOrderListResponseItem>(
                        tspCallback, requestParams.getUrl(), new Header[]{header}, jsonParam) {
                };

        trafficOrderPostRequest.sendPostRequest();
    }

    /**
     * 取消流量订单
     *
     * @param requestParams
     * @param tspCallback
     */
    public void cancelTrafficOrder(CapsaRequestParams requestParams, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "");
        // The cancel body is built from requestParams; the URL that selects the cancel operation
        // also comes from requestParams.
        TspTrafficOrder.CancelOrderPostItem postItem = TspTrafficOrder.createCancelOrderPostItem(requestParams);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(postItem);

        CapsaTool.Logi(TAG, "Cancel Traffic Order Param Json = " + jsonParam);

        Header header = getRequestHeader(requestParams.getAccessToken());

        TspPostRequest<TspTrafficOrder.TspTrafficCancelOrderResponseItem> trafficOrderPostRequest =
                new TspPostRequest<TspTrafficOrder.TspTrafficCancelOrderResponseItem>(
                        tspCallback, requestParams.getUrl(), new Header[]{header}, jsonParam) {
                };

        trafficOrderPostRequest.sendPostRequest();
    }

    /**
     * 成功完成流量订单
     *
     * @param requestParams
     * @param tspCallback
     */
    public void successTrafficOrder(CapsaRequestParams requestParams, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "");
        TspTrafficOrder.CancelOrderPostItem postItem = TspTrafficOrder.createSuccessOrderPostItem(requestParams);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(postItem);

        // Logs the body at info level under TAG, as cancelTrafficOrder does.
        CapsaTool.Logi(TAG, "Success Traffic Order Param Json = " + jsonParam);

        Header header = getRequestHeader(requestParams.getAccessToken());

        TspPostRequest<TspTrafficOrder.TspTrafficCancelOrderResponseItem> trafficOrderPostRequest =
                new TspPostRequest<TspTrafficOrder.TspTrafficCancelOrderResponseItem>(
                        tspCallback, requestParams.getUrl(), new Header[]{header}, jsonParam) {
                };

        trafficOrderPostRequest.sendPostRequest();
    }

    /**
     * 增加收货地址
     *
     * @param requestParams
     * @param tspCallback
     */
    public void saveReceiverAddress(CapsaRequestParams requestParams, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "");
        TspAddress.PostItem postItem = TspAddress.createPostItem(requestParams);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(postItem);

        Header header = getRequestHeader(requestParams.getAccessToken());

        TspPostRequest<TspAddress.ResponseItem> postRequest =
                new TspPostRequest<TspAddress.ResponseItem>(
                        tspCallback, requestParams.getUrl(), new Header[]{header}, jsonParam) {
                };

        postRequest.sendPostRequest();
    }

    /**
     * 删除收货地址
     *
     * @param requestParams
     * @param tspCallback
     */
    public void deleteReceiverAddress(CapsaRequestParams requestParams, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "");

        // No JSON body is passed (null here), so the token header and the URL from requestParams
        // are all the request carries.
        Header header = getRequestHeader(requestParams.getAccessToken());

        TspPostRequest<TspAddress.ResponseItem> getRequest =
                new TspPostRequest<TspAddress.ResponseItem>(
                        tspCallback, requestParams.getUrl(), new Header[]{header}, null) {
                };

        getRequest.sendGetRequest();
    }

    /**
     * 获取收货地址列表
     *
     * @param requestParams
     * @param tspCallback
     */
    public void getReceiverAddressList(CapsaRequestParams requestParams, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "");

        Header header = getRequestHeader(requestParams.getAccessToken());

        TspGetRequest<TspAddress.AddressListResponseItem> getRequest =
                new TspGetRequest<TspAddress.AddressListResponseItem>(
                        tspCallback, requestParams.getUrl(), new Header[]{header}) {
                };

        getRequest.sendGetRequest();
    }

    /**
     * Reset Password
     *
     * @param userId
     * @param newPasswd
     * @param tspCallback
     */
    public void changePassword(String userId, String newPasswd, TspCallback tspCallback) {
        // Produces a body such as {"userId":"u1","password":"p1"} with exactly these two keys.
        JsonObject passwordItem = new JsonObject();
        passwordItem.addProperty("userId", userId);
        passwordItem.addProperty("password", newPasswd);
        // passwordItem.toString() yields compact JSON text, which serves as the body string in
        // place of a Gson.toJson result.
        TspPostRequest<TspPassword.ResetResponseItem> resetPostRequest = new TspPostRequest<TspPassword.ResetResponseItem>(
                tspCallback, TspConfig.getTspChangePasswordUrl(), null, passwordItem.toString()) {
        };

        resetPostRequest.sendPostRequest();
    }

    /**
     * 获取合同信息
     *
     * @param tspCallback
     */
    public void getContractInfo(String vin, Header header, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "获取合同信息");
        TspGetRequest<TspContactInfo.GetContactInfoResponseItem> contactInfoGetRequest = new TspGetRequest<TspContactInfo.GetContactInfoResponseItem>(
                tspCallback, TspConfig.getTspGetContractInfoUrl(vin), new Header[]{header}) {
        };

        contactInfoGetRequest.sendGetRequest();
    }

    /**
     * 发送POI信息到车
     *
     * @param vin
     * @param locName
     * @param longitude
     * @param latitide
     * @param tspCallback
     */
    public void send2Car(String vin, String locName, double longitude, double latitide, String tel, BasicHeader header, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "发送到车");
        // Longitude comes before latitude in both this method's signature and the factory call, so
        // the order must be kept when calling.
        TspSendPOI.PostItem sendPoiItem = TspSendPOI.createPostItem(vin, locName, longitude, latitide, tel);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(sendPoiItem);

        TspPostRequest<TspSendPOI.ResponseItem> sendPoiPostRequest = new TspPostRequest<TspSendPOI.ResponseItem>(
                tspCallback, TspConfig.getTspSendPoiToCarUrl(), new Header[]{header}, jsonParam) {
        };

        sendPoiPostRequest.sendPostRequest();
    }

    /**
     * 修改密码
     *
     * @param userId      用户
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @param header
     * @param tspCallback
     */
    public void updatePassword(String userId, String oldPassword, String newPassword, Header header, TspCallback tspCallback) {
        // Unlike changePassword, this sends the caller's header and both the old and the new
        // password.
        TspUtils.showProgressDialog(mBaseAct, "修改密码");
        // The body has exactly three keys, for example
        // {"userId":"u1","oldPassword":"a","newPassword":"b"}.
        JsonObject passwordItem = new JsonObject();
        passwordItem.addProperty("userId", userId);
        passwordItem.addProperty("oldPassword", oldPassword);
        passwordItem.addProperty("newPassword", newPassword);
        TspPostRequest<TspUpdatePassword.ResetResponseItem> resetPostRequest = new TspPostRequest<TspUpdatePassword.ResetResponseItem>(
                tspCallback, TspConfig.getTspUpdatePasswordUrl(), new Header[]{header}, passwordItem.toString()) {
        };

        resetPostRequest.sendPostRequest();
    }

    /**
     * 更新车辆信息
     *
     * @param vin
     * @param license
     * @param header
     * @param tspCallback
     */
    public void updateVhlProfile(String vin, String license, Header header, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "更新车辆信息");
        // Only the VIN and licence are put into the body.
        TspVhlProfile.VhlProfileItem vhProfileItem = TspVhlProfile.createVhlProfileItem(vin, license);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(vhProfileItem);

        TspPostRequest<TspVhlProfile.VhlProfileResponseItem> vhlProfilePostRequest = new TspPostRequest<TspVhlProfile.VhlProfileResponseItem>(
                tspCallback, TspConfig.getTspUpdateVhlProfileUrl(), new Header[]{header}, jsonParam) {
        };

        vhlProfilePostRequest.sendPostRequest();
    }

    /**
     * 获取车辆消息
     *
     * @param vin
     * @param header
     * @param tspCallback
     */
    public void getInboxMessages(String vin, Header header, TspCallback tspCallback) {
        TspInboxMessages.InboxMessagesParam inboxMessagesParam = TspInboxMessages.createMessagesParam(vin);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(inboxMessagesParam);

        TspPostRequest<TspInboxMessages.GetInboxMessagesResponseItem> inboxMessagesGetRequest = new TspPostRequest<TspInboxMessages.GetInboxMessagesResponseItem>(
                tspCallback, TspConfig.getTspInboxMessagesUrl(), new Header[]{header}, jsonParam) {
        };

        inboxMessagesGetRequest.sendPostRequest();
    }

    /**
     * 车辆消息已读
     *
     * @param vin
     * @param messageId
     * @param header
     * @param tspCallback
     */
    public void readInboxMessage(String vin, String messageId, Header header, TspCallback tspCallback) {
        TspGetRequest<TspReadMessage.ReadResponseItem> readInboxMessageGetRequest = new TspGetRequest<TspReadMessage.ReadResponseItem>(
                tspCallback, TspConfig.getTspReadInboxMessageUrl(vin, messageId), new Header[]{header}) {
        };

        readInboxMessageGetRequest.sendGetRequest();
    }

    /**
     * 获取版本信息
     *
     * @param header
     * @param tspCallback
     */
    public void getSoftware(Header header, TspCallback tspCallback) {
        TspGetRequest<TspVersionInfo.GetVersionInfoResponseItem> versionInfoPostRequest = new TspGetRequest<TspVersionInfo.GetVersionInfoResponseItem>(
                tspCallback, TspConfig.getTspSoftwareUrl(), new Header[]{header}) {
        };

        versionInfoPostRequest.sendGetRequest();

    }

    /**
     * 获取APP版本信息
     *
     * @param tspCallback
     */
    public void getVersionInfo(String appVersion, TspCallback tspCallback) {
        TspGetRequest<TspAppVersionInfo.GetAppVersionInfoResponseItem> versionInfoPostRequest = new TspGetRequest<TspAppVersionInfo.GetAppVersionInfoResponseItem>(
                tspCallback, TspConfig.getTspVersionInfo(appVersion), null) {
        };

        versionInfoPostRequest.sendGetRequest();
    }

    /**
     * 获取车辆位置
     *
     * @param vin
     * @param header
     * @param tspCallback
     */
    public void getCarLocation(String vin, Header header, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "获取车辆位置");

        TspGetRequest<TspCarLocation.ResponseItem> carLocationGetRequest = new TspGetRequest<TspCarLocation.ResponseItem>(
                tspCallback, TspConfig.getTspCarLocationUrl(vin), new Header[]{header}) {

        };

        carLocationGetRequest.sendGetRequest();
    }

    /**
     * 获取兴趣点数据
     *
     * @param vin
     * @param pageSize
     * @param pageNo
     * @param header
     * @param tspCallback
     */
    public void getFavoriteList(String vin, int pageSize, int pageNo, Header header, TspCallback tspCallback) {
        TspGetRequest<TspFavorite.GetResponseItem> getFavoritesGetRequest = new TspGetRequest<TspFavorite.GetResponseItem>(
                tspCallback, TspConfig.getFavoriteListUrl(vin, pageSize, pageNo),
                new Header[]{header}) {
        };

        getFavoritesGetRequest.sendGetRequest();
    }

    /**
     * 添加兴趣点
     *
     * @param locName
     * @param latitude
     * @param longitude
     * @param address
     * @param vin
     * @param header
     * @param tspCallback
     */
    public void addFavorite(String locName, String latitude, String longitude, String address,
                            String vin, Header header, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "添加兴趣点");
        TspFavorite.AddPostItem addPostItem = TspFavorite.createAddPostItem(locName, latitude, longitude,
                address, vin);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(addPostItem);
        // Logs the body at debug level under the literal tag SPOON rather than TAG.
        CapsaTool.Logd("SPOON", "addFavorite json is " + jsonParam);

        TspPostRequest<TspFavorite.AddResponseItem> addFavoritePostRequest = new TspPostRequest<TspFavorite.AddResponseItem>(
                tspCallback, TspConfig.getAddFavoriteUrl(), new Header[]{header}, jsonParam) {
        };

        addFavoritePostRequest.sendPostRequest();
    }

    /**
     * 删除兴趣点
     *
     * @param vin
     * @param poiId
     * @param header
     * @param tspCallback
     */
    public void deleteFavorite(String vin, String poiId, Header header, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "删除兴趣点");

        TspPostRequest<TspFavorite.DeleteResponseItem> deleteFavoritePostRequest = new TspPostRequest<TspFavorite.DeleteResponseItem>(
                tspCallback, TspConfig.getDeleteFavoriteUrl(vin, poiId),
                new Header[]{header}, null) {
        };

        deleteFavoritePostRequest.sendPostRequest();
    }

    /**
     * 批量删除收藏点
     *
     * @param vin
     * @param ids
     * @param header
     * @param tspCallback
     */
    public void deleteBatchFavorite(String vin, List<String> ids, Header header, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "批量删除兴趣点");
        // The id list goes into the body as given; this method does not check it for null,
        // emptiness or duplicates.
        TspFavorite.DeleteBatchPostItem deleteBatchPostItem = TspFavorite.createDeleteBatchPostItem(vin, ids);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(deleteBatchPostItem);
        CapsaTool.Logd("SPOON", "deleteBatchFavorite json is " + jsonParam);

        // Despite the variable name, this posts to the batch-delete URL and expects
        // DeleteBatchResponseItem.
        TspPostRequest<TspFavorite.DeleteBatchResponseItem> addFavoritePostRequest = new TspPostRequest<TspFavorite.DeleteBatchResponseItem>(
                tspCallback, TspConfig.getBatchDeleteFavoriteUrl(), new Header[]{header}, jsonParam) {
        };

        addFavoritePostRequest.sendPostRequest();
    }

    /**
     * 获取车辆激活状态
     *
     * @param vin
     * @param tspCallback
     */
    public void getCarActiveStatus(String vin, TspCallback tspCallback) {

        TspUtils.showProgressDialog(mBaseAct, "获取车辆激活状态");

        TspGetRequest<TspSignin.EnrollResponseItem> getCarActiveGetRequest = new TspGetRequest<TspSignin.EnrollResponseItem>(
                tspCallback, TspConfig.getCarActiveUrl(vin), null) {
        };

        getCarActiveGetRequest.sendGetRequest();
    }

    /**
     * 获取车辆功能状态
     *
     * @param tspCallback
     */
    public void getVhlAtbInfo(String vin, Header header, TspCallback tspCallback) {

        TspGetRequest<TspVhlAtbInfo.ResponseItem> getVhlAtbInfoGetRequest = new TspGetRequest<TspVhlAtbInfo.ResponseItem>(
                tspCallback, TspConfig.getVhlAtbInfo(vin), new Header[]{header}) {
        };

        getVhlAtbInfoGetRequest.sendGetRequest();
    }

    /**
     * 获取消息中心未读消息的数量
     *
     * @param tspCallback
     */
    public void getInBoxUnreadMessagesCount(String vin, Header header, TspCallback tspCallback) {
        TspGetRequest<TspVhlAtbInfo.ResponseItem> getUnreadCountResponseItemTspGetRequest = new TspGetRequest<TspVhlAtbInfo.ResponseItem>(
                tspCallback, TspConfig.getUnreadMessagesCountUrl(vin), new Header[]{header}) {
        };

        getUnreadCountResponseItemTspGetRequest.sendGetRequest();
    }


    /***
     * 批量删除消息
     *
     * @param vin
     * @param selsectedMessages
     * @param tspCallback
     */
    public void batchDeleteMessage(String vin, ArrayList<String> selsectedMessages, Header header, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "");
        TspDelMessage.DeleteBatchPostItem deleteBatchPostItem = TspDelMessage.createDeleteBatchPostItem(vin, selsectedMessages);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(deleteBatchPostItem);

        TspPostRequest<TspDelMessage.DeleteBatchResponseItem> batchDeleteMessageItemTspPostRequest = new TspPostRequest<TspDelMessage.DeleteBatchResponseItem>(
                tspCallback, TspConfig.getBatchDeleteMessageUrl(), new Header[]{header}, jsonParam) {
        };

        batchDeleteMessageItemTspPostRequest.sendPostRequest();
    }

    /**
     * 提交意见和留言的内容
     *
     * @param vin
     * @param text
     * @param header
     * @param tspCallback
     */
    public void sendGuestBookMessage(String vin, String text, String guestname, String guestphone, String customerid,
                                     String dealername, String imageNames, Header header, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "");
        // Image names arrive as one string, not a list, and go into the body unchanged with the
        // other guest-book fields.
        TspGuestBook.PostItem getGuestBookPostItem = TspGuestBook.createPostItem(vin, text, guestname, guestphone, customerid, dealername, imageNames);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(getGuestBookPostItem);
        // Logs the body at debug level under the literal tag ZYC.
        CapsaTool.Logd("ZYC", "sendGuestBookMessage json is " + jsonParam);

        TspPostRequest<TspGuestBook.ResponseItem> getGuestBookResponseItemTspPostRequest = new TspPostRequest<TspGuestBook.ResponseItem>(
                tspCallback, TspConfig.getGuestBookUrl(), new Header[]{header}, jsonParam) {
        };

        getGuestBookResponseItemTspPostRequest.sendPostRequest();
    }

    /**
     * 添加订单
     *
     * @param tspOrderItem
     * @param header
     * @param tspCallback
     */
    public void addOrder(TspOrderItem tspOrderItem, Header header, TspCallback tspCallback) {
        // Every order field comes from the TspOrderItem through TspOrder.createAddPostItem.
        TspUtils.showProgressDialog(mBaseAct, "");
        TspOrder.AddPostItem addPostItem = TspOrder.createAddPostItem(tspOrderItem);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(addPostItem);

        // Logs the body at debug level under the literal tag ZYC.
        CapsaTool.Logd("ZYC", "addOrder json is " + jsonParam);

        TspPostRequest<TspOrder.AddOrderResponseItem> addOrderResponseItemTspPostRequest = new TspPostRequest<TspOrder.AddOrderResponseItem>(
                tspCallback, TspConfig.getAddOrderUrl(), new Header[]{header}, jsonParam) {
        };
        addOrderResponseItemTspPostRequest.sendPostRequest();
    }

    /**
     * 查询订单列表
     *
     * @param tspOrderItem
     * @param header
     * @param tspCallback
     */
    public void queryOrderList(TspOrderItem tspOrderItem, Header header, TspCallback tspCallback) {
        TspOrder.QueryListPostItem queryListPostItem = TspOrder.createQueryListPostItem(tspOrderItem);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(queryListPostItem);

        CapsaTool.Logd(TAG, "Query Order List Param Json = " + jsonParam);

        TspPostRequest<TspOrder.QueryListResponseItem> queryListSResponseItemTspPostRequest = new TspPostRequest<TspOrder.QueryListResponseItem>(
                tspCallback, TspConfig.getQueryOrderListUrl(), new Header[]{header}, jsonParam) {
        };

        queryListSResponseItemTspPostRequest.sendPostRequest();
    }

    /**
     * 查询订单
     *
     * @param orderId
     * @param driveCompany
     * @param header
     * @param tspCallback
     */
    public void queryOrderDetail(String orderId, int driveCompany, Header header, TspCallback tspCallback) {
        TspGetRequest<TspOrder.QueryDetailResponseItem> queryDetailResponseItemGetRequest = new TspGetRequest<TspOrder.QueryDetailResponseItem>(
                tspCallback, TspConfig.getQueryOrderDetailUrl(orderId, driveCompany), new Header[]{header}) {
        };

        queryDetailResponseItemGetRequest.sendGetRequest();
    }

    /**
     * 取消订单
     *
     * @param orderId
     * @param driveCompany
     * @param header
     * @param tspCallback
     */
    public void cancelOrder(String orderId, int driveCompany, Header header, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "");
        TspGetRequest<TspOrder.CancelOrderResponseItem> cancelOrderResponseItemGetRequest = new TspGetRequest<TspOrder.CancelOrderResponseItem>(
                tspCallback, TspConfig.getCancelOrderUrl(orderId, driveCompany), new Header[]{header}) {
        };

        cancelOrderResponseItemGetRequest.sendGetRequest();
    }

    /**
     * 获取城市价格信息
     *
     * @param cityName
     * @param header
     * @param tspCallback
     */
    public void getCityPrice(String cityName, Header header, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "");
        TspGetRequest<TspOrder.CityPriceResponseItem> cityPriceResponseItemGetRequest = new TspGetRequest<TspOrder.CityPriceResponseItem>(
                tspCallback, TspConfig.getCityPriceUrl(cityName), new Header[]{header}) {
        };

        cityPriceResponseItemGetRequest.sendGetRequest();
    }

    /**
     * 获取司机信息
     *
     * @param driverId
     * @param header
     * @param tspCallback
     */
    public void getDriverById(String driverId, Header header, TspCallback tspCallback) {
        TspGetRequest<TspOrder.DriverInfoResponseItem> driveByIdResponseItemGetRequest = new TspGetRequest<TspOrder.DriverInfoResponseItem>(
                tspCallback, TspConfig.getDriveByIdUrl(driverId), new Header[]{header}) {
        };

        driveByIdResponseItemGetRequest.sendGetRequest();
    }

    /**
     * 车辆安全体检
     *
     * @param vin
     * @param tspCallback
     */
    public void getHealthReport(String vin, Header header, TspCallback tspCallback) {
        TspGetRequest<TspHealthReport.ResponseItem> responseItemGetRequest = new TspGetRequest<TspHealthReport.ResponseItem>(
                tspCallback, TspConfig.getVHLHealthReportUrl(vin), new Header[]{header}) {
        };

        responseItemGetRequest.sendGetRequest();
    }

    /**
     * 获取违章数据
     *
     * @param license
     * @param ecode
     * @param vin
     * @param pdsn
     * @param header
     * @param tspCallback
     */
    public void getNewViolationinQuiry(String license, String ecode, String vin, String pdsn, Header header, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "");
        TspNewViolationinQuiry.NewViolationinQuiry tsppostItem = TspNewViolationinQuiry.createNewViolationinQuiryItem(license, ecode, vin, pdsn);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(tsppostItem);
        // Logs the body at info level under TAG.
        CapsaTool.Logi(TAG, "Violation Query Param Json = " + jsonParam);
        TspPostRequest<TspNewViolationinQuiry.NewViolationinQuiryResponseItem> responseItemGetRequest = new TspPostRequest<TspNewViolationinQuiry.NewViolationinQuiryResponseItem>(
                tspCallback, TspConfig.getNewViolationinQuiryUrl(), new Header[]{header}, jsonParam) {
        };

        responseItemGetRequest.sendPostRequest();
    }

    /**
     * The parameter order differs from most methods here: the callback comes first and the VIN
     * last.
     */
    public void getCarRankData(TspCallback tspCallback, Header header, String vin) {
        TspUtils.showProgressDialog(mBaseAct, "");
        TspGetRequest<TspRankingInfo.RankingInfoResponseItem> responseItemGetRequest = new TspGetRequest<TspRankingInfo.RankingInfoResponseItem>(
                tspCallback, TspConfig.getRankDataUrl(vin), new Header[]{header}) {
        };

        responseItemGetRequest.sendGetRequest();
    }

    /**
     * 分享二维码
     *
     * @param tspCallback
     * @param header
     * @param item
     */
    public void getShareResult(TspCallback tspCallback, Header header, ShareRequest item) {
        TspUtils.showProgressDialog(mBaseAct, "");
        TspShareInfo.ShareInfo shareInfo = TspShareInfo.createShareInfo(item);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(shareInfo);
        CapsaTool.Logi(TAG, "Share Query Param Json = " + jsonParam);
        TspPostRequest<TspShareInfo.TspShareInfoResponseItem> responseItemTspPostRequest = new TspPostRequest<TspShareInfo.TspShareInfoResponseItem>(
                tspCallback, TspConfig.getShareUrl(), new Header[]{header}, jsonParam) {
        };
        responseItemTspPostRequest.sendPostRequest();
    }

    /**
     * Follows the same steps as getRenewPlanList, including passing 1 to the factory, but builds a
     * TspProduct.PostItem and expects ProductResponseItem.
     */
    public void getProductList(CapsaRequestParams requestParams, TspCallback tspCallback) {
        TspUtils.closeProgressDialog();
        TspUtils.showProgressDialog(mBaseAct, "");
        TspProduct.PostItem renewPlanItem = TspProduct.createPostItem(requestParams, 1);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(renewPlanItem);
        Header header = getRequestHeader(requestParams.getAccessToken());
        TspPostRequest<TspProduct.ProductResponseItem> productPostRequest = new TspPostRequest<TspProduct.ProductResponseItem>(tspCallback, requestParams.getUrl(), new Header[]{header}, jsonParam) {
        };
        productPostRequest.sendPostRequest();
    }

    /**
     * URL and token come from requestParams, and the reply is parsed as
     * ProductDisCountResponseItem.
     */
    public void getDiscount(CapsaRequestParams requestParams, TspCallback tspCallback) {
        TspUtils.closeProgressDialog();
        TspUtils.showProgressDialog(mBaseAct, "");
        TspDiscount.PostItem renewPlanItem = TspDiscount.createPostItem(requestParams);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(renewPlanItem);
        Header header = getRequestHeader(requestParams.getAccessToken());
        TspPostRequest<TspDiscount.ProductDisCountResponseItem> productPostRequest = new TspPostRequest<TspDiscount.ProductDisCountResponseItem>(tspCallback, requestParams.getUrl(), new Header[]{header}, jsonParam) {
        };
        productPostRequest.sendPostRequest();
    }

    /**
     * Same steps as getDiscount, but with the TspComboDiscount post item and reply type.
     */
    public void getComboDiscount(CapsaRequestParams requestParams, TspCallback tspCallback) {
        TspUtils.closeProgressDialog();
        TspUtils.showProgressDialog(mBaseAct, "");
        TspComboDiscount.PostItem renewPlanItem = TspComboDiscount.createPostItem(requestParams);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(renewPlanItem);
        Header header = getRequestHeader(requestParams.getAccessToken());
        TspPostRequest<TspComboDiscount.ProductDisCountResponseItem> productPostRequest = new TspPostRequest<TspComboDiscount.ProductDisCountResponseItem>(tspCallback, requestParams.getUrl(), new Header[]{header}, jsonParam) {
        };
        productPostRequest.sendPostRequest();
    }

    /**
     * Closes, then shows, the dialog; body, URL and token all come from requestParams.
     */
    public void getProductDetail(CapsaRequestParams requestParams, TspCallback tspCallback) {
        TspUtils.closeProgressDialog();
        TspUtils.showProgressDialog(mBaseAct, "");
        TspProductDetail.PostItem renewPlanItem = TspProductDetail.createPostItem(requestParams);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(renewPlanItem);
        Header header = getRequestHeader(requestParams.getAccessToken());
        TspPostRequest<TspProductDetail.ProductDetailResponseItem> productPostRequest = new TspPostRequest<TspProductDetail.ProductDetailResponseItem>(tspCallback, requestParams.getUrl(), new Header[]{header}, jsonParam) {
        };
        productPostRequest.sendPostRequest();
    }

    /**
     * The URL comes from TspConfig rather than from the caller. The token arrives as a plain
     * string and is turned into a header here.
     */
    public void createMallProductOrder(String accessToken, OrderInfoVo orderInfoVo, TspCallback tspCallback) {
        TspUtils.showProgressDialog(mBaseAct, "");
        // The order content is taken only from orderInfoVo.
        TspMallProductOrder.PostItem postItem = TspMallProductOrder.createPostItem(orderInfoVo);
        Gson gson = new Gson();
        String jsonParam = gson.toJson(postItem);

        Header header = getRequestHeader(accessToken);

        TspPostRequest<TspMallProductOrder.TspProductOrderCreateResponseItem> orderPostRequest = new TspPostRequest<TspMallProductOrder.TspProductOrderCreateResponseItem>(
                tspCallback, TspConfig.getTspCreateMallProductOrderUrl(), new Header[]{header}, jsonParam) {
        };

        orderPostRequest.sendPostRequest();
    }

    /**
     * Wraps the token in a header named accessToken with the token as its value. For example,
     * "abc" becomes accessToken: abc. Every method that takes a CapsaRequestParams or a token
     * string builds its header here.
     */
    public Header getRequestHeader(String accessToken) {
        Header header = new org.apache.http.message.BasicHeader(
                "accessToken", accessToken);
        return header;
    }

    /**
     * A GET with the VIN in a URL from TspConfig.getPackageDetailUrl.
     */
    public void getTrafficPackage3G(String vin, Header header, TspCallback tspCallback) {
        String url = TspConfig.getPackageDetailUrl(vin);

        // Logs the complete URL at info level before sending.
        CapsaTool.Logi(TAG, "Get Traffic Package 3G, URL = " + url);

        TspGetRequest<TspTrafficPackage3G.ResponseItem> tspGetRequest = new TspGetRequest<TspTrafficPackage3G.ResponseItem>(
                tspCallback, url, new Header[]{header}) {
        };

        tspGetRequest.sendGetRequest();
    }

    /**
     * The order number goes into the URL, which is logged at info level before the GET.
     */
    public void getTspConfirmBill(String orderNo, Header header, TspCallback tspCallback) {
        String url = TspConfig.getTspConfirmBill(orderNo);
        CapsaTool.Logi(TAG, "Get Tsp Confirm Bill, URL = " + url);
        TspGetRequest<TspOrderConfirmReceipt.OrderConfirmReceiptResponseItem> tspGetRequest = new TspGetRequest<TspOrderConfirmReceipt.OrderConfirmReceiptResponseItem>(
                tspCallback, url, new Header[]{header}) {
        };
        tspGetRequest.sendGetRequest();
    }

    /**
     * A GET for one order, selected by the order number in the URL. No progress dialog is shown.
     */
    public void getOrderDetail(String orderNo, Header header, TspCallback tspCallback) {
        String url = TspConfig.getOrderDetail(orderNo);

        TspGetRequest<TspOrderDetail.ResponseItem> tspGetRequest = new TspGetRequest<TspOrderDetail.ResponseItem>(
                tspCallback, url, new Header[]{header}) {
        };

        tspGetRequest.sendGetRequest();
    }

    /**
     * InvAmount detail
     *
     * @param vin
     * @param header
     * @param tspCallback
     */
    public void getInvAmount(String vin, Header header, TspCallback tspCallback) {
        String url = TspConfig.getInvAmount(vin);

        TspGetRequest<TspInvAmountDetail.ResponseItem> tspGetRequest = new TspGetRequest<TspInvAmountDetail.ResponseItem>(
                tspCallback, url, new Header[]{header}) {
        };

        tspGetRequest.sendGetRequest();
    }

    /**
     * 获取套餐日期信息
     * @param url
     * @param header
     * @param tspCallback
     */
    public void getComboDateInfo(String url, Header header, TspCallback tspCallback) {
        TspGetRequest<TspComboDateInfo.ResponseItem> tspGetRequest = new TspGetRequest<TspComboDateInfo.ResponseItem>(
                tspCallback, url, new Header[]{header}) {
        };

        tspGetRequest.sendGetRequest();
    }
}
