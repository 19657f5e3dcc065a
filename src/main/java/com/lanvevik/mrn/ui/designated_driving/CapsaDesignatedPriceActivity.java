/*
 * Shows the driver price table for one city. The city comes from the launching intent's extras
 * under CITY_KEY, and init requests that city's prices with the user's access token. A non-empty
 * price list is shown through CapsaDesignatedPriceAdapter with a heading row inserted first,
 * together with the notice text. A null, wrong-typed or empty reply reveals the empty layout
 * instead. A failed request only shows a toast, and neither layout is made visible.
 */
package com.lanvevik.mrn.ui.designated_driving;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspCityPriceItem;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.common.CapsaAdapter;

import java.util.List;

import org.apache.http.message.BasicHeader;

public class CapsaDesignatedPriceActivity extends CapsaActivity
        implements CapsaAdapter.ICapsaAdapterCallback<TspCityPriceItem.Price> {
    /**
     * Extra key under which the booking view passes the city name.
     */
    static final String CITY_KEY = "city";

    private String mCity;

    private TextView mCityTextView;
    private ListView mPriceListView;
    private TextView mDetailTextView;
    private RelativeLayout mEmptyLayout;
    private RelativeLayout mPriceLayout;
    private CapsaDesignatedPriceAdapter mPriceAdapter;
    private TspCityPriceItem mPriceItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designated_price);

        setActionBarTitle(R.string.designated_price_title);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, mCity stays null, and that null is both displayed and sent in the price
        // request.
        if (bundle != null) {
            mCity = bundle.getString(CITY_KEY);
        }
        mCityTextView = (TextView) findViewById(R.id.designated_price_city_textview);
        mPriceListView = (ListView) findViewById(R.id.designated_price_listview);
        // The list is disabled so its rows do not respond to taps; it is for display only.
        mPriceListView.setEnabled(false);
        mDetailTextView = (TextView) findViewById(R.id.designated_price_detail_textview);
        mPriceLayout = (RelativeLayout) findViewById(R.id.designated_price_layout);
        mEmptyLayout = (RelativeLayout) findViewById(R.id.designated_price_empty_layout);
        mCityTextView.setText(mCity);

        TspUserInfoItem tspUserInfoItem = CommonApplication.getInstance().getTspUserInfoItem();
        TspService.getInstance(this).getCityPrice(mCity, new BasicHeader("accessToken", tspUserInfoItem.getAccessToken()),
            new TspCallback() {
                @Override
                public void onTspSuccess(TspItem tspItem) {
                    // Any reply that is not a TspCityPriceItem, or one with a null or empty price
                    // list, falls through to the empty layout.
                    if (tspItem != null && tspItem instanceof TspCityPriceItem) {
                        mPriceItem = (TspCityPriceItem) tspItem;
                        if (mPriceItem.getPriceList() != null && !mPriceItem.getPriceList().isEmpty()) {
                            setPriceData();
                        } else {
                            showEmptyData();
                        }
                    } else {
                        showEmptyData();
                    }
                }

                @Override
                public void onTspFail(int errorCode, String errorMessage) {
                    Log.e("WW", "getCityPrice fail");
                    showToast(R.string.tsp_query_city_price_error);
                }
            });
    }

    /**
     * Builds the heading row from string resources, with the price heading formatted using the
     * first-km value. It is inserted at index 0 of the reply's own list, and the adapter treats
     * position 0 as that heading.
     */
    private void setPriceData() {
        List<TspCityPriceItem.Price> priceList = mPriceItem.getPriceList();
        TspCityPriceItem.Price title = new TspCityPriceItem.Price();
        title.setStartTime(getString(R.string.designated_item_time_title));
        title.setPrice(getString(R.string.designated_item_price_title, mPriceItem.getFirstKm()));
        priceList.add(0, title);
        mPriceAdapter = new CapsaDesignatedPriceAdapter(this, 0, priceList, this);
        mPriceListView.setAdapter(mPriceAdapter);
        mPriceAdapter.notifyDataSetChanged();
        String notice = mPriceItem.getNotice();
        if(!TextUtils.isEmpty(notice)){
            // The notice arrives with line breaks written as two-character escapes. Replacing them
            // turns "a\\nb" into two lines. An empty notice leaves the detail text as laid out.
            notice = notice.replace("\\r", "\r").replace("\\n", "\n");
            mDetailTextView.setText(notice);
        }
        mPriceLayout.setVisibility(View.VISIBLE);
    }

    private void showEmptyData() {
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Required by the adapter callback interface. This table never deletes rows, so there is
     * nothing to do.
     */
    @Override
    public void onDataDeleted(List<TspCityPriceItem.Price> list) {

    }
}
