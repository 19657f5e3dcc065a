/*
 * Shows the user's designated-driving order history as a list grouped under month headings, with
 * pull-to-refresh. onCreate starts a first load with a progress dialog if the network is up,
 * onRefresh reloads with the dialog, and onStart reloads silently once orders have been shown. A
 * successful TspService reply is stored in mOrderInfoItem, then setData runs on the UI thread: it
 * sorts the orders, inserts month title entries and binds the list adapter. Tapping a real order
 * opens the detail screen with that order in a Bundle, while taps on title entries are ignored.
 */
package com.lanvevik.mrn.ui.designated_driving;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspOrderInfoItem;
import com.lanvevik.mrn.tsp.data.TspOrderItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

import org.apache.http.message.BasicHeader;

public class CapsaDesignatedRecordActivity extends CapsaActivity implements
		CapsaAdapter.ICapsaAdapterCallback<TspOrderInfoItem.Order>,AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener{
    public static final String BUNDLE_KEY = "record_item";
    
    /**
     * Rows shown by the adapter, month title entries included, so list positions index it
     * directly. It is the reply's own order list, modified in place.
     */
    private List<TspOrderInfoItem.Order> mOrders;

	private CapsaDesignatedRecordAdapter mRecordAdapter;
	private ListView mRecordListView;
	private Handler mHandler;
	private TextView mNoInfoTextView;
	/**
	 * Last successful order reply. A success that carries some other item type leaves the earlier
	 * value here.
	 */
	private TspOrderInfoItem mOrderInfoItem;
	private SwipeRefreshLayout mSwipeLayout;
	
	/**
	 * Parses order create times, which are expected in full-second form.
	 */
	private final SimpleDateFormat YEAR_MONTH_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_designated_record);
		
		mRecordListView = (ListView) findViewById(R.id.desinated_record_listview);
		mRecordListView.setOnItemClickListener(this);
		mNoInfoTextView = (TextView)findViewById(R.id.desinated_record_cannot_find_textview);
		
		setActionBarTitle(R.string.designated_booking_record_title);
		
		mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.desinated_record_swipelayout);
        // Every spinner colour and the spinner background are fully transparent ARGB values.
        mSwipeLayout.setColorSchemeColors(0x00000000, 0x00000000,0x00000000, 0x00000000);
        mSwipeLayout.setProgressBackgroundColorSchemeColor(0);
        mSwipeLayout.setOnRefreshListener(this);
		
		// With no network the list stays empty until the user pulls to refresh.
		if(!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.netLinkErrorText);
		}else {
		    getData(true);
		}
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		// mOrders is only set after a load that returned orders, so the onStart call right after
		// onCreate does not fetch twice. Returning from the detail screen reloads without a
		// dialog.
		if(mOrders != null) {
			getData(false);
		}
	}

    /**
     * Always asks for the first page (page 0, 20 orders) for the user's VIN. isShowDialog controls
     * both the progress dialog and the failure toast.
     */
    private void getData(final boolean isShowDialog) {
        TspUserInfoItem userInfo = CommonApplication.getInstance().getTspUserInfoItem();
        TspOrderItem orderItem = new TspOrderItem();
        orderItem.setVin(userInfo.getVin());
        orderItem.setPageSize(20);
        orderItem.setPageNum(0);
        orderItem.setDriveCompany(TspOrderItem.DriveCompany.AIDAIJIA);
        if(isShowDialog) {
            TspUtils.showMyProgressDialog(this, "", false);
        }
        TspService.getInstance(this).queryOrderList(orderItem, new BasicHeader("accessToken", userInfo.getAccessToken()),
    			new TspCallback() {
    		
    		@Override
    		public void onTspSuccess(TspItem resultItem) {
    		    if(isShowDialog) {
    		        TspUtils.closeMyProgressDialog();
    		    }
    			// setData still runs even when the reply is not an order list, and it then redraws
    			// from the previous mOrderInfoItem.
    			if(resultItem != null && resultItem instanceof TspOrderInfoItem) {
    				mOrderInfoItem = (TspOrderInfoItem)resultItem;
    				
    			}
    			// The callback thread is not guaranteed, so list and view changes are posted to
    			// the UI thread.
    			runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						setData();
						
					}
				});
    			mSwipeLayout.setRefreshing(false);
    		}
    		@Override
    		public void onTspFail(int errorId, String msg) {
    		    // Background reloads from onStart fail silently, with no toast.
    		    if(isShowDialog) {
    		        TspUtils.closeMyProgressDialog();
    		        showToast(msg);
    		    }
    			mSwipeLayout.setRefreshing(false);
    		}
    	});
    }
	
	private void setData() {
		if(mOrderInfoItem != null && mOrderInfoItem.getOrders() != null && !mOrderInfoItem.getOrders().isEmpty()) {
			mRecordListView.setVisibility(View.VISIBLE);
			mNoInfoTextView.setVisibility(View.GONE);
			
			mOrders = mOrderInfoItem.getOrders();
			// Uses Order's own ordering. The header loop below expects month numbers not to
			// increase along the sorted list.
			Collections.sort(mOrders);
			int maxMonthNo = 0x7fffffff;
			for(int i=0;i<mOrders.size();i++) {
				TspOrderInfoItem.Order item = mOrders.get(i);
				int monthNo = CapsaUtils.getMonths(item.getCreateTime(),YEAR_MONTH_FORMAT);
				item.setMonthNo(monthNo);
				
				// Insert a month title entry before the first order of each month
				if(monthNo < maxMonthNo) {
					maxMonthNo = monthNo;
					TspOrderInfoItem.Order titleItem = new TspOrderInfoItem.Order();
					titleItem.setCreateTime(CapsaUtils.getCurrentYearAndMonth(this,item.getCreateTime(),YEAR_MONTH_FORMAT,CommonApplication.getInstance().getLastLocale()));
					// Inserting at i pushes the current order to i+1, so the next pass handles
					// that same order again. Its month now equals maxMonthNo, so no second title
					// is added. The loop re-reads size() each pass, so it covers the grown list.
					mOrders.add(i, titleItem);
				}else {
					item.setCreateTime(item.getCreateTime());
				}
			}
			// The adapter is built once, and later loads only swap its item list.
			if(mRecordAdapter == null) {
				mRecordAdapter = new CapsaDesignatedRecordAdapter(this,0, mOrders,this);
				mRecordListView.setAdapter(mRecordAdapter);
			}else {
				mRecordAdapter.setItems(mOrders);
			}
			
			mRecordAdapter.notifyDataSetChanged();
		}else {
			Log.d("ZYC","NO TspOrderInfoItem data");
			mNoInfoTextView.setVisibility(View.VISIBLE);
		}
		
	}
	


	@Override
	public void onDataDeleted(List<TspOrderInfoItem.Order> items) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mOrders == null || mOrders.isEmpty()) {
			return;
		}
		TspOrderInfoItem.Order item = mOrders.get(position);
		// Title entries have month number -1 and open nothing.
		if(item == null || item.getMonthNo() == -1) {
			return;
		}
		goToRecordDetailActivity(item);
		
	}


	private void goToRecordDetailActivity(TspOrderInfoItem.Order item) {
        Bundle bundle = new Bundle();
        // The detail screen reads the order under "order_item_key".
        bundle.putSerializable("order_item_key", item);
        CapsaUtils.startActivity(this, CapsaDesignateRecordDetailActivity.class, bundle);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	}


	@Override
	public void onRefresh() {
		getData(true);
	}
}
