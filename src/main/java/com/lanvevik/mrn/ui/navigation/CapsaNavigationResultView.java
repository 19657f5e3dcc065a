/*
 * CapsaNavigationResultView runs one POI keyword search for a city and shows the results as a
 * list. init builds the layout, opens a progress dialog and starts the search, and the result
 * comes back through onPoiSearched, which closes the dialog. Each hit becomes a CapsaPoiItem, and
 * its distance is computed from the navigation view's own position when the search gives none. The
 * rows are then sorted and shown, and tapping a row passes that item back to the activity. A
 * search with results also saves the keyword to history under the current user id with the tag
 * "NAVI", which is where the search view's history list reads from. init must be called before the
 * view is shown, because it creates the views that getView returns and the callback writes into.
 */
package com.lanvevik.mrn.ui.navigation;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CapsaNavigationResultView extends CapsaNavigationBaseView implements PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private final String TAG = "CAPSA_NAVIGATION";
    private View mView;
    private TextView mActionBarTextView;
    private TextView mNoResultTextView;
    private ListView mResultListView;
    private String mCity;
    private String mKeyWord;
    private CapsaNavigationSearchResultAdapter mResultAdapter;
    /**
     * Hash of the query whose result was last applied; a callback carrying a query with the same
     * hash is ignored, so the list is not rebuilt and the keyword is not saved a second time. -1
     * means no result has been applied yet.
     */
    private int mLastPOIQueryHashCode = -1; // 前面一次查询的哈希码
    /**
     * Rows backing the adapter in their sorted order, so a list position in onItemClick maps
     * straight to an item; stays null until a first result with a query is processed.
     */
    private List<CapsaPoiItem> mResultItems;

    /**
     * Only stores the city and keyword; nothing is searched until init runs.
     */
    public CapsaNavigationResultView(CapsaNavigationActivity activity, String city, String keyword) {
        super(activity);
        mCity = city;
        mKeyWord = keyword;
    }

    @Override
    public void init() {
        // Inflated without a parent; the activity gets this root through getView.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_navigation_search_result, null);
        initTitlebar(mView);
        mResultListView = (ListView) mView.findViewById(R.id.navigation_search_result_listview);
        mResultListView.setOnItemClickListener(this);
        mNoResultTextView = (TextView) mView.findViewById(R.id.navigation_search_result_cannot_find_textview);
        Log.d(TAG, "CapsaNavigationResultView mCity = " + mCity);
        Log.d(TAG, "CapsaNavigationResultView mKeyword = " + mKeyWord);
        // The dialog stays up until onPoiSearched closes it, whatever result code arrives.
        TspUtils.showProgressDialog(getActivity(), R.string.navigation_searching);
        // This view is the listener, so the answer comes back in onPoiSearched.
        CapsaMapUtils.poiSearchSimple(getActivity(), mKeyWord, mCity, this);
    }

    /**
     * If the layout has no back layout, no click listener is set and the title text is left as it
     * is.
     */
    public void initTitlebar(View view) {
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.actionbar_back_layout);
        if (backLayout != null) {
            backLayout.setOnClickListener(this);
            mActionBarTextView = (TextView) view.findViewById(R.id.actionbar_actionbar_title);
            mActionBarTextView.setText(R.string.navigation_search_result);
        }
    }

    /**
     * 标志POI搜索项目
     * 
     * @param poiResult 搜索结果对象
     */
    private void markPoiSearchItems(PoiResult poiResult) {
        // A null result or a result without a query is treated the same as an empty search.
        if ((poiResult != null) && (poiResult.getQuery() != null)) {
            int currentQueryCode = poiResult.getQuery().hashCode();
            if (currentQueryCode != mLastPOIQueryHashCode) {
                mLastPOIQueryHashCode = currentQueryCode;
                List<PoiItem> poiItems = poiResult.getPois();
                // The list is replaced before the empty check, so an empty result leaves an empty
                // list rather than the previous rows.
                mResultItems = new LinkedList<CapsaPoiItem>();
                // With no hits it returns here, before the adapter is replaced and before the
                // keyword is saved.
                if ((poiItems == null) || (poiItems.size() <= 0)) {
                    mNoResultTextView.setVisibility(View.VISIBLE);
                    mResultListView.setVisibility(View.GONE);
                    return;
                }
                for (PoiItem poiItem : poiItems) {
                    CapsaPoiItem item = new CapsaPoiItem();
                    item.setName(poiItem.getTitle());
                    item.setAddress(poiItem.getSnippet());
                    double distance = poiItem.getDistance();
                    // A negative distance is taken to mean the search gave none, so it is computed
                    // from the navigation view's current item. If that lookup throws, the
                    // exception is printed and the negative value is kept.
                    if (distance < 0) {
                        try {
                            CapsaPoiItem myItem = getActivity().mNavigationView.mMyItem;
                            distance = CapsaMapUtils.getDistance(myItem.getLongitude(), myItem.getLatitude(), poiItem.getLatLonPoint().getLongitude(),
                                    poiItem.getLatLonPoint().getLatitude());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    item.setDistance(distance);
                    item.setLatitude(poiItem.getLatLonPoint().getLatitude());
                    item.setLongitude(poiItem.getLatLonPoint().getLongitude());
                    Log.d(TAG, poiItem.getTitle() + " " + poiItem.getSnippet() + " " + poiItem.getDistance() + " " + poiItem.getLatLonPoint().getLatitude()
                            + " " + poiItem.getLatLonPoint().getLongitude() + " " + poiItem.getTypeDes());
                    mResultItems.add(item);
                }
                // Collections.sort orders the rows by CapsaPoiItem's own compareTo, and this fixes
                // the row order that both the adapter and onItemClick see.
                Collections.sort(mResultItems);
                // The adapter holds this same list, not a copy made here.
                mResultAdapter = new CapsaNavigationSearchResultAdapter(getActivity(), 0, mResultItems);
                mResultListView.setAdapter(mResultAdapter);
                mResultAdapter.notifyDataSetChanged();
                mNoResultTextView.setVisibility(View.GONE);
                mResultListView.setVisibility(View.VISIBLE);

                // The keyword is saved only after a non-empty result, with System.nanoTime()
                // passed as its time value. Without a user id, nothing is saved and only an error
                // is logged.
                String uid = CommonApplication.getInstance().getTspUserInfoItem().getId();
                if (!TextUtils.isEmpty(uid)) {
                    DBManager.getInstance().saveKeyWords(mKeyWord, uid, System.nanoTime(), "NAVI");
                } else {
                    CapsaTool.Loge(TAG, "save keyword fail,empty uid");
                }

            }else{
                Log.d(TAG, "same result,ignore");
            }
        } else {
            mNoResultTextView.setVisibility(View.VISIBLE);
            mResultListView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Closed first so the dialog goes away on both success and failure.
        TspUtils.closeProgressDialog();
        // Only code 0 leads to the result list.
        if (rcode == 0) {
            markPoiSearchItems(result);
        } else {
            // Codes 27 and 32 each show their own toast; any other nonzero code shows only the
            // no-result text and the error log.
            if (rcode == 27) {
                CapsaUtils.showToast(getActivity(), R.string.navigation_search_error_network);
            } else if (rcode == 32) {
                CapsaUtils.showToast(getActivity(), R.string.navigation_search_error_key);
            }
            mNoResultTextView.setVisibility(View.VISIBLE);
            mResultListView.setVisibility(View.GONE);
            Log.e(TAG, "onPoiSearched fail");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        // Any exception here, for example a position outside the current rows, is printed and the
        // tap does nothing.
        try {
            CapsaPoiItem poiItem = mResultItems.get(position);
            getActivity().showSearchResult(poiItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Called when this view comes back to the front, so the toolbar and title are set again.
        getActivity().setSupportActionBar(getActivity().getActionBarToolbar());
        getActivity().setActionBarTitle(R.string.navigation_search_result);
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public boolean canBack() {
        // Back is always allowed from this view.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the back layout is handled; other ids fall through to default.
        switch (v.getId()) {
        case R.id.actionbar_back_layout:
            getActivity().onActionBarBackPressed();
            break;

        default:
            break;
        }
    }

}
