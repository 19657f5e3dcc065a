/*
 * Lists the vehicle's map-update authorities, keeping entries in states 0, 1 and 2, and records in
 * isAllAuthorityUsed whether none is in state 0. initData starts the list request and then calls
 * checkMapUpgrade without waiting; the product-list answer hides or shows the action-bar add
 * button. Tapping that button buys at once when every entry is used; otherwise it dims the window
 * and shows a confirmation dialog. buyAuthorities requests the product list again and opens the
 * detail screen for the first product if its type matches the requested one. Until the list
 * request returns, isAllAuthorityUsed stays true, so tapping add goes straight to buying.
 */
package com.lanvevik.mrn.ui.main.mapupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.lanvevik.mrn.tsp.jsondata.ProductInfo;
import com.lanvevik.mrn.tsp.jsondata.TspMapUpdateList;
import com.lanvevik.mrn.tsp.jsondata.TspMapUpdateList.TspMapUpdateListItem;
import com.lanvevik.mrn.tsp.jsondata.TspProductItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaRequestParams;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class CapsaMapAuthorityListActivity extends CapsaActivity {

	private static final String TAG = CapsaMapAuthorityListActivity.class.getSimpleName();
	
	/**
	 * 权限列表
	 */
	private ListView mListView;
	
	private View mEmptyView;
	private Button mBuyNow;
	
	/**
	 * 点击进入用来判断，所有的激活码是否都使用了，如果全部使用则直接进入购买页，否则会弹出对话框
	 */
	private boolean isAllAuthorityUsed = true;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capsa_map_authority_list);
        
        setActionBarTitle(R.string.map_update_authority);
        
        // This add button is the one checkMapUpgrade later hides or shows and onClick handles as
        // common_actionbar_button_imageview.
        setActionBarRightButton(R.drawable.map_upgrade_title_icon_add_selector);
        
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
    	mListView = (ListView)findViewById(R.id.authority_list);
    	
    	mEmptyView = getLayoutInflater().inflate(R.layout.activity_capsa_map_authority_list_empty_view, null);
    	mBuyNow = (Button)mEmptyView.findViewById(R.id.buy_now);
    	
    	mBuyNow.setOnClickListener(this);
    	
    	// Guarded because the right image may be null here; without a listener, taps on it never
    	// reach onClick.
    	if (mActionBarRightImage != null) {
    		mActionBarRightImage.setOnClickListener(this);
    	}
    }
    
    /**
     * 初始化数据，适配器
     */
    private void initData() {
		TspUserInfoItem userInfo = CommonApplication.getInstance().getTspUserInfoItem();
		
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
						List<TspMapUpdateListItem> mapUpgradeTmpList = mapUpdateList.getMapUpgradeList();
						List<TspMapUpdateListItem> mapUpgradeList = new ArrayList<TspMapUpdateListItem>();
						
						// Reset before the loop so the flag reflects only this response.
						isAllAuthorityUsed = true;
						// For example, states "1", "0" and "3" keep the first two entries and set
						// the flag to false; states "1" and "2" keep both and leave it true.
						for (TspMapUpdateListItem mapUpgradeItem : mapUpgradeTmpList) {
							int activationCodeState = Integer.valueOf(mapUpgradeItem.getActivationCodeState());
							if (activationCodeState == 0) {
								// 未使用的权限
								isAllAuthorityUsed = false;
								mapUpgradeList.add(mapUpgradeItem);
							} else if (activationCodeState == 1 || activationCodeState == 2) {
								mapUpgradeList.add(mapUpgradeItem);
							}
						}
						
						mListView.setAdapter(new CapsaMapAuthorityListAdapter(CapsaMapAuthorityListActivity.this, mapUpgradeList));
						
						addContentView(mEmptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				    	mListView.setEmptyView(mEmptyView);
					}

					@Override
					public void onTspFail(int errorCode, String errorMessage) {
						CapsaTool.Logi(TAG, "Get Map Update Info List, OnTspFail");		
						
						addContentView(mEmptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				    	mListView.setEmptyView(mEmptyView);
				    	
				    	// On failure no entry is known to be unused, so the add button goes
				    	// straight to buying.
				    	isAllAuthorityUsed = true;
					}
				});
		
		//检查升级包，接口（获取产品列表）
		checkMapUpgrade();	
    }
    
    /**
     * 检查地图升级包
     */
	private void checkMapUpgrade() {
    	String url = TspConfig.getTspGetProductListUrl();
    	String accessToken = getAccessToken();
    	// The source and product type here match those in buyAuthorities, so the visibility check
    	// and the purchase look at the same product list.
    	CapsaRequestParams capsaRequestParams = new CapsaRequestParams.Builder(url, accessToken)
    			.source("APP")
    			.productType("ff80808151384e560151385004750001")
    			.build();

        TspService.getInstance(this).getProductList(capsaRequestParams, new TspCallback() {
            @Override
            public void onTspSuccess(TspItem item) {
                CapsaTool.Logi(TAG, "Get Product List, OnTspSuccess");
                TspProductItem tspProductItem = (TspProductItem)item;
                List<ProductInfo> productPackages = tspProductItem.getProductInfoList();
                // An empty product list hides the add button, leaving only the empty view's buy
                // button.
                if (productPackages.size() == 0) {
                	mActionBarRightImage.setVisibility(View.GONE);
                } else {
                	mActionBarRightImage.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void onTspFail(int errorCode, String errorMessage) {
                CapsaTool.Logi(TAG, "Get Product List, OnTspFail");
            }
        });
    }
    
	/**
	 * 设置屏幕背景透明
	 * @param bgAlpha
	 */
	private void backgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha applies to the whole window: 0.6 dims it behind the dialog, and 1 restores it.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
	
	@Override
    public void  onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_now:
            	buyAuthorities();
                break;
            case R.id.common_actionbar_button_imageview:
            	// With no unused entry there is nothing to warn about, so the purchase starts
            	// without a dialog.
            	if (isAllAuthorityUsed) {
            		//说明所有的激活码都使用完了
            		buyAuthorities();
            	} else {
            		// Dimming here is undone only by the dialog's dismiss listener.
            		backgroundAlpha(0.6f);
            		showConfirmDialog();
            	}
            	break;
            default:
                super.onClick(v);
                break;
        }
    }

	private void showConfirmDialog() {
		View mConfirmDialog = getLayoutInflater().inflate(R.layout.activity_capsa_map_authority_list_popup, null);
		//对框框的高度进行处理
		int height = CapsaUtils.getScreenHeight(this) < 1281 ? 350 : 650;
		final Dialog dialog = CommonUtil.showFullScreenDialog(this, mConfirmDialog, height, 0);
		dialog.setCanceledOnTouchOutside(true);
		// Runs on every dismissal (outside touch, either button), so the window's alpha is always
		// restored.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// 设置透明度改为原样
				backgroundAlpha(1f);
			}
		});
		
		Button stillBuy = (Button)mConfirmDialog.findViewById(R.id.buy_still);
		Button cancelBuy = (Button)mConfirmDialog.findViewById(R.id.buy_cancel);
		stillBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//关闭对话框
				if (dialog != null) {
					// Dismissing first restores the window before the purchase flow opens a new
					// screen.
					dialog.dismiss();
					//购买权限
					buyAuthorities();
				}
			}
		});
		cancelBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//关闭对话框
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 购买权限
	 */
	private void buyAuthorities() {
		String url = TspConfig.getTspGetProductListUrl();
    	String accessToken = getAccessToken();
    	CapsaRequestParams capsaRequestParams = new CapsaRequestParams.Builder(url, accessToken)
    			.source("APP")
    			.productType("ff80808151384e560151385004750001")
    			.build();

        TspService.getInstance(this).getProductList(capsaRequestParams, new TspCallback() {
            @Override
            public void onTspSuccess(TspItem item) {
                CapsaTool.Logi(TAG, "Get Product List, OnTspSuccess");
                TspProductItem tspProductItem = (TspProductItem)item;
                List<ProductInfo> productPackages = tspProductItem.getProductInfoList();
                // 没有可购买的产品时不做处理
                if (productPackages == null || productPackages.size() == 0) {
                	return;
                }
                // Only the first product is considered, and it opens only if its type equals the
                // type sent in the request.
                ProductInfo info = productPackages.get(0);
                if ("ff80808151384e560151385004750001".equals(info.getProductType())) {
	                Bundle bundle = new Bundle();
	                // The detail screen receives the product under the key "arg_product_detail",
	                // so ProductInfo must be Serializable.
	                bundle.putSerializable("arg_product_detail", info);
	                CapsaUtils.startMallMapDetailActivity(CapsaMapAuthorityListActivity.this, bundle);
                }
            }
            
            @Override
            public void onTspFail(int errorCode, String errorMessage) {
                CapsaTool.Logi(TAG, "Get Product List, OnTspFail");
                // Only a failure whose message equals the data_exception string is shown; other
                // failures are just logged.
                if (errorMessage != null && errorMessage.equals(getString(R.string.data_exception))) {
                	CapsaUtils.showToast(CapsaMapAuthorityListActivity.this, errorMessage);
                }
            }
        });
	}
	
    /**
     * 地图升级权限列表的Adapter
     */
	class CapsaMapAuthorityListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;
		private List<TspMapUpdateListItem> authorityInfos;

		public CapsaMapAuthorityListAdapter(Context context, List<TspMapUpdateListItem> authorityInfos) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.authorityInfos = authorityInfos;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, letting the ListView show the registered empty view.
			return (authorityInfos == null) ? 0 : authorityInfos.size();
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
			// Rows are recycled: each new row is inflated and its five TextViews are cached in a
			// ViewHolder tag, and reused rows read the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_capsa_map_authority_list_item, null);
				
				holder = new ViewHolder();
				
				holder.mPurchaseTime = (TextView)convertView.findViewById(R.id.purchase_time);
				holder.mPurchaseCost = (TextView)convertView.findViewById(R.id.purchase_cost);
				holder.mIsUsed = (TextView)convertView.findViewById(R.id.is_used);
				holder.mTextView1 = (TextView)convertView.findViewById(R.id.text1);
				holder.mTextView2 = (TextView)convertView.findViewById(R.id.text2);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.mPurchaseTime.setText(authorityInfos.get(position).getCreateDate());
			holder.mPurchaseCost.setText(authorityInfos.get(position).getUnitdiscountPrice());
			
			//是否使用的判断
			int isUsed = Integer.valueOf(authorityInfos.get(position).getActivationCodeState());
			if (isUsed == 0) {
				holder.mIsUsed.setText(R.string.map_update_authority_not_used_full);
			} else {
				holder.mIsUsed.setText(R.string.map_update_authority_is_used_full);
			}
			
			// Every row sets all five colours on both branches, because a recycled row would
			// otherwise keep the colours of its previous entry.
			if (isUsed == 0) {
				holder.mPurchaseTime.setTextColor(0xFFFFFFFF);
			    holder.mTextView1.setTextColor(0xFFFFFFFF);
				holder.mPurchaseCost.setTextColor(0xFFF8DAAD);
				holder.mTextView2.setTextColor(0xFFF8DAAD);
				holder.mIsUsed.setTextColor(0xFFAD0040);
			} else {
				holder.mPurchaseTime.setTextColor(0xFFBFBFBF);
			    holder.mTextView1.setTextColor(0xFFBFBFBF);
				holder.mPurchaseCost.setTextColor(0xFFBFBFBF);
				holder.mTextView2.setTextColor(0xFFBFBFBF);
				holder.mIsUsed.setTextColor(0xFFBFBFBF);
			}
			
			return convertView;
		}

		//添加缓存，加快加载速度
		class ViewHolder {
			public TextView mPurchaseTime;
			public TextView mPurchaseCost;
			public TextView mIsUsed;
			public TextView mTextView1;
			public TextView mTextView2;
		}
	}
}
