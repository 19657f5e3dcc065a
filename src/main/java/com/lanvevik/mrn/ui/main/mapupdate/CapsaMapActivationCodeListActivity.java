/*
 * Fetches the vehicle's map-update list from the TSP service and shows only the entries whose
 * activation-code state is 1 or 2. onCreate runs initView before initData, so the list and the
 * empty view exist before the asynchronous callback uses them. Both the success and the failure
 * callback attach the empty view to the window and register it as the list's empty view. The list
 * therefore shows the empty view whenever it has no rows, including when no adapter was ever set.
 * The empty view's button calls CapsaUtils.startMapActivationCodeAchieveActivity, and it is
 * disabled when CapsaMapUpdateActivity.unActivatedList is empty.
 */
package com.lanvevik.mrn.ui.main.mapupdate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.tsp.jsondata.TspMapUpdateList;
import com.lanvevik.mrn.tsp.jsondata.TspMapUpdateList.TspMapUpdateListItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaRequestParams;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;

import java.util.ArrayList;
import java.util.List;

public class CapsaMapActivationCodeListActivity extends CapsaActivity {

	private static final String TAG = CapsaMapAuthorityListActivity.class.getSimpleName();
	
	/**
	 * 已激活列表
	 */
	private ListView mListView;
	
	/**
	 * Inflated in initView but only added to the window later, by whichever TSP callback runs.
	 */
	private View mEmptyView;
	private Button mGetNow;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capsa_map_activation_code_list);
        
        setActionBarTitle(R.string.map_activation_code);
        
        initView();
        initData();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    } 
    
    /**
     * 初始化View
     */
    private void initView() {
    	mListView = (ListView)findViewById(R.id.activation_code_list);
    	
    	// Inflated with no parent, so it stays detached until addContentView places it over the
    	// content at full size.
    	mEmptyView = getLayoutInflater().inflate(R.layout.activity_capsa_map_activation_code_list_empty_view, null);
    	mGetNow = (Button)mEmptyView.findViewById(R.id.get_now);
    	mGetNow.setOnClickListener(this);
    	
    	// Reads a static list owned by CapsaMapUpdateActivity, and reads it only once at creation,
    	// so a later change to that list does not re-enable the button.
    	if (CapsaMapUpdateActivity.unActivatedList.size() == 0) {
    		//如果没有未激活的激活码，去领取激活码按钮设置为不可用
    		mGetNow.setEnabled(false);
    		mGetNow.setTextColor(getResources().getColor(R.color.white));
    	}
    }
    
    @Override
    public void onClick(View v) {
        // Only the empty view's button is handled here; any other id, such as action-bar buttons,
        // goes to the base class.
        switch (v.getId()) {
            case R.id.get_now:
            	//去领取
            	CapsaUtils.startMapActivationCodeAchieveActivity(this);
                break;
            default:
                super.onClick(v);
                break;
        }
    }
    
    /**
     * 初始化数据，适配器
     */
    private void initData() {
		TspUserInfoItem userInfo = CommonApplication.getInstance().getTspUserInfoItem();
		
		// The request URL is built from the logged-in user's VIN, so the list belongs to that
		// vehicle.
		String url = TspConfig.getTspMapUpdateUrl(userInfo.getVin());
		String accessToken = getAccessToken();
		CapsaRequestParams capsaRequestParams = new CapsaRequestParams.Builder(
				url, accessToken).build();

		TspService.getInstance(this).getMapUpdateList(capsaRequestParams,
				new TspCallback() {
					@Override
					public void onTspSuccess(TspItem item) {
						CapsaTool.Logi(TAG,
								"Get Map Update Info List, OnTspSuccess");
						TspMapUpdateList mapUpdateList = (TspMapUpdateList) item;
						List<TspMapUpdateListItem> mapUpgradeList = mapUpdateList.getMapUpgradeList();
						List<TspMapUpdateListItem> activationList = new ArrayList<TspMapUpdateListItem>();
						for (TspMapUpdateListItem mapUpdateItem : mapUpgradeList) {
							// The state arrives as a string and is parsed to an int; a non-numeric
							// string would throw NumberFormatException inside the callback.
							int activationCode = Integer.valueOf(mapUpdateItem.getActivationCodeState());
							// For example, items with states "0", "1", "2" and "3" yield a list
							// holding only the "1" and "2" items.
							if (activationCode == 1 || activationCode == 2) {
								//只保留状态为1和2的激活码
								activationList.add(mapUpdateItem);
							}
						}
						
						mListView.setAdapter(new CapsaMapActivationCodeListAdapter(CapsaMapActivationCodeListActivity.this, activationList));
						
						// The same attach-and-register pair runs on failure, so the user sees the
						// empty view rather than a blank list.
						addContentView(mEmptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				    	mListView.setEmptyView(mEmptyView);
					}

					@Override
					public void onTspFail(int errorCode, String errorMessage) {
						CapsaTool.Logi(TAG, "Get Map Update Info List, OnTspFail");		
						
						addContentView(mEmptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				    	mListView.setEmptyView(mEmptyView);
					}
				});
    }
    
    /**
     * 激活码列表的Adapter
     */
	class CapsaMapActivationCodeListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;
		private List<TspMapUpdateListItem> activationCodeInfos;

		public CapsaMapActivationCodeListAdapter(Context context, List<TspMapUpdateListItem> activationCodeInfos) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.activationCodeInfos = activationCodeInfos;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, which makes the ListView show the registered empty
			// view.
			return (activationCodeInfos == null) ? 0 : activationCodeInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated and its TextViews are cached in a
			// ViewHolder tag only once, and reused rows just read the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_capsa_map_activationi_code_list_item, null);
				
				holder = new ViewHolder();
				
				holder.mActivateTime = (TextView)convertView.findViewById(R.id.activate_time);
				holder.mActivationCode = (TextView)convertView.findViewById(R.id.activation_code);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// For example, an activation time of null or "" falls back to the creation date, while
			// "2016-01-01" would be shown as given.
			if (activationCodeInfos.get(position).getActivationTime() != null && !("".equals(activationCodeInfos.get(position).getActivationTime()))) {
				//如果激活时间有返回，显示激活时间
				holder.mActivateTime.setText(activationCodeInfos.get(position).getActivationTime());
			} else {
				//如果激活时间没有返回，显示创建时间
				holder.mActivateTime.setText(activationCodeInfos.get(position).getCreateDate());
			}
			
			holder.mActivationCode.setText(activationCodeInfos.get(position).getActivationCode());
			return convertView;
		}

		//添加缓存，加快加载速度
		class ViewHolder {
			public TextView mActivateTime;
			public TextView mActivationCode;
		}
	}
}
