/*
 * Shows one product passed in through the intent extras, loads its comments, and lets the user
 * pick a quantity and add the product to the local shopping cart. onCreate runs its steps in a
 * fixed order: parserIntent must run first because initTitle, getData and showContent all read
 * trafficPackage, and initView must come before getData and showContent because they write into
 * the bound views. The comment count is filled in later by the service callback, and the fetched
 * comments are kept for the comment screen. The quantity lives only in the count TextView, which
 * the plus and minus buttons and the cart save all read. Cart saves run on an executor and report
 * back through mHandler.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.jsondata.ProductCommentInfo;
import com.lanvevik.mrn.tsp.jsondata.ProductInfo;
import com.lanvevik.mrn.tsp.jsondata.TspProductCommentInfos;
import com.lanvevik.mrn.tsp.jsondata.TspShoppingCartItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.view.TextDrawerView;
import com.lanvevik.mrn.util.CapsaRequestParams;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 流量商品详情
 */
public class CapsaMallProductDetailActivity extends CapsaActivity {

    private final String TAG = CapsaMallProductDetailActivity.class.getSimpleName();

    /**
     * Extras key for the ProductInfo. The list screen uses it to open this screen, and the
     * evaluation click reuses it when forwarding the product to the comment screen.
     */
    public static final String ARG_PRODUCT_DETAIL = "arg_product_detail";

    private TextDrawerView mTextDrawer;     //购物车

    private Button mPlusButton;             //增加流量Button
    private Button mMinusButton;            //减少流量Button
    private TextView mProductCount;         //流量数量

    private TextView mEvaluationCount;      //评论数量
    private RelativeLayout mEvaluationContainer;

    private Button mAddShoppingCart;        //加入购物车

    private TextView mPackageName;
    private TextView mPackageSize;

    private TextView mStock;
    private TextView mPrice;

    private TextView mTrafficPackageName;
    private TextView mTrafficPackageSize;
    private TextView mDesc;                 //描述

    /**
     * Product shown by this screen. It is never null after parserIntent, which puts in an empty
     * ProductInfo when the extra is missing.
     */
    private ProductInfo trafficPackage;

    /**
     * 评论列表
     */
    private ArrayList<ProductCommentInfo> commentInfoList = new ArrayList<ProductCommentInfo>();

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and
     * handleMessage runs there. what 0 means the cart save succeeded and shows a toast; any other
     * value only closes the progress dialog opened in putShoppingCart.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                showToast(R.string.tsp_mall_product_detail_added_cart);
            }
            // Closed for both outcomes, so the progress dialog never stays up after a save
            // attempt.
            TspUtils.closeProgressDialog();
        }
    };
    private ExecutorService executorService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CapsaTool.Logi(TAG, "OnCreate");
        setContentView(R.layout.activity_mall_product_detail);
        // Cached pool used by putShoppingCart for database writes; onDestroy shuts it down.
        executorService = Executors.newCachedThreadPool();
        parserIntent();
        initView();
        initTitle();
        getData();
        showContent();
    }


    private void initTitle() {
        // Title is the size text followed by the product name, joined with no separator.
        setTitle(trafficPackage.getSize() + trafficPackage.getProductName());
    }

    /**
     * 解析Intent传进来的参数
     */
    private void parserIntent() {
        Bundle bundle = getIntent().getExtras();
        trafficPackage = (ProductInfo) bundle.getSerializable(ARG_PRODUCT_DETAIL);
        if (trafficPackage == null) {
            trafficPackage = new ProductInfo();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTextDrawer = (TextDrawerView) findViewById(R.id.common_actionbar_button);
        mTextDrawer.setImageDrawable(getResources().getDrawable(R.drawable.mall_tab_shoppingcart_selector));
        mTextDrawer.setOnClickListener(this);
        mTextDrawer.setVisibility(View.VISIBLE);

        mPackageName = (TextView) findViewById(R.id.mall_product_detail_banner_name);
        mPackageSize = (TextView) findViewById(R.id.mall_product_detail_banner_szie);

        mStock = (TextView) findViewById(R.id.mall_product_detail_stock);
        mPrice = (TextView) findViewById(R.id.mall_product_detail_price);

        mTrafficPackageName = (TextView) findViewById(R.id.mall_product_detail_name);
        mTrafficPackageSize = (TextView) findViewById(R.id.mall_product_detail_size);
        mDesc = (TextView) findViewById(R.id.mall_product_detail_desc);

        mProductCount = (TextView) findViewById(R.id.mall_product_detail_count);
        mPlusButton = (Button) findViewById(R.id.mall_product_detail_plus);
        mMinusButton = (Button) findViewById(R.id.mall_product_detail_minus);
        mPlusButton.setOnClickListener(this);
        mMinusButton.setOnClickListener(this);

        mEvaluationCount = (TextView) findViewById(R.id.mall_product_detail_evaluation_count);
        mEvaluationContainer = (RelativeLayout) findViewById(R.id.mall_product_detail_evaluation_container);
        mEvaluationContainer.setOnClickListener(this);

        mAddShoppingCart = (Button) findViewById(R.id.mall_product_detail_add_cart);
        mAddShoppingCart.setOnClickListener(this);
    }

    /**
     * 获取后台数据
     */
    private void getData() {
        String url = TspConfig.getTspTrafficOrderCommentListurl();
        // Requests page 1 of the comments, keyed by the product id through sn. Only this first
        // page is loaded, so the count shown is the size of that page.
        CapsaRequestParams requestParams = new CapsaRequestParams.Builder(url, getAccessToken())
                .curPage(1).sn(trafficPackage.getProductId())
                .build();
        CapsaTool.Logi(TAG, "Get Traffic Comment List");
        TspService.getInstance(this).getProductCommentList(requestParams, new TspCallback() {
            @Override
            public void onTspSuccess(TspItem item) {
                CapsaTool.Logi(TAG, "Get Traffic Comment List, OnTspSuccess");
                TspProductCommentInfos tspProductCommentInfos = (TspProductCommentInfos) item;
                List<ProductCommentInfo> commentInfos = tspProductCommentInfos.getCommentInfos();
                // Clearing before addAll means a repeated success replaces the list instead of
                // appending to it.
                commentInfoList.clear();
                commentInfoList.addAll(commentInfos);
                //更新UI，显示评论数量
                if (commentInfos.size() == 0) {
                    mEvaluationCount.setText(R.string.tsp_mall_comment_empty);
                } else {
                    // The format string receives the number of comments, e.g. 3 fetched comments
                    // gives the count text with 3.
                    String countStr = getString(R.string.tsp_mall_comment_count, commentInfos.size());
                    mEvaluationCount.setText(countStr);
                }
            }

            @Override
            public void onTspFail(int errorCode, String errorMessage) {
                CapsaTool.Logi(TAG, "Get Traffic Comment List, OnTspFail");
                //更新UI，显示评论数量
                mEvaluationCount.setText(R.string.tsp_mall_comment_empty);
            }
        });
    }

    /**
     * 显示UI的内容
     */
    private void showContent() {
        // The stock label is always the fixed in-stock string; no stock value is read from the
        // product.
        mStock.setText(R.string.tsp_mall_product_detail_have_goods);
        String price;
        // The unit price is inserted into a formatted resource string.
        price = CapsaUtils.getFormattedStr(this, R.string.tsp_mall_traffic_package_price, trafficPackage.getUnitPrice());
        mPrice.setText(price);
        mTrafficPackageSize.setText(trafficPackage.getSize());
        mTrafficPackageName.setText(trafficPackage.getProductName());

        mPackageName.setText(trafficPackage.getProductName());
        mPackageSize.setText(trafficPackage.getSize());
        mDesc.setText(trafficPackage.getProductDesc());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mall_product_detail_evaluation_container://查看所有评论

                // With no comments loaded, whether the page was empty or the request failed, the
                // click does nothing.
                if (commentInfoList.size() != 0) {
                    //启动用户评论列表界面
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("arg_comment_list", commentInfoList);
                    bundle.putSerializable(CapsaMallProductDetailActivity.ARG_PRODUCT_DETAIL, trafficPackage);
                    CapsaUtils.startMallProductCommentActivity(this, bundle);
                }

                break;

            case R.id.mall_product_detail_add_cart://将商品加入购物车

                // The order of the gates matters. A user who has not renewed gets a toast, unless
                // isTUser holds, in which case the renew dialog is shown instead. Once isRenew
                // holds, isTUser no longer matters and only the control code can block. E.g.
                // isTUser true and isRenew false gives the dialog; isRenew true with code "1"
                // gives a toast; isRenew true with any other code saves to the cart.
                if(!isTUser() && !CapsaUtils.isRenew(this)){
                    showToast(R.string.only_ds_connect_service);
                    break;
                }

                if(isTUser() && !CapsaUtils.isRenew(this)){
                    showDialog();
                    break;
                }

                if ("1".equalsIgnoreCase(CapsaUtils.getControlCode(this))) {
                    showToast(R.string.combo_can_not_buy_traffic_package);
                    // return here ends onClick just as break would, since nothing follows the
                    // switch.
                    return;
                }

                putShoppingCart();
                break;

            case R.id.mall_product_detail_minus://减少购买流量数量
                updateCartCount(false);
                break;

            case R.id.mall_product_detail_plus://增加购买流量数量
                updateCartCount(true);
                break;

            case R.id.common_actionbar_button:
                CapsaUtils.startShoppingCartActivity(this);
                break;

            default:
                break;
        }
    }

    /**
     * Views of the renew prompt; both are reassigned on every showDialog call.
     */
    View mConfirmDialog;
    Dialog dialog;

    private void showDialog() {
        mConfirmDialog = getLayoutInflater().inflate(R.layout.activity_capsa_is_renew_popup, null);
        // Screen height, not width, picks the dialog width: heights up to 1280 give 350, while
        // e.g. 1920 gives 650.
        int width = CapsaUtils.getScreenHeight(this);
        width = width < 1281 ? 350 : 650;
        dialog = CommonUtil.showFullScreenDialog(this, mConfirmDialog, width, 0);
        dialog.setCanceledOnTouchOutside(true);
        // Restores full window opacity whenever the dialog goes away, whether by a button or by a
        // touch outside.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                backgroundAlpha(1f);
            }
        });
        final Button stillBuy = (Button) mConfirmDialog.findViewById(R.id.buy_still);
        Button cancelBuy = (Button) mConfirmDialog.findViewById(R.id.buy_cancel);
        stillBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dialog != null) {
                    dialog.dismiss();
                }

                // The continue button closes the prompt and opens the store screen with
                // FLAG_ACTIVITY_CLEAR_TOP.
                CapsaUtils.startStoreActivity(CapsaMallProductDetailActivity.this, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        });
        cancelBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of this activity's whole window; 1f is fully opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 更新购物车商品数量
     */
    public void updateCartCount(boolean isPlus) {
        // The quantity is parsed from the displayed text, so the view is its only store. Values
        // below 1 are never shown: at 1, minus computes 0 and the text stays 1. Plus has no upper
        // bound.
        int count = Integer.valueOf(mProductCount.getText().toString().trim());
        if (isPlus) {
            count += 1;
        } else {
            count -= 1;
        }
        if (count >= 1) {
            mProductCount.setText(String.valueOf(count));
        }
    }

    /**
     * 将商品添加到购物车数据库
     */
    public void putShoppingCart() {
        // The progress dialog is shown before the background task starts and is closed by mHandler
        // once the result message arrives.
        TspUtils.showProgressDialog(CapsaMallProductDetailActivity.this, "");
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                TspShoppingCartItem item = new TspShoppingCartItem();
                String text = mProductCount.getText().toString().trim();
                // The quantity is taken from the count view at the moment the task runs.
                item.setCount(Integer.valueOf(text));
                item.setTrafficPackage(trafficPackage);
                item.setUid(CapsaUtils.getUserId(CapsaMallProductDetailActivity.this));
                // The boolean from saveShoppingCart picks the message: true sends 0 (toast), false
                // sends 1 (dialog closed only). Each is posted 200 ms later.
                boolean flag = DBManager.getInstance().saveShoppingCart(item);
                if (flag) {
                    mHandler.sendEmptyMessageDelayed(0, 200);
                } else {
                    mHandler.sendEmptyMessageDelayed(1, 200);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running save and drops queued ones; the field is then set to
        // null.
        executorService.shutdownNow();
        executorService = null;
        CapsaTool.Logi(TAG, "OnDestroy");
    }
}
