/*
 * Stack view inside the designated-driving booking activity that runs an AMap POI keyword search
 * in a city and lists the places found. init sets up the title bar and list, shows a progress
 * dialog and starts the search, whose result comes back to onPoiSearched. A successful result is
 * turned into sorted CapsaPoiItem rows and the keyword is saved for the user. Tapping a row writes
 * that place into the booking activity's booking view and returns to its first view. destroy
 * clears the guard that drops repeated results for the same query.
 */
package com.lanvevik.mrn.ui.designated_driving;

import android.text.TextUtils;
import android.util.Log;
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
import com.lanvevik.mrn.ui.common.CapsaStackActivity;
import com.lanvevik.mrn.ui.common.CapsaStackView;
import com.lanvevik.mrn.ui.navigation.CapsaMapUtils;
import com.lanvevik.mrn.ui.navigation.CapsaPoiItem;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CapsaDesignatedResultView extends CapsaStackView implements PoiSearch.OnPoiSearchListener,AdapterView.OnItemClickListener,View.OnClickListener{

	private ListView mResultListView;
	private TextView mNoResultTextView;
	private CapsaDesingatedSearchResultAdapter mResultAdapter;

	
	private String mCity;
	private String mKeyWord;
	private List<CapsaPoiItem> mResultItems;
	private TextView mActionBarTextView;
	private final String TAG = "CapsaDesignatedResultView";
	
	/**
	 * Only stores the city and keyword; the search starts in init.
	 */
	public CapsaDesignatedResultView(CapsaStackActivity activity,String city,String keyWord) {
		super(activity);
		mCity = city;
		mKeyWord = keyWord;
	}

	public void setCity(String city) {
		this.mCity = city;
	}
	
	public void setKeyWord(String keyword) {
		this.mKeyWord = keyword;
	}
	
	
	/**
	 * Looks up the action bar views in the host activity. The title is only set when the back
	 * layout is found.
	 */
	public void initTitlebar(){
    	RelativeLayout backLayout = (RelativeLayout) getActivity().findViewById(R.id.actionbar_back_layout);
        if (backLayout != null) {
        	backLayout.setOnClickListener(this);
        	mActionBarTextView= (TextView)getActivity().findViewById(R.id.actionbar_actionbar_title);
        	mActionBarTextView.setText(R.string.designated_booking_location_title);
        }
    }
	
	
	@Override
	public void init() {
		initTitlebar();
		mResultListView = (ListView) getActivity().findViewById(R.id.navigation_search_result_listview);
		mResultListView.setOnItemClickListener(this);
		mNoResultTextView = (TextView) getActivity().findViewById(R.id.navigation_search_result_cannot_find_textview);
		TspUtils.showProgressDialog(getActivity(),R.string.navigation_searching);
		// Results arrive in onPoiSearched through this listener.
		CapsaMapUtils.poiSearchSimple(getActivity(),mKeyWord ,mCity, this);
	}
	
	
	

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
	    
	}
	
	/**
	 * Hash of the last query that was handled; -1 means none yet.
	 */
	private int mLastPOIQueryHashCode = -1;

	@Override
	public void onPoiSearched(PoiResult poiResult, int errorCode) {
		TspUtils.closeProgressDialog();
		// 0 is success. The codes 27 and 32 get network and key error toasts, and other failure
		// codes get no toast, but every failure shows the empty-result view.
		if (errorCode == 0) {
			markPoiSearchItems(poiResult);
		} else {
			if (errorCode == 27) {
			    CapsaUtils.showToast(getActivity(),R.string.navigation_search_error_network);
			} else if (errorCode == 32) {
			    CapsaUtils.showToast(getActivity(),R.string.navigation_search_error_key);
			}
		    mNoResultTextView.setVisibility(View.VISIBLE);
		    mResultListView.setVisibility(View.GONE);
			Log.e(TAG,"onPoiSearched fail");
		}
	}
	
	private void markPoiSearchItems(PoiResult poiResult) {
		if (poiResult == null || poiResult.getQuery() == null) {
			mNoResultTextView.setVisibility(View.VISIBLE);
            mResultListView.setVisibility(View.GONE);
			return;
		}
		
		// Ignore repeated results for the same query
		int queryHashCode = poiResult.getQuery().hashCode();
		// A result for the same query returns here without touching the list, so what is already
		// shown stays.
		if (queryHashCode == mLastPOIQueryHashCode) {
		    Log.d(TAG, "same result,ignore");
		    return;
		}
		mLastPOIQueryHashCode = queryHashCode;
		
		List<PoiItem> poiResults = poiResult.getPois();
		// Replaced on every new result. onItemClick indexes it by row position, and the adapter is
		// given this same list.
		mResultItems = new LinkedList<CapsaPoiItem>();
		if (poiResults != null && poiResults.size() > 0) {
			for (PoiItem item : poiResults) {
			    CapsaPoiItem resultItem = new CapsaPoiItem();
			    resultItem.setName(item.getTitle());
			    resultItem.setAddress(item.getSnippet());
			    double distance = item.getDistance();
			    // No distance from the search, compute it from the current booking location
			    if(distance < 0) {
			    	try {
			    		CapsaPoiItem mMyAddressItem = ((CapsaDesignatedBookingActivity)getActivity()).mBookingView.mMyItem;
			    		distance = CapsaMapUtils.getDistance(mMyAddressItem.getLongitude(), mMyAddressItem.getLatitude(), 
					    		item.getLatLonPoint().getLongitude(), item.getLatLonPoint().getLatitude());
			    	}catch(Exception e) {
			    		e.printStackTrace();
			    	}
			    }
			    resultItem.setDistance(distance);
			    resultItem.setLatitude(item.getLatLonPoint().getLatitude());
			    resultItem.setLongitude(item.getLatLonPoint().getLongitude());
			    Log.d(TAG,item.getTitle() + " " + item.getSnippet() + " " + item.getDistance()
			    +" " + item.getLatLonPoint().getLatitude() + 
			    " " + item.getLatLonPoint().getLongitude()+
			    " " + item.getTypeDes());
			    mResultItems.add(resultItem);
			}
			// Uses CapsaPoiItem's own ordering. Because the adapter shares this list, its row
			// order matches the indexes used in onItemClick.
			Collections.sort(mResultItems);
			mResultAdapter = new CapsaDesingatedSearchResultAdapter(getActivity(), 0, mResultItems);
			mResultListView.setAdapter(mResultAdapter);
			mResultAdapter.notifyDataSetChanged();
			mNoResultTextView.setVisibility(View.GONE);
			mResultListView.setVisibility(View.VISIBLE);
			
			// The keyword is saved only after a search that returned places, and only when the
			// user id is not empty, with System.nanoTime as its stamp.
			String uid = CommonApplication.getInstance().getTspUserInfoItem().getId();
			if(!TextUtils.isEmpty(uid)) {
				DBManager.getInstance().saveDesingateKeyWords(mKeyWord, uid, System.nanoTime());
			}else {
				CapsaTool.Loge(TAG, "save keyword fail,empty uid");
			}
		} else {
			mNoResultTextView.setVisibility(View.VISIBLE);
            mResultListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast to the booking activity and the lookup by index are both in this try block, so
		// a failure only prints and the view stays open.
		try {
			CapsaPoiItem item = mResultItems.get(position);
			((CapsaDesignatedBookingActivity)getActivity()).mBookingView.setAddress(item.getName());
			((CapsaDesignatedBookingActivity)getActivity()).mBookingView.setMyItem(item.getLatitude(),item.getLongitude());
			((CapsaDesignatedBookingActivity)getActivity()).showFirst();
		}catch(Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public int getId() {
		// Returns the layout resource for this stack view, not a view id.
		return R.layout.layout_navigation_search_result;
	}

	@Override
	public void destroy() {
		// Resetting the guard lets a later search with the same query show its results again.
		mLastPOIQueryHashCode = -1;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.actionbar_back_layout:
			// The back button in the title bar is handed to the activity's own back handling.
			getActivity().onActionBarBackPressed();
			break;
			default:
				break;
		}
		
	}

}
