/*
 * Lets the user search mall products by keyword, suggesting matches from their stored search
 * history as they type. onResume reloads the history from DBManager. The text watcher set up in
 * initView filters that history into searchItems, which the one adapter created in showContent
 * displays. Pressing Enter, tapping the search icon or picking a suggestion all lead to search.
 * search stores the keyword, requests the product list and opens the product list screen with the
 * results, or with an empty list on failure.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.jsondata.ProductInfo;
import com.lanvevik.mrn.tsp.jsondata.TspProductItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.common.CapsaEditTextListener;
import com.lanvevik.mrn.ui.navigation.CapsaNavigationSearchAdapter;
import com.lanvevik.mrn.util.CapsaRequestParams;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;
import com.lanvevik.mrn.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CapsaMallSearchActivity extends CapsaActivity implements AdapterView.OnItemClickListener {
    private final String TAG = CapsaMallSearchActivity.class.getSimpleName();

    private EditText mSearchEditText;
    private ListView mSearchListView;
    private ImageView mSearchImageView;

    private CapsaNavigationSearchAdapter mSearchAdapter;

    /**
     * Full keyword history for this user. It is replaced on every resume and read only by the text
     * watcher's filter.
     */
    private List<String> historySearchItems = new ArrayList<String>();
    /**
     * Backing list of the adapter. It is cleared and refilled in place and never reassigned,
     * because the adapter holds this exact instance.
     */
    private List<String> searchItems = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_search);

        setActionBarTitle(R.string.tsp_mall_search_product);
        initView();
        showContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TspUtils.showProgressDialog(this, "");
        // Reloading on each resume lets keywords saved by an earlier search appear after returning
        // from the product list. The values 20 and "MALL" are passed to the database query as they
        // stand.
        historySearchItems = DBManager.getInstance().obtainKeyWords(getTspUserId(), 20, "MALL");
        TspUtils.closeProgressDialog();

        CommonUtil.showInputMethodWindow(this, mSearchEditText);
    }

    private void initView() {
        mSearchEditText = (EditText) findViewById(R.id.mall_search_edittext);
        mSearchListView = (ListView) findViewById(R.id.mall_search_listview);
        mSearchListView.setOnItemClickListener(this);
        mSearchImageView = (ImageView) findViewById(R.id.mall_search_search_icon);
        mSearchImageView.setOnClickListener(this);
        
        mSearchEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one Enter press runs one search rather than two.
                // Returning false lets the key event go on to the view's own handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    CommonUtil.closeInputMethodWindow(CapsaMallSearchActivity.this, mSearchEditText);
                    search();
                }
                return false;
            }
        });

        new CapsaEditTextListener(new CapsaEditTextListener.CapsaWatcher() {
            @Override
            public void onTextChanged(List<EditText> editTextList, boolean bAllInput) {
                searchItems.clear();
                // When bAllInput is false the list stays empty and no suggestions show. Otherwise
                // every history keyword containing the trimmed text is kept, e.g. typing "case"
                // keeps "phone case" but not "cable". An empty trimmed text would keep every
                // keyword, since contains("") is true.
                if (bAllInput) {
                    String txt = editTextList.get(0).getText().toString().trim();
                    for (String keyword : historySearchItems) {
                        if (keyword.contains(txt))
                            searchItems.add(keyword);
                    }
                }
                mSearchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onEditTextInput(List<EditText> editTextList) {
            }
        }, mSearchEditText);
    }

    public void getData() {

    }

    public void showContent() {
        // Creates the adapter only once; later calls leave the existing adapter bound to
        // searchItems.
        if (null == mSearchAdapter) {
            mSearchAdapter = new CapsaNavigationSearchAdapter(this, 0, searchItems);
            mSearchListView.setAdapter(mSearchAdapter);
        }
    }

    public void search() {
        CommonUtil.closeInputMethodWindow(this, mSearchEditText);
        String txt = mSearchEditText.getText().toString().trim();
        // Blank or whitespace-only input shows a prompt asking for a keyword and sends no request.
        if (StringUtils.isEmpty(txt)) {
            CommonUtil.showMessage(this, "请输入关键字");
        } else {
            CapsaTool.Logi(TAG, "Search Product, Keyword = " + txt);
            
            // The keyword is stored before the request is sent, so it enters history whether or
            // not the request succeeds. System.nanoTime() is the value stored with it.
            DBManager.getInstance().saveKeyWords(txt, getTspUserId(), System.nanoTime(), "MALL");

            String url = TspConfig.getTspGetProductListUrl();
            String vin = CapsaUtils.getVin(this);
            String accessToken = getAccessToken();
            CapsaRequestParams params = new CapsaRequestParams.Builder(url, accessToken).vin(vin).productName(txt).source("APP").build();
            TspService.getInstance(this).getProductList(params, new TspCallback() {

                @Override
                public void onTspSuccess(TspItem item) {
                    CapsaTool.Logi(TAG, "Get Searched Traffic Package List, OnTspSuccess");

                    TspProductItem tspProductItem = (TspProductItem) item;
                    // The cast to ArrayList is needed because jumpToProductList passes the list to
                    // Bundle.putSerializable.
                    ArrayList<ProductInfo> productInfos = (ArrayList<ProductInfo>) tspProductItem.getProductInfoList();
                    jumpToProductList(productInfos);
                }

                @Override
                public void onTspFail(int code, String errMsg) {
                    CapsaTool.Logi(TAG, "Get Searched Traffic Package List, OnTspFail");
                    // A failed request still opens the product list screen, with an empty list,
                    // instead of leaving the user here.
                    jumpToProductList(new ArrayList<ProductInfo>());
                }
            });

        }
    }

    public void jumpToProductList(ArrayList<ProductInfo> productInfoList) {
        Bundle bundle = new Bundle();
        // arg_is_search tells the product list screen that the list came from a search; the
        // products travel in arg_product_list.
        bundle.putBoolean("arg_is_search", true);
        bundle.putSerializable("arg_product_list", productInfoList);
        CapsaUtils.startMallProductListActivity(this, bundle);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.mall_search_search_icon:
            search();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes searchItems, the same list the adapter displays, so the tapped row's
        // keyword fills the field before search reads it.
        mSearchEditText.setText(searchItems.get(position));
        mSearchEditText.setSelection(mSearchEditText.getText().length());
        search();
    }
}
