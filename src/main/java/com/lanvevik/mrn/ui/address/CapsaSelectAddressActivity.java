/*
 * Base for the region pickers, where each step is its own activity listing the sub-districts of
 * one DistrictItem found through the AMap DistrictSearch service. onCreate lets the subclass set
 * selectedLevel, reads the parent item from ARG_DISTRICT_ITEM, starts the asynchronous search and
 * then builds the list. onDistrictSearched fills the adapter through showContent. Tapping a row
 * either opens the next step for result with REQUEST_CODE_1, or ends the chain with setResult,
 * which returns province, city and district extras and finishes.
 */
package com.lanvevik.mrn.ui.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class CapsaSelectAddressActivity extends CapsaActivity implements
        DistrictSearch.OnDistrictSearchListener, AdapterView.OnItemClickListener,
        CapsaAdapter.ICapsaAdapterCallback<DistrictItem> {
    private final String TAG = CapsaSelectAddressActivity.class.getSimpleName();

    protected ListView mListView;
    private CapsaAddressDistrictAdapter mAdapter;
    private DistrictItem distractItem;
    /**
     * Static, so every instance shares it; at country level getData uses it in place of a search
     * once it is non-empty.
     */
    private static List<DistrictItem> mProviceDistrictItem = new ArrayList<DistrictItem>();
    /**
     * Decides in onItemClick whether a tap opens the next screen or returns a result;
     * onDistrictSearched switches it to "city" when a province has a single sub-district.
     */
    protected String selectedLevel = "country";
    /**
     * Backs the adapter. onDistrictSearched declares a local variable with the same name, which
     * leaves this field untouched.
     */
    private List<DistrictItem> districtItems = new ArrayList<DistrictItem>();

    private boolean isTaiWangProvince = false;

    public static final int REQUEST_CODE_1 = 1;

    public static final String ARG_DISTRICT_ITEM = "arg_district_item";
    public static final String ARG_PROVINCE = "arg_province";
    public static final String ARG_CITY = "arg_city";
    public static final String ARG_DISTRICT = "arg_district";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CapsaTool.Logi(TAG, "OnCreate");
        setContentView(R.layout.activity_address_select_province);
        // The order matters. The subclass sets selectedLevel and the intent is parsed before
        // getData, and getData runs before initAdapter, so its notify is skipped while mAdapter is
        // null. Because the adapter is built on districtItems, a cached list assigned in getData
        // is what it shows.
        initSelectedLevel();
        parserIntent();
        getData();
        initView();
        initAdapter();
    }

    protected abstract void initSelectedLevel();

    private void initView() {
        mListView = (ListView) findViewById(R.id.address_select_list);
    }

    private void initAdapter() {
        mAdapter = new CapsaAddressDistrictAdapter(this, 0, districtItems, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void parserIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            distractItem = (DistrictItem) bundle.getParcelable(ARG_DISTRICT_ITEM);
        }
    }

    private void getData() {
        // Other levels search under the parent item from the intent; with no such item no query
        // starts and the title stays unchanged.
        if ("country".equals(selectedLevel) && mProviceDistrictItem.size() != 0) {
            districtItems = mProviceDistrictItem;
        } else {
            if (distractItem != null) {
                querySubDistrict(distractItem);
                setActionBarTitle(distractItem.getName());
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void querySubDistrict(DistrictItem item) {
        // Any open dialog is closed before a new one is shown, because onDistrictSearched can
        // chain a second query while the first dialog is still up.
        TspUtils.closeProgressDialog();
        TspUtils.showProgressDialog(this, "");

        CapsaTool.Logi(TAG, "Query Sub District, item = " + item.getName());
        DistrictSearch districtSearch = new DistrictSearch(this);
        districtSearch.setOnDistrictSearchListener(this);
        DistrictSearchQuery search = new DistrictSearchQuery(item.getName(), item.getLevel(), 0);
        districtSearch.setQuery(search);
        districtSearch.searchDistrictAnsy(); // 异步搜索
    }

    @Override
    public void onDistrictSearched(DistrictResult result) {
        CapsaTool.Logi(TAG, "Get Query Sub District Result");
        if (result == null) {
            return;
        }
        // Error code 0 means the search succeeded; any other code shows a toast and closes the
        // dialog.
        if (result.getAMapException().getErrorCode() == 0) {
            List<DistrictItem> districtItems = result.getDistrict();
            if (districtItems.size() > 0) {
                List<DistrictItem> items = districtItems.get(0).getSubDistrict(); // 获取子一级数据
                // A province with exactly one sub-district is skipped: the search repeats for that
                // child and the level becomes "city". For example, a province whose only child is
                // one city lists that city's districts directly, and a tap then returns the city
                // and the district.
                if ("province".equals(districtItems.get(0).getLevel())) {
                    if (items.size() == 1) {
                        DistrictItem item = districtItems.get(0).getSubDistrict().get(0);
                        querySubDistrict(item);
                        selectedLevel = "city";
                    } else {
                        showContent(items);
                        TspUtils.closeProgressDialog();
                    }
                } else {
                    showContent(items);
                    TspUtils.closeProgressDialog();
                }
            } else {
                TspUtils.closeProgressDialog();
                CapsaTool.Logi(TAG, "Sub District Size is Empty");
            }
        } else {
            showToast(R.string.my_mall_address_query_error);
            TspUtils.closeProgressDialog();
        }
    }

    protected void showContent(List<DistrictItem> items) {
        mAdapter.clear();
        mAdapter.appendItems(items);
        // At city level an empty list means there is nothing below, so the action bar title is
        // returned as the city at once.
        if (selectedLevel == "city" && items.size() == 0) {
            setResult(null, getActionBarTitle(), null);
        }
    }

    /**
     * Null and the literal text "null" both become empty strings; for example, setResult("X",
     * null, "null") sends "X", "" and "".
     */
    protected void setResult(String province, String city, String district) {
        Intent intent = new Intent();
        province = (province == null || "null".equals(province)) ? "" : province;
        city = (city == null || "null".equals(city)) ? "" : city;
        district = (district == null || "null".equals(district)) ? "" : district;
        intent.putExtra(ARG_PROVINCE, province);
        intent.putExtra(ARG_CITY, city);
        intent.putExtra(ARG_DISTRICT, district);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View convertView, int index, long arg) {
        // Reads the row through the ListView, so the position counts any header views the same way
        // the list does.
        DistrictItem districtItem = (DistrictItem) mListView.getItemAtPosition(index);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_DISTRICT_ITEM, districtItem);

        // At country level the name 台湾省 is returned at once as the province with no city or
        // district, and every other province opens the city screen. At province level a tap opens
        // the district screen. At any other level the title becomes the city and the tapped name
        // the district.
        if (selectedLevel.equals("country")) {
            if (districtItem.getName().equals("台湾省")) {
                setResult(districtItem.getName(), null, null);
            } else {
                CapsaUtils.startActivityForResult(this, CapsaAddressSelectCityActivity.class, REQUEST_CODE_1, bundle);
            }
        } else if (selectedLevel.equals("province")) {
            CapsaUtils.startActivityForResult(this, CapsaAddressDistrictActivity.class, REQUEST_CODE_1, bundle);
        } else {
            setResult(null, getActionBarTitle(), districtItem.getName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Required by ICapsaAdapterCallback; this picker deletes nothing.
     */
    @Override
    public void onDataDeleted(List<DistrictItem> itemsToDelete) {
    }
}
