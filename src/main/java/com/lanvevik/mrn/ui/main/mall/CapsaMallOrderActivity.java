/*
 * Runs the mall checkout screen. onCreate lets a subclass set the layout and then reads the order,
 * its product list and an optional server order object from the launching intent. It draws one row
 * per product with a total and a discount, and sets up a one-shot payment retry handler. The
 * submit methods send the order through TspService, either building a new order object from the
 * products or completing the one passed in. A successful submit leads to aliPay, which signs the
 * order string and runs the Alipay SDK on a background task, or to payZero when nothing is owed.
 * After a confirmed payment, both paths record analytics, may request an invoice amount and then
 * create an invoice, and open the success screen.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspPostRequest;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.tsp.jsondata.OrderInfoVo;
import com.lanvevik.mrn.tsp.jsondata.TspCreateInvoiceResponseItem;
import com.lanvevik.mrn.tsp.jsondata.TspInvAmountVo;
import com.lanvevik.mrn.tsp.jsondata.TspInvoiceInfo;
import com.lanvevik.mrn.tsp.jsondata.TspInvoiceItem;
import com.lanvevik.mrn.tsp.jsondata.TspOrderDetailInfo;
import com.lanvevik.mrn.tsp.jsondata.TspOrderDetailVo;
import com.lanvevik.mrn.tsp.jsondata.TspProductOrderItem;
import com.lanvevik.mrn.tsp.jsondata.TspTrafficOrder;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaRequestParams;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.DESEncryption;
import com.lanvevik.mrn.util.PayResult;
import com.lanvevik.mrn.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public abstract class CapsaMallOrderActivity extends CapsaActivity {
    /**
     * Intent extra keys read by parserIntent: the serialized order, an int status and the
     * serialized server order object.
     */
    public static final String ARG_ORDERINFO = "arg_orderInfo";
    public static final String ARG_STATUS = "arg_status";
    public static final String ARG_ORDERINFOVO = "arg_orderInfoVo";

    private final String TAG = CapsaMallOrderActivity.class.getSimpleName();

    // Order Info
    protected OrderInfo orderInfo;
    /**
     * Rows shown on screen and the source for totals and payment parameters; getData replaces this
     * list wholesale, so do not hold on to an old reference.
     */
    public ArrayList<OrderInfo.ProductInfo> productInfos = new ArrayList<>();
    protected OrderInfo.AddressInfo addressInfo;
    /**
     * Read from ARG_STATUS in parserIntent; defaults to 0 when the extra is absent.
     */
    protected int orderStatus = 0;

    // Receiver Info
    protected TextView mReceiverName;
    protected TextView mReceiverAddress;
    protected TextView mREceiverPhone;

    // Product Views
    protected LinearLayout mProductContainer;
    protected TextView mTotalPriceTV;
    protected TextView mDiscountTv;
    protected RelativeLayout mDiscountLayout;
    /**
     * Either taken from the intent, or built fresh by submitTrafficOrder; submitProductOrder only
     * works when it is already set.
     */
    protected OrderInfoVo mOrderInfoVo;


    /**
     * The order matters: setContentView must inflate the layout before findViews looks up the
     * receiver, product and price views, and initView runs after them. parserIntent must fill
     * productInfos before showContent draws them, and initDelayToPay creates the handler that
     * aliPay's retry branch uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        findViews();
        initView();
        parserIntent();
        showContent();
        initDelayToPay();

    }

    private void findViews() {
        mReceiverName = (TextView) findViewById(R.id.mall_pay_receiver_name);
        mReceiverAddress = (TextView) findViewById(R.id.mall_pay_receiver_address);
        mREceiverPhone = (TextView) findViewById(R.id.mall_pay_receiver_phonenum);
        mProductContainer = (LinearLayout) findViewById(R.id.mall_pay_product_container);
        mTotalPriceTV = (TextView) findViewById(R.id.mall_pay_total_price);
        mDiscountTv = (TextView) findViewById(R.id.mall_pay_discount_price);
        mDiscountLayout = (RelativeLayout) findViewById(R.id.mall_pay_discount);
    }

    protected abstract void setContentView();

    protected abstract void initView();

    /**
     * Assumes the intent carries extras. If the order is missing the activity finishes, but
     * onCreate still goes on to showContent with an empty product list.
     */
    private void parserIntent() {

        productInfos.clear();

        Bundle bundle = getIntent().getExtras();
        orderInfo = (OrderInfo) bundle.getSerializable(ARG_ORDERINFO);
        orderStatus = bundle.getInt(ARG_STATUS);
        mOrderInfoVo = (OrderInfoVo) bundle.getSerializable(ARG_ORDERINFOVO);

        if (orderInfo == null) {
            finish();
        } else {
            addressInfo = orderInfo.getAddressInfo();
            List<OrderInfo.ProductInfo> products = orderInfo.getProductInfos();

            // Copies the invoice type and name from the matching entry in the shared
            // paymentOrderInfos list; when several entries share the order number, the last one
            // wins.
            for (OrderInfoVo item : CapsaMallOrderBaseActivity.paymentOrderInfos) {
                if (item.getOrderNo().equals(orderInfo.getOrderNo())) {
                    invType = item.getInvType();
                    invName = item.getInvName();
                }
            }
            productInfos.addAll(products);
        }
    }

    /**
     * Rows are inserted at index i + 1, so the container's first child stays ahead of them.
     * mShownProductCount records how many rows were added so setProductPrice can remove exactly
     * those later. The first total is the sum of count × price, for example 2 × 15.5 + 1 × 30 =
     * 61.
     */
    protected void showContent() {
        int count = productInfos.size();
        // 增加产品信息
        for (int i = 0; i < count; i++) {
            mProductContainer.addView(getOrderItemView(i), i + 1);
        }
        mShownProductCount = count;

        // 设置总价
        float totalPrice = 0;
        for (int i = 0; i < count; i++) {
            OrderInfo.ProductInfo info = productInfos.get(i);
            totalPrice += info.getCount() * info.getPrice();
        }
        String priceStr = CapsaUtils.getFormattedStr(this, R.string.tsp_mall_traffic_package_price, totalPrice);
        mTotalPriceTV.setText(priceStr);
        // 设置收货人信息
        setReceiverInfoFromUserInfo();

        // When a server order object exists, its prices override the sum above. A missing or
        // "null" total counts as 0, and a missing discount price means no discount. Example: total
        // "100" and discount price "80" show a discount of 20 and a payable total of 80.
        if (mDiscountLayout != null && mDiscountTv != null) {
            if (mOrderInfoVo != null) {
                String totalTmp = mOrderInfoVo.getTotalPrice();
                if (totalTmp == null || totalTmp.equals("null")) {
                    totalTmp = "0";
                }
                float total = Float.valueOf(totalTmp);

                float price;
                String discountTmp = mOrderInfoVo.getDiscountPrice();
                if (discountTmp == null || discountTmp.equals("null")) {
                    price = total;
                } else {
                    price = Float.valueOf(discountTmp);
                }
                mDiscountLayout.setVisibility(View.VISIBLE);
                priceStr = CapsaUtils.getFormattedStr(this, R.string.tsp_mall_product_discount_price, (total - price));
                mDiscountTv.setText(priceStr);
                priceStr = CapsaUtils.getFormattedStr(this, R.string.tsp_mall_traffic_package_price, price);
                mTotalPriceTV.setText(priceStr);
            } else {
                priceStr = CapsaUtils.getFormattedStr(this, R.string.tsp_mall_product_discount_price, 0.0F);
                mDiscountTv.setText(priceStr);
            }

        }
    }

    protected OrderInfoVo getOrderInfoVo() {
        return mOrderInfoVo;
    }

    /**
     * Fetches the order's detail from the server and redraws the product rows from it. The order
     * number comes from orderInfo first, then from mOrderInfoVo, and the literal "null" counts as
     * missing. Nothing is requested without an access token, and a failure is only logged.
     */
    protected void getData() {

        TspCallback callback = new TspCallback() {
            @Override
            public void onTspSuccess(TspItem item) {
                CapsaTool.Logi(TAG, "Get Order Detail, OnTspSuccess");
                if (item != null) {
                    if (item instanceof TspOrderDetailVo) {
                        TspOrderDetailVo vo = (TspOrderDetailVo) item;
                        try {
                            ArrayList<TspOrderDetailInfo> infos = vo.getAdditionVoList();
                            // The new list is built completely before it is assigned. If parsing a
                            // price throws, the catch leaves orderInfo and productInfos untouched.
                            ArrayList<OrderInfo.ProductInfo> _productInfos = new ArrayList<>();
                            for (TspOrderDetailInfo detailInfo : infos) {
                                OrderInfo.ProductInfo _productInfo = new OrderInfo.ProductInfo();
                                _productInfo.setSn(detailInfo.getSn());
                                _productInfo.setPrice(Float.parseFloat(detailInfo.getPrice()));
                                _productInfo.setCount(detailInfo.getNum());
                                _productInfo.setName(detailInfo.getName());
                                _productInfo.setType(detailInfo.getType());
                                _productInfos.add(_productInfo);
                            }
                            orderInfo.setProductInfos(_productInfos);
                            CapsaTool.Logi(TAG, "Update Product Infos");
                            productInfos = _productInfos;

                            setProductPrice();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }


            @Override
            public void onTspFail(int errorCode, String errorMessage) {
                CapsaTool.Logi(TAG, "Get Order Detail, OnTspFail");
            }
        };

        String orderNo = null;
        if (orderInfo != null) {
            orderNo = orderInfo.getOrderNo();
        } else if (mOrderInfoVo != null) {
            orderNo = mOrderInfoVo.getOrderNo();
        }

        if (orderNo == null || "null".equals(orderNo)) {
            CapsaTool.Loge(TAG, "OrderNO is null");
            return;

        }

        String accessToken = getAccessToken();
        CapsaTool.Logi(TAG, "Get Order Detail");
        if (!StringUtils.isEmpty(accessToken)) {
            Header accessTokenHeader = new BasicHeader("accessToken", accessToken);
            TspService.getInstance(this).getOrderDetail(orderNo, accessTokenHeader, callback);
        } else {
            CapsaTool.Loge(TAG, "AccessToken is null");
        }
    }

    /**
     * Removes the rows drawn earlier by always taking index 1, once per shown row, and then
     * inserts the current rows and recomputes the plain sum. The discount text is not changed
     * here.
     */
    private void setProductPrice() {
        int count = productInfos.size();
        // 增加产品信息
        for (int i = 0; i < mShownProductCount; i++) {
            mProductContainer.removeViewAt(1);
        }
        for (int i = 0; i < count; i++) {
            mProductContainer.addView(getOrderItemView(i), i + 1);
        }
        mShownProductCount = count;

        // 设置总价
        float totalPrice = 0;
        for (int i = 0; i < count; i++) {
            OrderInfo.ProductInfo info = productInfos.get(i);
            totalPrice += info.getCount() * info.getPrice();
        }
        String priceStr = CapsaUtils.getFormattedStr(this, R.string.tsp_mall_traffic_package_price, totalPrice);
        mTotalPriceTV.setText(priceStr);
    }

    /**
     * Inflates one row with the container as parent but does not attach it; the caller adds it at
     * a chosen index.
     */
    protected View getOrderItemView(int position) {
        OrderInfo.ProductInfo item = productInfos.get(position);
        View convertView = LayoutInflater.from(this).inflate(
                R.layout.layout_mall_pay_product_item, mProductContainer, false);

        TextView mProductName = (TextView) convertView.findViewById(R.id.mall_pay_item_product_name);
        TextView mProductCount = (TextView) convertView.findViewById(R.id.mall_pay_item_product_count);
        TextView mProductPrice = (TextView) convertView.findViewById(R.id.mall_pay_item_product_price);

        mProductName.setText(item.getName());
        mProductCount.setText("x " + item.getCount());

        float price = item.getCount() * item.getPrice();
        // A zero line total, from a free item or a zero count, leaves the price view with whatever
        // text the row layout defines.
        if (price != 0) {
            String priceStr = CapsaUtils.getFormattedStr(this, R.string.tsp_mall_traffic_package_price, price);
            mProductPrice.setText(priceStr);
        }

        return convertView;
    }

    /**
     * Takes the name and phone from the logged-in user and also writes them into addressInfo, so
     * later order submissions send these values instead of the intent's. A null value leaves both
     * the view and addressInfo unchanged, and the address view is always hidden.
     */
    protected void setReceiverInfoFromUserInfo() {
        TspUserInfoItem userInfo = CommonApplication.getInstance().getTspUserInfoItem();
        String phoneNumber = userInfo.getMobileNumber();
        String realName = userInfo.getRealName();
        if (realName != null) {
            mReceiverName.setText(realName);
            if (addressInfo != null) {
                addressInfo.setReceiverName(realName);
            }
        }

        if (phoneNumber != null) {
            mREceiverPhone.setText(phoneNumber);
            if (addressInfo != null) {
                addressInfo.setPhoneNum(phoneNumber);
            }
        }

        mReceiverAddress.setVisibility(View.GONE);
    }


    /**
     * Collects payment parameters from the current productInfos in one pass of invoke(). Call
     * invoke() before any getter, since all fields are null or zero until then.
     */
    protected class AliPayRequestParams {
        private HashMap<String, Integer> map;
        private String type;
        private float totalPrice;
        private String productName;

        public HashMap<String, Integer> getMap() {
            return map;
        }

        public String getType() {
            return type;
        }

        public float getTotalPrice() {
            return totalPrice;
        }

        public String getProductName() {
            return productName;
        }

        /**
         * The map goes from sn to count, so a repeated sn keeps only the last count. type ends up
         * as the last product's type. The names are joined with ";" and the trailing separator is
         * cut with length - 1, so the list must not be empty. Example: products "A" and "B" give
         * "A;B".
         */
        public AliPayRequestParams invoke() {
            map = new HashMap<>();
            StringBuilder sbStr = new StringBuilder();
            type = null;
            totalPrice = 0;
            for (OrderInfo.ProductInfo item : productInfos) {
                map.put(item.getSn(), item.getCount());
                sbStr.append(item.getName()).append(";");
                totalPrice += item.getCount() * item.getPrice();
                type = item.getType();
            }
            productName = sbStr.substring(0, sbStr.length() - 1);
            return this;
        }
    }

    /**
     * Builds request parameters for a traffic order. The product name is URL-encoded as UTF-8 both
     * for the URL and for the parameter, and address fields are trimmed when they are not null.
     */
    private CapsaRequestParams genereateOrderParams() {
        AliPayRequestParams aliPayRequestParams = new AliPayRequestParams().invoke();

        String productName = aliPayRequestParams.getProductName();
        try {
            productName = URLEncoder.encode(productName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String type = aliPayRequestParams.getType();

        HashMap<String, Integer> map = aliPayRequestParams.getMap();

        float totalPrice = aliPayRequestParams.getTotalPrice();

        String url = TspConfig.getTspTrafficOrderUrl(productName);
        String vin = CapsaUtils.getVin(this);
        String address = addressInfo.getDetailAddress();

        if (address != null) {
            address = address.trim();
        }

        String district = addressInfo.getDistrict();

        if (district != null) {
            district = district.trim();
        }

        // orderInfo.getAddressInfo() is the same object that parserIntent stored in addressInfo,
        // so the receiver name matches what setReceiverInfoFromUserInfo wrote.
        String receiveName = orderInfo.getAddressInfo().getReceiverName();
        if (receiveName != null) {
            receiveName = receiveName.trim();
        }
        String phoneNum = addressInfo.getPhoneNum();
        if (phoneNum != null) {
            phoneNum = phoneNum.trim();
        }

        CapsaRequestParams requestParams = new CapsaRequestParams.Builder(url, getAccessToken())
                .receiverAddress(address)
                .receiverDistrict(district)
                .receiverName(receiveName)
                .receiverPhone(phoneNum).orderType(type)
                .snAndCount(map).vin(vin)
                .productName(productName)
                .totalPrice(totalPrice)
                .build();
        CapsaTool.Logi(TAG, "Generate Order Params, ReceiverName = " + receiveName
                        + ", District = " + district + ", Address = " + address + ", PhoneNum = " + phoneNum
                        + ", TotalPrice = " + totalPrice
        );
        return requestParams;
    }

    /**
     * Builds a new server order object from orderInfo's products. The local productInfos shadows
     * the field, but the total below is still computed from the field through AliPayRequestParams.
     */
    protected void submitTrafficOrder() {
        List<OrderInfo.ProductInfo> productInfos = orderInfo.getProductInfos();

        List<com.lanvevik.mrn.tsp.jsondata.OrderInfo> orderInfoList = new ArrayList<>();
        for (OrderInfo.ProductInfo productInfo : productInfos) {
            com.lanvevik.mrn.tsp.jsondata.OrderInfo orderInfo = new com.lanvevik.mrn.tsp.jsondata.OrderInfo();
            orderInfo.setProductName(productInfo.getName());
            orderInfo.setProductType(productInfo.getProductType());
            orderInfo.setProductId(productInfo.getSn());
            orderInfo.setUnitPrice(String.valueOf(productInfo.getPrice()));
            orderInfo.setNum(productInfo.getCount());
            // This constant is written after the product's own type, so the constant is the value
            // that gets sent.
            orderInfo.setProductType("ff80808151384e560151384fb98f0000");
            orderInfoList.add(orderInfo);
        }

        AliPayRequestParams aliPayRequestParams = new AliPayRequestParams().invoke();


        mOrderInfoVo = new OrderInfoVo();
        mOrderInfoVo.setOrderInfoList(orderInfoList);
        mOrderInfoVo.setVincode(application.getTspUserInfoItem().getVin());
        String totalPrice = String.valueOf(aliPayRequestParams.getTotalPrice());
        mOrderInfoVo.setTotalPrice(totalPrice);
        // The subject is the first product's name, which requires at least one product.
        mOrderInfoVo.setSubject(productInfos.get(0).getName());

        mOrderInfoVo.setUser_id(getTspUserId());
        mOrderInfoVo.setReceiverName(addressInfo.getReceiverName());
        mOrderInfoVo.setReceiverDistrict(addressInfo.getDistrict());
        mOrderInfoVo.setReceiverPhone(addressInfo.getPhoneNum());
        mOrderInfoVo.setReceiverAddress(addressInfo.getDetailAddress());
        mOrderInfoVo.setOrderSource("APP");
        mOrderInfoVo.setPayWay("2");
        mOrderInfoVo.setMobileAppId("android");

        if (invType != null && invName != null) {
            mOrderInfoVo.setInvType(invType);
            mOrderInfoVo.setInvName(invName);
        }

        // On success the Alipay call uses the server's pay order number and the undiscounted total
        // from mOrderInfoVo. On failure the pay button hook runs again and a do-not-resubmit toast
        // is shown.
        TspService.getInstance(this).createMallProductOrder(getAccessToken(), mOrderInfoVo, new TspCallback() {
            @Override
            public void onTspSuccess(TspItem item) {
                CapsaTool.Logi(TAG, "Submit Product Order, OnTspSuccess");
                TspProductOrderItem tspProductItem = ((TspProductOrderItem) item);
                String orderNO = tspProductItem.getPayOrderNo();
                String productName = mOrderInfoVo.getOrderInfoList().get(0).getProductName();
                float totalPrice = Float.valueOf(mOrderInfoVo.getTotalPrice());
                CapsaTool.Logi(TAG, "OrderNO = " + orderNO + ", ProductName = "
                        + productName + ", totalPrice = " + totalPrice);
                aliPay(orderNO, productName, totalPrice);
            }

            @Override
            public void onTspFail(int errorCode, String errorMessage) {
                CapsaTool.Logi(TAG, "Submit Product Order, OnTspFail");
                enableAlipayButton();
                CapsaUtils.showToast(CapsaMallOrderActivity.this, R.string.map_update_do_not_commit_repeatly);
            }
        });

    }

    /**
     * Set in parserIntent from the matching payment order entry, and copied into the order object
     * only when both are non-null.
     */
    protected String invType;
    protected String invName;
    /**
     * Completes the server order object that came with the intent by adding the receiver fields,
     * the pay method and any invoice data, then submits it. Without that object, no request is
     * made and a data-exception toast is shown.
     */
    protected void submitProductOrder() {
        CapsaTool.Logi(TAG, "Submit Product Order");
        if (mOrderInfoVo != null) {

            mOrderInfoVo.setReceiverName(addressInfo.getReceiverName());
            mOrderInfoVo.setReceiverDistrict(addressInfo.getDistrict());
            mOrderInfoVo.setReceiverPhone(addressInfo.getPhoneNum());
            mOrderInfoVo.setReceiverAddress(addressInfo.getDetailAddress());
            mOrderInfoVo.setPayWay("2");
            mOrderInfoVo.setMobileAppId("android");

            if (invType != null && invName != null) {
                mOrderInfoVo.setInvType(invType);
                mOrderInfoVo.setInvName(invName);
            }

            TspService.getInstance(this).createMallProductOrder(getAccessToken(), mOrderInfoVo, new TspCallback() {
                @Override
                public void onTspSuccess(TspItem item) {
                    CapsaTool.Logi(TAG, "Submit Product Order, OnTspSuccess");
                    TspProductOrderItem tspProductItem = ((TspProductOrderItem) item);
                    String orderNO = tspProductItem.getPayOrderNo();
                    String productName = mOrderInfoVo.getOrderInfoList().get(0).getProductName();
                    // The amount due is the discount price when one exists, otherwise the total.
                    // Example: total "50" with discount "0" gives 0, so payZero runs with the
                    // server's order number instead of going to Alipay with the pay order number.
                    String discountTmp = mOrderInfoVo.getDiscountPrice();
                    if (discountTmp == null || discountTmp.equals("null")) {
                        discountTmp = mOrderInfoVo.getTotalPrice();
                    }
                    float totalPrice = Float.valueOf(discountTmp);
                    CapsaTool.Logi(TAG, "OrderNO = " + orderNO + ", ProductName = "
                            + productName + ", totalPrice = " + totalPrice);

                    if (totalPrice == 0) {
                        payZero(tspProductItem.getOrderNo());
                    } else {
                        aliPay(orderNO, productName, totalPrice);
                    }
                }

                @Override
                public void onTspFail(int errorCode, String errorMessage) {
                    CapsaTool.Logi(TAG, "Submit Product Order, OnTspFail");
                    enableAlipayButton();
                    CapsaUtils.showToast(CapsaMallOrderActivity.this, R.string.map_update_do_not_commit_repeatly);
                }
            });

        } else {
            enableAlipayButton();
            CapsaUtils.showToast(this, R.string.data_exception);
        }
    }

    /**
     * Does nothing in this class. It is called with productInfos after each confirmed payment, so
     * an override runs exactly then.
     */
    protected void deleteShoppingCart2DB(List<OrderInfo.ProductInfo> list) {
    }

    /**
     * Marks a zero-amount order as paid by sending its DES-encrypted order number to the
     * order-state URL. Exceptions during encryption or request setup are only printed, and no
     * callback runs.
     */
    public void payZero(final String orderNO) {
        try {
            String desEncryOrderNo = DESEncryption.encrypt(orderNO);
            CapsaRequestParams requestParams = new CapsaRequestParams.Builder(TspConfig.getModifyTrafficOrderStateUrl(),
                    getAccessToken())
                    .orderNo(desEncryOrderNo).build();

            TspService.getInstance(this).successTrafficOrder(requestParams, new TspCallback() {
                @Override
                public void onTspSuccess(TspItem item) {
                    CapsaTool.Logi(TAG, "payZero(), OnTspSuccess");
                    enableAlipayButton();
                    deleteShoppingCart2DB(productInfos);
                    // Count for 0 pay
                    if (productInfos != null) {
                        for (int i = 0; i < productInfos.size(); i++) {
                            OrderInfo.ProductInfo info = productInfos.get(i);
                            // Lines built without an sn (map upgrade, combo) count as a 0-yuan purchase.
                            String sn = String.valueOf(info.getSn());
                            // Each product line is matched by the first SN marker its sn contains,
                            // in this order, and goes to the matching analytics counter with its
                            // count.
                            if (sn.contains("SN001")) {
                                CommonApplication.getInstance().getCapsaCountly().recordBuySuccess100M(info.getCount());
                            } else if (sn.contains("SN002")) {
                                CommonApplication.getInstance().getCapsaCountly().recordBuySuccess200M(info.getCount());
                            } else if (sn.contains("SN003")) {
                                CommonApplication.getInstance().getCapsaCountly().recordBuySuccess300M(info.getCount());
                            } else if (sn.contains("SN004")) {
                                CommonApplication.getInstance().getCapsaCountly().recordBuySuccess500M(info.getCount());
                            } else if (sn.contains("SN005")) {
                                CommonApplication.getInstance().getCapsaCountly().recordBuySuccess1G(info.getCount());
                            } else {
                                CommonApplication.getInstance().getCapsaCountly().record0YuanPay();
                            }
                        }
                    }

                    // The invoice flow starts only when the receipt flag is set. It runs
                    // asynchronously while the success screen opens right away.
                    if (CapsaUtils.getNeedReceipt(CapsaMallOrderActivity.this)) {
                        CapsaTool.Logi(TAG, "Need Receipt");
                        getInvAmount();
                    } else {
                        CapsaTool.Logi(TAG, "Not Need Receipt");
                    }
                    startActivity(new Intent(CapsaMallOrderActivity.this, CapsaPaySuccessActivity.class));
                    // Resets the retry guard so that a later busy result can trigger one automatic
                    // retry again.
                    count = 0;

                }

                @Override
                public void onTspFail(int errorCode, String errorMessage) {
                    CapsaTool.Logi(TAG, "payZero(), OnTspFail");
                    enableAlipayButton();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Remembers the order number and fee so the retry handler can repeat this exact payment. The
     * subject is capped at 68 characters while the body keeps the full text; for example, an
     * 80-character name gives a 68-character subject and an 80-character body.
     */
    public void aliPay(String outTradeNo, String subjects, float fee) {
        CapsaTool.Logi(TAG, "AliPay Order, OrderNo = " + outTradeNo + ", TotalPrice = " + fee);
        mLastPayOrderNo = outTradeNo;
        mLastPayFee = fee;
        String body = subjects;
        String subject = body;
        if (body.length() > 68) {
            subject = body.substring(0, 68);
        }

        String orderInfoStr = TspTrafficOrder.getOrderInfo(outTradeNo, subject, body, fee);
        String sign = sign(orderInfoStr);
        if (sign == null) {
            // No signature, no payment: the order stays unpaid.
            enableAlipayButton();
            showToast(R.string.pay_failure);
            return;
        }
        // Only the signature is URL-encoded; orderInfoStr is added to payInfo as it is.
        try {
             /*
              * 仅需对sign 做URL编码
              */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /*
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfoStr + "&sign=\"" + sign + "\"&"
                + CapsaUtils.getSignType();
        CapsaTool.Logi(TAG, "Submit Order PayInfo = " + payInfo);

        // PayTask.pay runs in doInBackground on a worker thread, and onPostExecute handles its
        // result string back on the main thread.
        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... param) {
                String parm = param[0];
                PayTask alipay = new PayTask(CapsaMallOrderActivity.this);
                String result = alipay.pay(parm);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {

                // Runs before the status is checked, so the button hook fires on every outcome,
                // including exceptions thrown while parsing the result.
                enableAlipayButton();

                try {
                    CapsaTool.Logi(TAG, "Pay Result = " + result);
                    PayResult payResult = new PayResult(result);
                    String resultStatus = payResult.getResultStatus();
                    // Only "9000" takes the success path: the cart hook, per-product analytics,
                    // the optional invoice flow and the success screen.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        deleteShoppingCart2DB(productInfos);

                        //for Count
                        if (productInfos != null) {
                            for (int i = 0; i < productInfos.size(); i++) {
                                OrderInfo.ProductInfo info = productInfos.get(i);
                                String sn = String.valueOf(info.getSn());
                                if (sn.contains("SN001")) {
                                    CommonApplication.getInstance().getCapsaCountly().recordBuySuccess100M(info.getCount());
                                } else if (sn.contains("SN002")) {
                                    CommonApplication.getInstance().getCapsaCountly().recordBuySuccess200M(info.getCount());
                                } else if (sn.contains("SN003")) {
                                    CommonApplication.getInstance().getCapsaCountly().recordBuySuccess300M(info.getCount());
                                } else if (sn.contains("SN004")) {
                                    CommonApplication.getInstance().getCapsaCountly().recordBuySuccess500M(info.getCount());
                                } else if (sn.contains("SN005")) {
                                    CommonApplication.getInstance().getCapsaCountly().recordBuySuccess1G(info.getCount());
                                } else {
                                    // In this path, a line that matches no SN marker is recorded
                                    // as a map upgrade, while payZero records the same case as a
                                    // zero-amount pay.
                                    CommonApplication.getInstance().getCapsaCountly().recordMapUpgrade();
                                }
                            }
                        }


                        if (CapsaUtils.getNeedReceipt(CapsaMallOrderActivity.this)) {
                            CapsaTool.Logi(TAG, "Need Receipt");
                            getInvAmount();
                        } else {
                            CapsaTool.Logi(TAG, "Not Need Receipt");
                        }
                        startActivity(new Intent(CapsaMallOrderActivity.this, CapsaPaySuccessActivity.class));
                        count = 0;
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast(R.string.pay_result_confirming);
                            count = 0;
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            showToast(R.string.pay_cancel);
                            count = 0;
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            showToast(R.string.pay_busy);
                            // Retry the payment once through the delay handler
                            if (delayToPayHandle != null) {
                                delayToPayHandle.sendEmptyMessageDelayed(0, 50);
                            }
                        } else {
                            showToast(R.string.pay_failure);
                            count = 0;
                        }

                        Class[] cs = {
                                CapsaMallProductListActivity.class,
                                CapsaMallProductDetailActivity.class,
                                CapsaMallCategoryActivity.class,
                                CapsaMallCartActivity.class,
                                CapsaMallSearchActivity.class,
                                CapsaMallCommentListActivity.class,
                                CapsaMallPayActivity.class,
                                CapsaMallOrderDetailActivity.class
                        };
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                super.onPostExecute(result);
            }

        };

        asyncTask.execute(payInfo);
    }

    /**
     * Empty in this class, and called at every point where a payment attempt ends, whether it
     * succeeded, failed or was retried, so an override runs at each of them.
     */
    public void enableAlipayButton() {

    }

    /**
     * Returns the signature from CapsaUtils.sign; aliPay treats a null result as a failed payment.
     */
    public String sign(String content) {
        return CapsaUtils.sign(content, "YOUR_ALIPAY_RSA_PRIVATE_KEY");
    }

    /**
     * Created in initDelayToPay during onCreate; aliPay checks it for null before posting a retry.
     */
    private Handler delayToPayHandle = null;
    /**
     * The retry guard: 0 allows one automatic retry and 1 blocks it. Most final payment results
     * set it back to 0.
     */
    private int count = 0;
    /**
     * The number of product rows currently in the container after its first child; setProductPrice
     * uses it to remove exactly the rows drawn earlier.
     */
    private int mShownProductCount = 0;
    private String mLastPayOrderNo;
    private float mLastPayFee;

    /**
     * Asks the server for the invoice amount for the vehicle's VIN. Only a response code of 200
     * leads on to CreateInvioce. Any other code logs the server message, and a network failure is
     * only logged.
     */
    private void getInvAmount() {

        String vin = application.getTspUserInfoItem().getVin();

        TspCallback callback = new TspCallback() {
            @Override
            public void onTspSuccess(TspItem tspItem) {
                CapsaTool.Logi(TAG, "Get InvAmount, OnTspSuccess");
                if (tspItem != null) {
                    if (tspItem instanceof TspInvAmountVo) {
                        TspInvAmountVo vo = (TspInvAmountVo) tspItem;
                        if (vo.getCode() == 200) {
                            try {
                                String invAmount = vo.getAmount();
                                String orderNo = vo.getOrderNo();
                                // The address is the district and the detail address joined with
                                // no separator. The invoice name and type come from
                                // CapsaMallReceiptActivity's static fields, not from this class's
                                // invType and invName.
                                String address = addressInfo.getDistrict() + addressInfo.getDetailAddress();
                                String invName = CapsaMallReceiptActivity.sInvoiceName;
                                int invType = CapsaMallReceiptActivity.sInvoiceType;
                                CreateInvioce(invAmount, invType, invName, address, orderNo);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            CapsaTool.Logi(TAG, "Get InvAmount, Msg = " + vo.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onTspFail(int errorCode, String errorMessage) {
                CapsaTool.Logi(TAG, "Get InvAmount, OnTspFail");
            }
        };

        String accessToken = getAccessToken();
        CapsaTool.Logi(TAG, "Get InvAmount");
        if (!StringUtils.isEmpty(accessToken)) {
            Header accessTokenHeader = new BasicHeader("accessToken", accessToken);
            TspService.getInstance(this).getInvAmount(vin, accessTokenHeader, callback);
        } else {
            CapsaTool.Loge(TAG, "AccessToken is null");
        }

    }

    /**
     * Wraps one invoice item in TspInvoiceInfo, serializes it with Gson and posts the JSON with an
     * accessToken header. The recId parameter receives the address string built in getInvAmount.
     */
    private void CreateInvioce(String invAmount, int invType, String invName, String recId, String orderNo) {

        String url = TspConfig.getTspCreateInvoice();
        String vin = application.getTspUserInfoItem().getVin();
        TspInvoiceInfo invoiceInfo = new TspInvoiceInfo();
        TspInvoiceItem invoiceItem = new TspInvoiceItem();
        invoiceItem.setInvAmount(invAmount);
        invoiceItem.setInvType(invType);
        invoiceItem.setInvName(invName);
        invoiceItem.setRecId(recId);
        invoiceItem.setVin(vin);
        invoiceItem.setOrderNo(orderNo);

        invoiceInfo.setInvoiceInfo(invoiceItem);

        Gson gson = new Gson();
        String json = gson.toJson(invoiceInfo);
        CapsaTool.Logi(TAG, "Create Invioce Json = " + json);
        // The token here comes from CapsaUtils using the application context, not from
        // getAccessToken() as in the other requests.
        String accessToken = CapsaUtils.getAccessToken(getApplicationContext());
        if (!StringUtils.isEmpty(accessToken)) {

            Header accessTokenHeader = new BasicHeader("accessToken", accessToken);
            CapsaTool.Logi(TAG, "Create Invioce");
            TspPostRequest<TspCreateInvoiceResponseItem> postRequest
                    = new TspPostRequest<TspCreateInvoiceResponseItem>(
                    new TspCallback() {
                        @Override
                        public void onTspSuccess(TspItem tspItem) {
                            CapsaTool.Logi(TAG, "Create Invioce, OnTspSuccess");
                            // The invoice is counted in analytics only after the server accepts
                            // it; a failure is only logged.
                            CommonApplication.getInstance().getCapsaCountly().recordInvoice();

                        }

                        @Override
                        public void onTspFail(int errorCode, String errorMessage) {
                            CapsaTool.Logi(TAG, "Create Invioce, OnTspFail");
                        }
                    },
                    url, new Header[]{accessTokenHeader}, json
            ) {

            };

            postRequest.sendPostRequest();

        } else {
            CapsaTool.Loge(TAG, "AccessToken is null");
        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread running onCreate, so retries call
     * aliPay on the main thread.
     */
    private void initDelayToPay() {

        delayToPayHandle = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                if (count == 0) {
                    CapsaTool.Logi(TAG, "Ali Pay Again");
                    String orderNo = mLastPayOrderNo;
                    // The retry reuses the stored order number and fee but rebuilds the name from
                    // all current products joined by ";", so its subject can differ from the first
                    // attempt's.
                    AliPayRequestParams aliPayRequestParams = new AliPayRequestParams().invoke();
                    String productName = aliPayRequestParams.getProductName();
                    float totalPrice = mLastPayFee;
                    aliPay(orderNo, productName, totalPrice);
                    count = 1;
                }


            }

        };

    }


}
