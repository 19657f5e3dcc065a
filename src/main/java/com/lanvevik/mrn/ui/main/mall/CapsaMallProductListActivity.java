/*
 * Shows one list of products in a grid, chosen from whichever list arrived in the intent extras,
 * and opens the detail screen for a tapped item. parserInent fills up to three lists. showContent
 * then picks the first non-null one in the order traffic packages, products, combos, each with its
 * own adapter and action-bar title. Search mode replaces the title and shows a result count. The
 * action-bar button opens the shopping cart.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.jsondata.ProductInfo;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.ui.main.CapsaComboAdapter;
import com.lanvevik.mrn.ui.main.CapsaProductAdapter;
import com.lanvevik.mrn.ui.main.CapsaStoreAdapter;
import com.lanvevik.mrn.ui.view.TextDrawerView;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表界面
 */
public class CapsaMallProductListActivity extends CapsaActivity implements
        CapsaAdapter.ICapsaAdapterCallback<ProductInfo>,
        AdapterView.OnItemClickListener {

    private final String TAG = CapsaMallProductListActivity.class.getSimpleName();

    /**
     * Only one list is displayed even when several are supplied; showContent sets the precedence.
     */
    public static final String ARG_TRAFFIC_PACKAGE_LIST = "arg_traffic_package_list";
    public static final String ARG_PRODUCT_LIST = "arg_product_list";
    public static final String ARG_RENEW_PLAN_LIST = "arg_combo_list";
    public static final String ARG_IS_SEARCH = "arg_is_search";

    private TextDrawerView mTextDrawerView;

    private TextView mSearchCount;

    private GridView mGridView;
    private CapsaStoreAdapter mAdapter;
    private CapsaProductAdapter mProductAdapter;
    private CapsaComboAdapter mComboAdapter;

    private ArrayList<ProductInfo> trafficPackages;

    private ArrayList<ProductInfo> mProductList;
    private ArrayList<ProductInfo> mComboList;

    private boolean mIsSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_product_list);
        // Default title for the traffic-package case; showContent replaces it for the other lists
        // and for search.
        setActionBarTitle(R.string.tsp_store_traffic_plan);
        parserInent();
        initView();
        showContent();
        CapsaTool.Logi(TAG, "OnCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        CapsaTool.Logi(TAG, "OnResume");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        CapsaTool.Logi(TAG, "OnDestroy");
    }

    /**
     * 解析Intent
     */
    @SuppressWarnings("unchecked")
    private void parserInent() {
        Bundle bundle = getIntent().getExtras();
        try {
            // Each list is read on its own; an absent extra leaves its field null.
            Serializable serializable = bundle.getSerializable(ARG_TRAFFIC_PACKAGE_LIST);
            if (serializable != null) {
                trafficPackages = (ArrayList<ProductInfo>) serializable;
            }

            serializable = bundle.getSerializable(ARG_PRODUCT_LIST);
            if (serializable != null) {
                mProductList = (ArrayList<ProductInfo>) serializable;
            }

            serializable = bundle.getSerializable(ARG_RENEW_PLAN_LIST);
            if (serializable != null) {
                mComboList = (ArrayList<ProductInfo>) serializable;
            }

        } catch (Exception e) {
            // An exception skips the remaining lookups and is only printed, so the later lists
            // stay null.
            e.printStackTrace();
        }
        // Read outside the try, so it is set even if a list lookup failed; it is false when the
        // extra is absent.
        mIsSearch = bundle.getBoolean(ARG_IS_SEARCH);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        mTextDrawerView = (TextDrawerView) findViewById(R.id.common_actionbar_button);
        mTextDrawerView.setVisibility(View.VISIBLE);
        mTextDrawerView.setImageDrawable(getResources().getDrawable(R.drawable.mall_tab_shoppingcart_selector));
        mTextDrawerView.setOnClickListener(this);

        mSearchCount = (TextView) findViewById(R.id.mall_search_result_find_textview);

        mGridView = (GridView) findViewById(R.id.tsp_mall_product_list_gridview);
        // Taps on every adapter type are routed to onItemClick.
        mGridView.setOnItemClickListener(this);
    }

    /**
     * 显示内容
     */
    private void showContent() {
        if (trafficPackages != null) {
            // Each adapter is created only once, so calling showContent again keeps the existing
            // adapter.
            if (mAdapter == null) {
                mAdapter = new CapsaStoreAdapter(this, 1, 0, trafficPackages, this);
                mGridView.setAdapter(mAdapter);
            }
        } else if (mProductList != null) {
            setActionBarTitle(R.string.tsp_store_map_plan);
            if (mProductAdapter == null) {
                mProductAdapter = new CapsaProductAdapter(this, true, mProductList);
                mGridView.setAdapter(mProductAdapter);
            }
        } else if (mComboList != null) {
            setActionBarTitle(R.string.tsp_store_renew_plan);
            if (mComboAdapter == null) {
                mComboAdapter = new CapsaComboAdapter(this, true, mComboList);
                mGridView.setAdapter(mComboAdapter);
            }
        }
        // The count view stays hidden unless this is a search.
        int visible = View.GONE;
        if (mIsSearch) {
            visible = View.VISIBLE;
            setActionBarTitle(R.string.navigation_search_result);
            // The search count always comes from mProductList, whichever list is shown; e.g. 4
            // products gives the count text with 4.
            String text = getString(R.string.tsp_mall_search_product_count, mProductList.size());
            mSearchCount.setText(text);
        }
        mSearchCount.setVisibility(visible);
    }

    /**
     * Adapter deletion callback; nothing is done here.
     */
    @Override
    public void onDataDeleted(List<ProductInfo> datas) {
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_actionbar_button:
                CapsaUtils.startShoppingCartActivity(this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row id is cast to int and used as the index into trafficPackages, e.g. id 2 picks
        // the third package. That package is then sent to the detail screen under its
        // ARG_PRODUCT_DETAIL key.
        ProductInfo productDetail = trafficPackages.get((int) id);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CapsaMallProductDetailActivity.ARG_PRODUCT_DETAIL, productDetail);
        CapsaUtils.startMallProductDetailActivity(this, bundle);
    }
}
