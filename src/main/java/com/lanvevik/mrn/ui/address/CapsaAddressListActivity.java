/*
 * Shows the user's saved receiver addresses. onCreate builds the views, then getData asks
 * TspService for the list. On success it either sorts the list and hands it to a new
 * CapsaAddressListAdapter, or shows the empty view. Unless the launching intent sets
 * ARG_ITEM_CLICKABLE to false, tapping a row saves that address again with isDefault 1, sets
 * CapsaMallPayActivity.isAddressEnabled and finishes. The add button and the adapter's edit icon
 * both open CapsaAddressAddOrEditActivity for a result, and onActivityResult reloads the list. The
 * load callback and the row-click listener share tspAddressList, which the listener indexes by
 * list position.
 */
package com.lanvevik.mrn.ui.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.jsondata.TspAddressItem;
import com.lanvevik.mrn.tsp.jsondata.TspReceiverAddressItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.ui.main.mall.CapsaMallPayActivity;
import com.lanvevik.mrn.util.CapsaRequestParams;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;

import java.util.Collections;
import java.util.List;

public class CapsaAddressListActivity extends CapsaActivity implements View.OnClickListener,
        CapsaAdapter.ICapsaAdapterCallback<TspAddressItem> {
    private final String TAG = CapsaAddressListActivity.class.getSimpleName();

    private ListView mList;
    private Button mAddAddressButton;
    private View mEmptyView;

    private CapsaAddressListAdapter mAdapter;

    /**
     * Both request codes trigger a reload in onActivityResult; REQUEST_CODE_EDIT is the one the
     * adapter's edit icon uses.
     */
    public final static int REQUEST_CODE_ADD = 1;
    public final static int REQUEST_CODE_EDIT = 2;
    public final static String ARG_ITEM_CLICKABLE = "arg_item_clickable";
    /**
     * Replaced on every successful load. The click listener reads rows from it by position, which
     * lines up with the screen because this same sorted list is what showContent receives.
     */
    private List<TspAddressItem> tspAddressList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_address_list);
        setActionBarTitle(R.string.my_mall_address_manager);
        initView();
        // The load is asynchronous, so the click listener below is attached before any rows exist;
        // rows only appear once the callback has filled tspAddressList.
        getData();
        Bundle bundle = getIntent().getExtras();
        // With no extras, or no such key, rows stay clickable.
        boolean isItemClickable = true;
        if (bundle != null) {
            isItemClickable = bundle.getBoolean(ARG_ITEM_CLICKABLE, true);
        }
        if (isItemClickable) {
            onListItemClicked();
        }
    }

    private void initView() {
        mAddAddressButton = (Button) findViewById(R.id.add_new_address);
        mEmptyView = findViewById(R.id.address_warning);
        mList = (ListView) findViewById(R.id.address_list);
        mAddAddressButton.setOnClickListener(this);
    }

    private void getData() {
        // The URL is built for the current user id, and the access token travels with the request
        // in CapsaRequestParams.
        String mUrl = TspConfig.getQueryReceiverAddress(getTspUserId());
        CapsaRequestParams requestParams = new CapsaRequestParams.Builder(mUrl, getAccessToken())
                .build();

        CapsaTool.Logi(TAG, "Get Receiver Address List");
        TspService.getInstance(this).getReceiverAddressList(requestParams, new TspCallback() {
            @Override
            public void onTspSuccess(TspItem item) {
                CapsaTool.Logi(TAG, "Get Receiver Address List, OnTspSuccess");
                try {
                    // The cast expects the service to deliver a TspReceiverAddressItem; a
                    // ClassCastException falls into the catch below, which shows the empty view
                    // instead.
                    TspReceiverAddressItem tspReceiverAddressItem = (TspReceiverAddressItem) item;
                    tspAddressList = tspReceiverAddressItem.getList();
                    // A null list and an empty list are handled alike: the empty view is
                    // registered and shown and the list is hidden.
                    if (tspAddressList == null || tspAddressList.size() == 0) {
                        mList.setEmptyView(mEmptyView);
                        mList.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        CapsaTool.Logi(TAG, "Address List is Empty");
                    } else {
                        // Sorting uses TspAddressItem's natural order and happens before
                        // showContent, so click positions match the order on screen.
                        Collections.sort(tspAddressList);
                        showContent(tspAddressList);
                        mList.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mList.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mList.setEmptyView(mEmptyView);
                } finally {
                    // The progress dialog is closed whether parsing succeeded or threw.
                    TspUtils.closeMyProgressDialog();
                }
            }

            @Override
            public void onTspFail(int errCode, String err) {
                CapsaTool.Logi(TAG, "Get Receiver Address List, OnTspSuccess");
                // On failure only the dialog is closed; the list and the visibility of both views
                // stay as they were.
                TspUtils.closeProgressDialog();
            }
        });
    }

    /**
     * A new adapter is built on every load, so a reload after add or edit replaces the whole list.
     */
    public void showContent(List<TspAddressItem> dataList) {
        mAdapter = new CapsaAddressListAdapter(this, 0, dataList, this);
        mList.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.add_new_address:
            // No bundle is passed, so the form opens empty; a RESULT_OK return triggers getData
            // through onActivityResult.
            CapsaUtils.startActivityForResult(this, CapsaAddressAddOrEditActivity.class, REQUEST_CODE_ADD, null);
            break;
        }
    }

    private void onListItemClicked() {
        AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View convertView, int index, long arg) {
                TspAddressItem item = tspAddressList.get(index);
                if (item != null) {
                    // The tapped address is sent back to the server unchanged except for
                    // isDefault, which is set to 1.
                    CapsaRequestParams.Builder builder = generateAddressParams(item);
                    CapsaTool.Logi(TAG, "Select Address Item, Set to Default");
                    TspService.getInstance(CapsaAddressListActivity.this).saveReceiverAddress(builder.build(),
                            new TspCallback() {

                                @Override
                                public void onTspSuccess(TspItem item) {
                                    CapsaTool.Logi(TAG, "Select Address Item, Set to Default, OnTspSuccess");
                                    CapsaMallPayActivity.isAddressEnabled = true;
                                    // The caller gets result code REQUEST_CODE_ADD, value 1, with
                                    // no data intent.
                                    setResult(REQUEST_CODE_ADD);
                                    finish();
                                    mAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onTspFail(int errCode, String err) {
                                    // On failure the screen stays open with nothing shown to the
                                    // user.
                                    CapsaTool.Logi(TAG, "Select Address Item, Set to Default, OnTspFail");
                                }
                            });
                }
            }
        };

        mList.setOnItemClickListener(mItemClickListener);
    }

    /**
     * Every string field is prefixed with "", so a null field is sent as the text "null"; for
     * example, a null district goes out as "null". The item's remark is sent as zipCode.
     */
    private CapsaRequestParams.Builder generateAddressParams(TspAddressItem item) {
        String url = TspConfig.getsaveReceiverAddress();
        CapsaRequestParams.Builder builder = new CapsaRequestParams.Builder(url, getAccessToken());
        builder.receiverPhone("" + item.getMobilephone())
                .receiverName("" + item.getUserName())
                .receiverDistrict("" + item.getDistrict())
                .zipCode("" + item.getRemark())
                .receiverAddress("" + item.getAddress())
                .userId(getTspUserId())
                .id(item.getId())
                .isDefault(1);
        return builder;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only for RESULT_OK from the add or edit form; a cancelled form leaves
        // it unchanged.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_ADD || requestCode == REQUEST_CODE_EDIT)) {
            getData();
        }
    }

    /**
     * Required by ICapsaAdapterCallback; deletion has no effect on this screen.
     */
    @Override
    public void onDataDeleted(List<TspAddressItem> itemsToDelete) {
    }

}
