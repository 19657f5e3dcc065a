/*
 * Drives the confirm-and-pay screen for mall orders: it reads the order from the launching
 * Intent's extras, then fills in the combo contract dates, the discount choice, the receiver
 * address and the invoice details, and on the pay button either submits the order or pays one
 * already submitted. For a combo order with no order number yet, getDiscountPrice asks the server
 * for the discounted price and keeps the returned mOrderInfoVo, which submitComboOrder later
 * completes with address and invoice data and sends. Child screens report back through
 * onActivityResult with request code 0 for the invoice, 1 for the address and 2 for the discount
 * choice. The need-receipt flag is persisted through CapsaUtils, and onResume redraws the invoice
 * area from it and from invType and invName. A receiver registered in onCreate and removed in
 * onDestroy calls getData() whenever ACTION_UPDATE_ADDRESS is broadcast.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.jsondata.AdditionalServiceInfo;
import com.lanvevik.mrn.tsp.jsondata.ComboInfo;
import com.lanvevik.mrn.tsp.jsondata.DiscountInfo;
import com.lanvevik.mrn.tsp.jsondata.OrderInfoVo;
import com.lanvevik.mrn.tsp.jsondata.TspAddressItem;
import com.lanvevik.mrn.tsp.jsondata.TspComboDiscount;
import com.lanvevik.mrn.tsp.jsondata.TspProductDetail;
import com.lanvevik.mrn.tsp.jsondata.TspProductOrderItem;
import com.lanvevik.mrn.tsp.jsondata.TspReceiverAddressItem;
import com.lanvevik.mrn.ui.address.CapsaAddressListActivity;
import com.lanvevik.mrn.util.CapsaRequestParams;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * orderInfo, mOrderInfoVo, addressInfo, invType, invName, productInfos and the price and receiver
 * views are not declared here, so they come from CapsaMallOrderActivity; this class reads and
 * writes them directly.
 */
public class CapsaMallPayActivity extends CapsaMallOrderActivity {
    private final String TAG = CapsaMallPayActivity.class.getSimpleName();
    private Button mAlipayButton;
    /**
     * Only a cached copy: onResume and the receipt switch re-read the persisted value from
     * CapsaUtils before using it, so that stored flag decides.
     */
    private boolean needReceipt = false;


    private TextView mReceiptType, mReceiptTitle, mOldTime, mOldTimeExpire, mStartTime,
                     mEndTime, mDiscountName, mMallPayTip;
    private LinearLayout mReceiptLineContainer, mComboTimeContainer;
    private RelativeLayout mReceiptTypeContainer, mComboDiscountList;
    private ImageButton mReceiptButton;
    /**
     * Taken from orderInfo, or filled later by the product-detail reply in getComboData;
     * getDiscountPrice and the date views dereference it, so it must be set before either runs.
     */
    private ComboInfo comboInfo;
    /**
     * Set only in the combo branch of parserIntent; getDiscountPrice iterates it, so that branch
     * must have run first.
     */
    private List<AdditionalServiceInfo> checkedAdditionalServiceList;
    /**
     * Null means no discount slip is used, which makes getDiscountPrice build the request without
     * productDiscountId. It stays null when the order already carries a discount description.
     */
    private DiscountInfo selectedDiscount;
    /**
     * Static, so every instance shares it and parserIntent overwrites it; the position returned
     * with request code 2 is an index into this list.
     */
    public static List<DiscountInfo> productDiscountList;
    private boolean isAddressEditable = true;  //地址是否可编辑
    private boolean isDiscountListClickable = true;  //折扣优惠条是否可点击

    /**
     * Created and registered in onCreate and unregistered in onDestroy; the two calls must stay
     * paired.
     */
    private BroadcastReceiver mAddressUpdateReceiver = null;

    /**
     * Within this class it is only reset to false in onCreate and read in onResume.
     */
    public static boolean isAddressEnabled = false;   //支付界面中，选择完地址后，切到本界面，
                        //false表示不需要调用网络下载新的地址数据；true表示需要调用网络下载地址数据
    private float totalPrice = 0.0f;     //套餐折扣前的总价格

    /**
     * Any broadcast with this action reaches mAddressUpdateReceiver, which calls getData().
     */
    public static final String ACTION_UPDATE_ADDRESS = "action.update.pay.address";
    /**
     * Intent extra key; when it is absent, parserIntent treats the address as editable (default
     * true).
     */
    public static final String arg_address_editable = "arg_address_editable";

    @Override
    protected void setContentView() {
        // Supplies the layout; every findViewById in initView and parserIntent looks up ids in
        // this layout.
        setContentView(R.layout.activity_mall_pay);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CapsaTool.Logi(TAG, "OnCreate");

        setActionBarTitle(R.string.tsp_mall_order_confirm);

        // Must run before the discount request below, because it sets comboInfo,
        // checkedAdditionalServiceList and selectedDiscount, which getDiscountPrice reads.
        parserIntent();
        getData();

        initAddressUpdateBroadcast();
        // Each new screen starts with no invoice wanted; onResume reads this stored flag to pick
        // the receipt icon.
        CapsaUtils.setNeedReceipt(CapsaMallPayActivity.this, false);    //保存发票默认是不需要
        isAddressEnabled = false;

        // The price is requested only for a combo order that has no order number yet and whose
        // comboInfo is already known at this point.
        if (orderInfo != null && orderInfo.isCombo() &&
                TextUtils.isEmpty(orderInfo.getOrderNo()) && comboInfo != null) {
            getDiscountPrice();                //获取套餐折扣后的价格
        }
    }


    /**
     * 从服务器上拿到最新的套餐支付时折扣后的价格信息
     */
    private void getDiscountPrice() {
        // Sums the undiscounted total, joins the checked additional-service IDs and posts both to
        // the discount URL. On success the reply's price and order object replace the shown total
        // and mOrderInfoVo. On failure mOrderInfoVo is cleared, which later makes submitComboOrder
        // stop with a data-exception toast.
        String url = TspConfig.getTspGetDiscountUrl();
        // Adds onto the field, so a caller that asks again resets it first. Example: lines of
        // 2 × 30.0 and 1 × 15.5 give 75.5.
        int count = productInfos.size();
        for (int i = 0; i < count; i++) {
            OrderInfo.ProductInfo productInfo = productInfos.get(i);
            totalPrice += productInfo.getCount() * productInfo.getPrice();
        }

        // Each ID is followed by a comma, so IDs 7 and 9 become "7,9," and an empty list gives "".
        StringBuilder ids = new StringBuilder();
        for (AdditionalServiceInfo productInfo : checkedAdditionalServiceList) {
            ids.append(productInfo.getId()).append(",");
        }

        String strIds = ids.toString();
        CapsaRequestParams requestParams;
        // The two builders differ only in productDiscountId. Both send the undiscounted total as
        // discountPrice and the plain unit price as the discounted unit price, so the discounted
        // figure is taken from the reply rather than worked out here.
        if (selectedDiscount != null) {     //使用了折扣优惠条时
            requestParams = new CapsaRequestParams.Builder(url, getAccessToken())
                    .id(comboInfo.getProductId())   //商品ID
                    .num(1)                         //商品数量
                    .unitPrice(comboInfo.getUnitPrice())         //商品单价（折扣前）
                    .orderSource("APP")             //订单来源
                    .unitdiscountPrice(comboInfo.getUnitPrice())         //商品单价（折扣后）
                    .productDiscountId(selectedDiscount.getId())           //优惠条ID
                    .productType(comboInfo.getProductType())             //商品分类ID
                    .vin(CapsaUtils.getVin(this))                       //VIN码
                    .totalPrice(totalPrice)                      //总价（折扣前）
                    .discountPrice(String.valueOf(totalPrice))          //折扣后价格
                    .userId(getTspUserId())
                    .additionalServiceIds(strIds)              //附加服务ID列表
                    .pkgMonths(comboInfo.getPkgMonths())              //购买月数
                    .build();
        } else {          //未使用折扣优惠条时
            requestParams = new CapsaRequestParams.Builder(url, getAccessToken())
                    .id(comboInfo.getProductId())   //商品ID
                    .num(1)                         //商品数量
                    .unitPrice(comboInfo.getUnitPrice())         //商品单价（折扣前）
                    .unitdiscountPrice(comboInfo.getUnitPrice())         //商品单价（折扣后）
                    .orderSource("APP")             //订单来源
                    .productType(comboInfo.getProductType())             //商品分类ID
                    .vin(CapsaUtils.getVin(this))                       //VIN码
                    .totalPrice(totalPrice)                      //总价（折扣前）
                    .discountPrice(String.valueOf(totalPrice))          //折扣后价格
                    .userId(getTspUserId())
                    .additionalServiceIds(strIds)              //附加服务ID列表
                    .pkgMonths(comboInfo.getPkgMonths())
                    .build();
        }

        CapsaTool.Logi(TAG, "Get product discount info");

        TspService.getInstance(this).getComboDiscount(requestParams, new TspCallback() {
            @Override
            public void onTspSuccess(TspItem tspItem) {
                CapsaTool.Logi(TAG, "Get product discount, OnTspSuccess");
                TspComboDiscount.TspOrderInfoItem tspOrderInfoItem = (TspComboDiscount.TspOrderInfoItem)tspItem;
                if (tspOrderInfoItem != null) {
                    // The reply price must be a numeric string. With totalPrice 75.5 and a reply
                    // of "60.5", reduce is 15.0, shown as the discount, and 60.5 becomes the shown
                    // total.
                    String discount = tspOrderInfoItem.getOrderInfoVo().getDiscountPrice();
                    float reduce = totalPrice - Float.valueOf(discount);
                    mDiscountTv.setText(CapsaUtils.getFormattedStr(CapsaMallPayActivity.this,
                            R.string.tsp_mall_product_discount_price, reduce));
                    mTotalPriceTV.setText(CapsaUtils.getFormattedStr(CapsaMallPayActivity.this,
                            R.string.tsp_mall_traffic_package_price, Float.valueOf(discount)));

                    // The kept object is what submitComboOrder sends. Subject, product name and
                    // description are copied in from comboInfo before it is stored for later.
                    mOrderInfoVo = tspOrderInfoItem.getOrderInfoVo();
                    if (mOrderInfoVo != null) {
                        mOrderInfoVo.setSubject(comboInfo.getProductName());
                        List<com.lanvevik.mrn.tsp.jsondata.OrderInfo> orderInfos = mOrderInfoVo.getOrderInfoList();
                        if (orderInfos != null && !orderInfos.isEmpty()) {
                            for (com.lanvevik.mrn.tsp.jsondata.OrderInfo info : orderInfos) {
                                info.setProductName(comboInfo.getProductName());
                                info.setProductDesc(comboInfo.getProductDesc());
                            }
                            // 手动设置单价
                            orderInfos.get(0).setUnitPrice(comboInfo.getUnitPrice());
                        }
                    }
                }
            }

            @Override
            public void onTspFail(int errorCode, String errorBody) {
                CapsaTool.Logi(TAG, "Get product discount, OnTspFail");
                mOrderInfoVo = null;
                // A toast appears only when the error text equals the data_exception string; every
                // other failure is silent apart from the log.
                if (errorBody != null && errorBody.equals(getString(R.string.data_exception))) {
                    CapsaUtils.showToast(CapsaMallPayActivity.this, errorBody);
                }
            }
        });
    }


    /**
     * Repeats the date part of parserIntent for a comboInfo that arrives later from getComboData.
     * Any old-contract status other than 3 shows the expiry label and recolours the old end time,
     * and the status must parse as an integer. Empty date strings leave their views as they were.
     */
    private void updateComboDate() {
        if (comboInfo != null) {
            String oldStatus = comboInfo.getOldContractStatus();
            if (oldStatus != null && Integer.valueOf(oldStatus) != 3) {
                mOldTimeExpire.setVisibility(View.VISIBLE);
                mOldTime.setTextColor( getResources().getColor(R.color.light_white) );


            }

            String oldTime = comboInfo.getOldContractEndTime();
            String starTime = comboInfo.getContractStartTime();
            String endTime = comboInfo.getContractEndTime();

            if (!StringUtils.isEmpty(oldTime)) mOldTime.setText(oldTime);

            if (!StringUtils.isEmpty(starTime)) mStartTime.setText(starTime);

            if (!StringUtils.isEmpty(endTime)) mEndTime.setText(endTime);
        }
    }


    /**
     * 获取套餐商品详情
     */
    private void getComboData() {
        // The request is built from the first product's ID, so orderInfo must hold at least one
        // product. On success only comboInfo and the dates are refreshed; the discount list, the
        // selected discount and the checked services are not set from the reply.
        String url = TspConfig.getTspProductDetailUrl();
        CapsaRequestParams requestParams = new CapsaRequestParams.Builder(url, getAccessToken())
                .source("APP")
                .vin(CapsaUtils.getVin(this))
                .id(orderInfo.getProductInfos().get(0).getProductId()).build();

        CapsaTool.Logi(TAG, "Get product detail info");

        TspService.getInstance(this).getProductDetail(requestParams, new TspCallback() {
            @Override
            public void onTspSuccess(TspItem tspItem) {
                CapsaTool.Logi(TAG, "Get product detail, OnTspSuccess");

                TspProductDetail.TspProductDetailItem productDetailItem = (TspProductDetail.TspProductDetailItem) tspItem;
                if (productDetailItem != null) {
                    comboInfo = productDetailItem.getProductInfo();
                    updateComboDate();
                }
            }

            @Override
            public void onTspFail(int errorCode, String errorBody) {
                CapsaTool.Logi(TAG, "Get product discount, OnTspFail");
                if (errorBody != null && errorBody.equals(getString(R.string.data_exception))) {
                    CapsaUtils.showToast(CapsaMallPayActivity.this, errorBody);
                }
            }
        });

    }


    /**
     * 解析出商品信息
     */
    private void parserIntent() {
        // The launching Intent must carry extras, since the bundle is used without a null check.
        // The order and the optional server order object arrive serialized under "arg_orderInfo"
        // and "arg_orderInfoVo".
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        orderInfo = (OrderInfo) bundle.getSerializable("arg_orderInfo");
        mOrderInfoVo = (OrderInfoVo) bundle.getSerializable("arg_orderInfoVo");
        isAddressEditable = bundle.getBoolean(arg_address_editable, true);

        // Uses mMallPayTip and the arrow view, so initView must have run before this; it hides the
        // arrow that initView made visible when the address is locked.
        if (isAddressEditable) {
            mMallPayTip.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.mall_pay_arrow).setVisibility(View.GONE);
        }

        if (orderInfo != null && orderInfo.isCombo()) {
            comboInfo = orderInfo.getComboInfo();
            // When the order brings no combo data, the details are requested. While comboInfo is
            // still null the block below is skipped, so the discount list and checked services are
            // not set here.
            if (comboInfo == null) {
                getComboData();
            }

            if (comboInfo != null) {
                String oldStatus = comboInfo.getOldContractStatus();
                if (oldStatus != null && Integer.valueOf(oldStatus) != 3) {
                    mOldTimeExpire.setVisibility(View.VISIBLE);
                    mOldTime.setTextColor( getResources().getColor(R.color.light_white) );
                }
                String oldTime = comboInfo.getOldContractEndTime();
                String starTime = comboInfo.getContractStartTime();
                String endTime = comboInfo.getContractEndTime();

                if (!StringUtils.isEmpty(oldTime)) mOldTime.setText(oldTime);

                if (!StringUtils.isEmpty(starTime)) mStartTime.setText(starTime);

                if (!StringUtils.isEmpty(endTime)) mEndTime.setText(endTime);


                checkedAdditionalServiceList = orderInfo.getCheckedAdditionalServiceList();
                productDiscountList = comboInfo.getProductDiscountList();
                // A discount description already stored in the order is shown and locks the
                // discount row, leaving selectedDiscount null. Otherwise the first discount is
                // preselected, so a list of [A, B] shows A.
                String discoutDesc = orderInfo.getProductDiscountDesc();
                if (StringUtils.isEmpty(discoutDesc)) {
                    if (productDiscountList != null && productDiscountList.size() > 0) {
                        selectedDiscount = productDiscountList.get(0);
                        mDiscountName.setText(selectedDiscount.getDiscountName());
                    }
                } else {
                    mDiscountName.setText(discoutDesc);
                    isDiscountListClickable = false;
                }

                mComboTimeContainer.setVisibility(View.VISIBLE);
                mComboDiscountList.setVisibility(View.VISIBLE);

                // With no discounts at all, both the discount row and the inherited discount
                // layout are hidden.
                if (productDiscountList == null || productDiscountList.size() == 0) {
                    mComboDiscountList.setVisibility(View.GONE);
                    mDiscountLayout.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        CapsaTool.Logi(TAG, "OnResume");


        // Needs addressInfo to be non-null. A null district counts as "", so district "A" with
        // address "B" shows "AB". When the detail address is null the whole line is hidden, even
        // if a district was set just before.
        if (!isAddressEditable) {          //地址不可编辑时直接显示订单中的地址信息
            String name = addressInfo.getReceiverName();
            String district = addressInfo.getDistrict();
            String address = addressInfo.getDetailAddress();
            String phone = addressInfo.getPhoneNum();
            if (name != null) mReceiverName.setText(name);

            if (district != null) {
                mReceiverAddress.setText(district);
                mReceiverAddress.setVisibility(View.VISIBLE);
            } else {
                district = "";
            }

            if (address != null) {
                mReceiverAddress.setText(district + address);
                mReceiverAddress.setVisibility(View.VISIBLE);
            } else {
                mReceiverAddress.setVisibility(View.GONE);
            }
            if (phone != null) mREceiverPhone.setText(phone);
        } else {
            // The address list is fetched again only when the static flag was set to true;
            // otherwise the shown address stays as it is.
            if (isAddressEnabled) {         //支付界面中，选择完地址后
                getAddressData();           //获取收货人地址信息，同步到本界面上显示
            }
        }

        // The stored flag picks the locked or unlocked icon; a stored invoice below can still
        // switch it to unlocked.
        needReceipt = CapsaUtils.getNeedReceipt(CapsaMallPayActivity.this);

        if (!needReceipt){
            mReceiptButton.setImageResource(R.drawable.lock);
        } else {
            mReceiptButton.setImageResource(R.drawable.unlock);
        }

        /**
         * 显示出保存在本地的发票抬头信息
         */
        if (invType != null && invName != null) {
            // A stored invoice type and name override the flag and show the invoice rows. invType
            // "1" reads as company and any other number as personal; onActivityResult stores "2"
            // when the receipt screen sends no typeId.
            mReceiptButton.setImageResource(R.drawable.unlock);
            mReceiptType.setText( Integer.valueOf(invType) == 1 ? "公司" : "个人");
            mReceiptTitle.setText(invName);
            mReceiptLineContainer.setVisibility(View.VISIBLE);
            mReceiptTypeContainer.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void initView() {
        // Must run before parserIntent, which writes to several of the views found here. Every
        // click listener set here is handled by onClick.
        CapsaTool.Logi(TAG, "Init View");

        mReceiptButton = (ImageButton) findViewById(R.id.mall_pay_receipt_switch_button);
        mReceiptButton.setOnClickListener(this);

        findViewById(R.id.mall_pay_receiver).setOnClickListener(this);

        mAlipayButton = (Button) findViewById(R.id.mall_pay_alipay);
        String str = getResources().getString(R.string.designated_booking_record_detail_pay);
        mAlipayButton.setText(str);

        CapsaTool.Logi(TAG, "Init View payStr = " + str);

        mAlipayButton.setOnClickListener(this);

        // Shown by default; parserIntent hides it again when the address is not editable.
        findViewById(R.id.mall_pay_arrow).setVisibility(View.VISIBLE);

        mReceiptType = (TextView) findViewById(R.id.receipt_type_value);
        mReceiptTitle = (TextView) findViewById(R.id.receipt_title_value);
        mReceiptLineContainer = (LinearLayout) findViewById(R.id.receipt_line_container);
        mReceiptTypeContainer = (RelativeLayout) findViewById(R.id.receipt_type_container);
        mReceiptTypeContainer.setOnClickListener(this);

        mComboTimeContainer = (LinearLayout) findViewById(R.id.mall_pay_combo_time_container);
        mComboDiscountList = (RelativeLayout) findViewById(R.id.mall_pay_discount_list);
        mComboDiscountList.setOnClickListener(this);

        mOldTime = (TextView) findViewById(R.id.mall_pay_combo_old_contract_end_time);
        mOldTimeExpire = (TextView) findViewById(R.id.mall_pay_combo_old_contract_end_time_expire);
        mStartTime = (TextView) findViewById(R.id.mall_pay_combo_contract_start_time);
        mEndTime = (TextView) findViewById(R.id.mall_pay_combo_contract_end_time);
        mDiscountName = (TextView) findViewById(R.id.mall_pay_discount_name);

        mMallPayTip = (TextView) findViewById(R.id.mall_pay_tip);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in initAddressUpdateBroadcast, called from onCreate.
        unregisterReceiver(mAddressUpdateReceiver);

    }

    //从服务器获取收货地址列表，显示默认地址；没有默认地址时使用个人信息
    private void getAddressData() {
        // Picks the default receiver address from the server list. A missing or empty list, or a
        // list with no default entry, falls back to setReceiverInfoFromUserInfo.
        String address_url = TspConfig.getQueryReceiverAddress(getTspUserId());
        final CapsaRequestParams requestParams = new CapsaRequestParams.Builder(address_url, getAccessToken()).build();
        CapsaTool.Logi(TAG, "Get Receiver Address List");

        TspService.getInstance(this).getReceiverAddressList(requestParams, new TspCallback() {
            @Override
            public void onTspSuccess(TspItem item) {
                CapsaTool.Logi(TAG, "Get Receiver Address List, OnTspSuccess");

                TspReceiverAddressItem tspReceiverAddressItem = (TspReceiverAddressItem) item;
                List<TspAddressItem> addressList = tspReceiverAddressItem.getList();
                if (addressList != null) {
                    // Sorted by TspAddressItem's own natural ordering, so the first entry flagged
                    // as default in that order is the one used.
                    Collections.sort(addressList);
                    if (addressList == null || addressList.size() == 0) {
                        setReceiverInfoFromUserInfo();             //将个人信息设置为收货人信息
                        return;
                    }

                    // Stays -1 unless an entry has isDefault equal to 1; isFindDefault guards the
                    // lookup, so -1 is never used as an index.
                    int index = -1;       //表示当前默认地址中为空
                    boolean isFindDefault = false;          //是否找到了默认项
                    for (int i = 0; i < addressList.size(); i++) {
                        TspAddressItem addressItem = addressList.get(i);

                        boolean isDefault = addressItem.getIsDefault() == 1;
                        if (isDefault) {
                            index = i;
                            isFindDefault = true;
                            break;
                        }
                    }

                    if (isFindDefault) {                   //有默认的地址设置
                        TspAddressItem defaultItem = addressList.get(index);
                        String name = defaultItem.getUserName();
                        String district = defaultItem.getDistrict();
                        String address = defaultItem.getAddress();
                        String phone = defaultItem.getMobilephone();
                        if (name != null) {
                            mReceiverName.setText(name);               //设置收货人姓名
                            orderInfo.getAddressInfo().setReceiverName(name);
                        }
                        if (district != null) {
                            mReceiverAddress.setText(district);          //设置区域信息
                            addressInfo.setDistrict(district);
                            mReceiverAddress.setVisibility(View.VISIBLE);
                        } else {
                            // A null district counts as "", so only the detail address is shown.
                            // If the address is null, the district text set just above stays
                            // visible.
                            district = "";
                        }
                        if (address != null) {
                            mReceiverAddress.setText(district + address);   //设置详细地址信息
                            addressInfo.setDetailAddress(address);
                            mReceiverAddress.setVisibility(View.VISIBLE);
                        }
                        if (phone != null) {
                            mREceiverPhone.setText(phone);
                            addressInfo.setPhoneNum(phone);
                        }

                        mMallPayTip.setVisibility(View.GONE);         //在重新选地址前，不应该显示该文字
                    } else {
                        setReceiverInfoFromUserInfo();        //将个人信息设置为收货人信息
                    }
                } else {
                    setReceiverInfoFromUserInfo();             //将个人信息设置为收货人信息
                }
            }

            @Override
            public void onTspFail(int errorCode, String errorBody) {
                // On failure the receiver fields keep whatever they already show.
                CapsaTool.Logi(TAG, "Get Receiver Address List, OnTspFail");
            }
        });
    }

    @Override
    public void enableAlipayButton() {
        // Called by failing submit paths so the user can tap pay again after the button was
        // disabled in onClick.
        mAlipayButton.setEnabled(true);
    }


    @Override
    public void onClick(View v) {
        // The superclass gets the click first; the switch below handles only this screen's own
        // view ids.
        super.onClick(v);
        int id = v.getId();

        switch (id) {
            case R.id.mall_pay_alipay:
                // Disabled at once so a second tap cannot start another submit or payment while
                // one is running.
                mAlipayButton.setEnabled(false);
                // Three order kinds take separate paths: new products, combos and every other
                // order. Each pays when an order already exists and submits one otherwise.
                if (orderInfo.isNewProduct()) {    //新车商品
                    //订单已经提交
                    if (!TextUtils.isEmpty(orderInfo.getOrderNo())) {
                    	// A submitted order with a discounted price of exactly 0 goes to payZero
                    	// instead of aliPay.
                    	if (orderInfo.getDiscountPrice() == 0) {
							payZero(orderInfo.getOrderNo());
						} else {
							// Stays "" when the order has no product lines.
							String proName = "";
		                    if (orderInfo.getProductInfos() != null && orderInfo.getProductInfos().size() > 0) {
		                        proName = orderInfo.getProductInfos().get(0).getName();
		                    }
		                    aliPay(orderInfo.getPayOrderNo(), proName, orderInfo.getDiscountPrice());
						}
                    } else {
                        submitProductOrder();      //提交订单
                    }
                } else if (orderInfo.isCombo()) {      //房车宝套餐
                    //订单已经提交
                    if (!TextUtils.isEmpty(orderInfo.getOrderNo())) {
                        String proName = "";
                        if (orderInfo.getProductInfos() != null && orderInfo.getProductInfos().size() > 0) {
                            proName = orderInfo.getProductInfos().get(0).getName();
                        }
                        aliPay(orderInfo.getPayOrderNo(), proName, orderInfo.getDiscountPrice());
                    } else {
                        submitComboOrder();
                    }
                } else {
                    //订单已经提交
                    if (!TextUtils.isEmpty(orderInfo.getPayOrderNo())) {                 //其他充值订单
                        float payPrice = Float.valueOf(mOrderInfoVo.getTotalPrice());
                        aliPay(mOrderInfoVo.getPayOrderNo(), mOrderInfoVo.getOrderInfoList().get(0).getProductName(), payPrice);
                    } else {
                        submitTrafficOrder();
                    }
                }

                break;
            case R.id.mall_pay_discount_list:
                // Locked when the order came with a discount description; request code 2 returns
                // the chosen position to onActivityResult.
                if (isDiscountListClickable) {
                    Bundle bundle = new Bundle();
                    CapsaUtils.startMallComboDiscountListActivity(this,  2, bundle);
                }
                break;
            case R.id.mall_pay_receipt_switch_button:
            	// Ignored when the address is locked. With no invoice stored, it opens the receipt
            	// screen (request code 0). With one stored, it clears invType, invName and the
            	// rows and stores false.
            	if(isAddressEditable){
                    needReceipt = CapsaUtils.getNeedReceipt(CapsaMallPayActivity.this);

	                if (!needReceipt){
	                	Bundle bundle = new Bundle();
	                	// Tells the receipt screen whether a receiver address is currently shown
	                	// on this screen.
	                	if(!mReceiverAddress.isShown()){
	                		bundle.putBoolean("arg_address", false);
	                	}else{
	                		bundle.putBoolean("arg_address", true);
	                	}
	                	
	                	CapsaUtils.startMallReceiptActivity(CapsaMallPayActivity.this, 0, bundle);

	                } else {
	                    mReceiptButton.setImageResource(R.drawable.lock);
	                    invType = null;
	                    invName = null;

	                    mReceiptType.setText("");
	                    mReceiptTitle.setText("");
	                    mReceiptLineContainer.setVisibility(View.GONE);
	                    mReceiptTypeContainer.setVisibility(View.GONE);

	                    CapsaUtils.setNeedReceipt(CapsaMallPayActivity.this, false);
	                    
	                }
            	}
                break;
            case R.id.receipt_type_container:
            	if(isAddressEditable){
	            	Bundle bundle = new Bundle();
	            	if(!mReceiverAddress.isShown()){
	            		bundle.putBoolean("arg_address", false);
	            	}else{
	            		bundle.putBoolean("arg_address", true);
	            	}
	            	
	                // Passes the shown type and title so the receipt screen can start from the
	                // current invoice.
	                bundle.putString("arg_type", mReceiptType.getText().toString().trim());
	                bundle.putString("arg_name", mReceiptTitle.getText().toString().trim());
	                CapsaUtils.startMallReceiptActivity(CapsaMallPayActivity.this, 0, bundle);
            	}
                break;
            case R.id.mall_pay_receiver:			//当地址不可编辑时，不会走这段
                if (isAddressEditable) {
                    // Request code 1; its result is only logged, so a changed address reaches this
                    // screen through the broadcast or the isAddressEnabled check in onResume.
                    startActivityForResult(new Intent(this, CapsaAddressListActivity.class), 1);
                }
                break;
            default:
                break;
        }
    }

    /* 提交套餐订单 */
    protected void submitComboOrder() {
        // Completes the server order object from getDiscountPrice or the Intent with receiver, pay
        // way, app id and any invoice, then creates the order. On success it pays with the
        // returned pay order number and the object's discounted price.
        CapsaTool.Logi(TAG, "Submit Combo Order");

        if (mOrderInfoVo != null) {
            mOrderInfoVo.setReceiverName(addressInfo.getReceiverName());
            mOrderInfoVo.setReceiverDistrict(addressInfo.getDistrict());
            mOrderInfoVo.setReceiverPhone(addressInfo.getPhoneNum());
            mOrderInfoVo.setReceiverAddress(addressInfo.getDetailAddress());

            mOrderInfoVo.setPayWay("2");
            mOrderInfoVo.setMobileAppId("android");

            // Invoice fields are sent only when both type and name are set; clearing the switch
            // nulls both.
            if (invType != null && invName != null) {
                mOrderInfoVo.setInvType(invType);
                mOrderInfoVo.setInvName(invName);
            }

            TspService.getInstance(this).createMallProductOrder(getAccessToken(), mOrderInfoVo, new TspCallback() {
                @Override
                public void onTspSuccess(TspItem tspItem) {
                    CapsaTool.Logi(TAG, "Submit Product Order, OnTspSuccess");

                    TspProductOrderItem tspProductItem = (TspProductOrderItem)tspItem;
                    String orderNO = tspProductItem.getPayOrderNo();
                    String proName = mOrderInfoVo.getOrderInfoList().get(0).getProductName();
                    // This local shadows the field and reads the discounted price from
                    // mOrderInfoVo, not the undiscounted sum.
                    float totalPrice = Float.valueOf(mOrderInfoVo.getDiscountPrice());
                    CapsaTool.Logi(TAG, "OrderNO = " + orderNO + ", ProductName = " + proName +
                            ", totalPrice = " + totalPrice);
                    aliPay(orderNO, proName, totalPrice);
                }

                @Override
                public void onTspFail(int errorCode, String errorBody) {
                    CapsaTool.Logi(TAG, "Submit Product Order, OnTspFail");
                    // Every failure re-enables the pay button and shows the same toast, whatever
                    // the error code.
                    enableAlipayButton();
                    CapsaUtils.showToast(CapsaMallPayActivity.this, R.string.map_update_do_not_commit_repeatly);
                }
            });
        } else {
            // mOrderInfoVo is null when the discount request failed or never ran, for instance
            // when comboInfo was missing in onCreate.
            enableAlipayButton();
            CapsaUtils.showToast(CapsaMallPayActivity.this, R.string.data_exception);
        }
    }



    private void initAddressUpdateBroadcast() {
        // onReceive runs on the main thread for a receiver registered this way, so getData() may
        // touch views directly.
        mAddressUpdateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                getData();
            }

        };

        IntentFilter filter = new IntentFilter(ACTION_UPDATE_ADDRESS);
        registerReceiver(mAddressUpdateReceiver, filter);
    }

    /* 删除购物车中商品 */
    @Override
    protected void deleteShoppingCart2DB(List<OrderInfo.ProductInfo> deletedShoppingCartItems) {
        // Removes each line by its sn for the current user; an empty list does nothing.
        for (OrderInfo.ProductInfo item : deletedShoppingCartItems) {
            DBManager.getInstance().removeShoppingCart(item.getSn(), getTspUserId());
        }
        CapsaTool.Logi(TAG, "Clear Shopping Cart");
    }


    /* Activity间数据交互，调到另一个Activity后数据返回 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match the ones started from onClick: 0 invoice, 1 address, 2 discount.
        super.onActivityResult(requestCode, resultCode, data);

        // 发票
        if (requestCode == 0) {
            CapsaTool.Logi(TAG, "OnActivity Result, RequestCode = 0");

            if (resultCode == RESULT_OK) {
                // With RESULT_OK, data must be non-null. A missing typeId gives "2", which
                // onResume shows as personal; the name is kept as sent.
                invType = String.valueOf(data.getIntExtra("typeId", 2));
                invName = data.getStringExtra("name");

                mReceiptButton.setImageResource(R.drawable.unlock);
                mReceiptType.setText( data.getStringExtra("type"));
                mReceiptTitle.setText(data.getStringExtra("name"));
                mReceiptLineContainer.setVisibility(View.VISIBLE);
                mReceiptTypeContainer.setVisibility(View.VISIBLE);

                // Storing true keeps the unlocked icon after onResume redraws the invoice area.
                CapsaUtils.setNeedReceipt(CapsaMallPayActivity.this, true);
            }
        }

        // 地址
        else if (requestCode == 1) {
            // Only logged; the address result changes nothing on this screen.
            CapsaTool.Logi(TAG, "OnActivity Result, RequestCode = 1");
        }

        // 套餐优惠条选择
        else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // A missing position counts as 0, the first discount.
                int position = data.getIntExtra("position", 0);
                // Guards against a position beyond the static list. The price and the order are
                // asked again for the chosen discount.
                if (productDiscountList.size() > position) {
                    selectedDiscount = productDiscountList.get(position);
                    mDiscountName.setText(selectedDiscount.getDiscountName());
                    totalPrice = 0.0f;
                    getDiscountPrice();
                }
            }
        }
    }
}
