/*
 * Shows the current user's shopping cart from the local database. It keeps a running total of
 * checked quantities and price, and either sends the checked items to payment or, in edit mode,
 * saves quantity changes or clears the cart. The cart is loaded on a worker thread, then
 * showContent builds the list adapter on the UI thread with every item checked.
 * tspShoppingCartItems holds the full cart and is handed to each adapter created here.
 * tspCheckedCartItems is a derived subset that is rebuilt whenever checks or counts change. The
 * type field switches between normal and edit mode; leaving edit mode writes the adapter's pending
 * count changes into the items and the database.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.ActivityTaskManager;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.tsp.jsondata.ProductInfo;
import com.lanvevik.mrn.tsp.jsondata.TspShoppingCartItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.ui.common.CapsaComfrimPopupWindow;
import com.lanvevik.mrn.ui.common.CapsaPopupWindow;
import com.lanvevik.mrn.ui.main.CapsaStoreActivity;
import com.lanvevik.mrn.ui.view.TextDrawerView;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Button clicks arrive through onClick for the views registered in initView. Item check changes
 * arrive from the adapter through onDataChecked.
 */
public class CapsaMallCartActivity extends CapsaActivity implements CapsaAdapter.ICapsaAdapterCallback<TspShoppingCartItem>, CapsaMallCartAdapter.CartCallback {
	
// --------------------------- Static members ----------------------------

    /**
     * 初始化，需要与CLAZZ里面的Activity相对应
     */
    public static final Class[] CLAZZ = {
            CapsaMallProductListActivity.class,
            CapsaMallProductDetailActivity.class,
            CapsaMallCategoryActivity.class,
            CapsaMallSearchActivity.class,
            CapsaMallCartActivity.class
    };
	/**
	 * Log tag used by the CapsaTool.Logi calls.
	 */
	private final String TAG = CapsaMallCartActivity.class.getSimpleName();
	private ListView mList;
	private CheckBox mAllCheckbox;
	private Button mGoShopping;
	private TextView mCheckedCount;
	private TextView mTotalPrice;
	private Button mPayorClear;
	
	private LinearLayout mPriceContainer;
	private RelativeLayout mCountContainer;
	private View mEmptyView;
	
	private TextDrawerView mActionBarRightButton;
	
	private ExecutorService executorService;
	
	private CapsaMallCartAdapter mAdapter;
	
	/**
	 * Full cart contents. updateCartCountDB removes entries whose count reaches 0, so the list can
	 * shrink while the activity is open.
	 */
	private List<TspShoppingCartItem> tspShoppingCartItems = new ArrayList<TspShoppingCartItem>();
	
	/**
	 * Checked subset of the cart. It is always rebuilt from scratch rather than edited item by
	 * item, and updateUIandDB replaces it with a new list instance.
	 */
	private ArrayList<TspShoppingCartItem> tspCheckedCartItems = new ArrayList<TspShoppingCartItem>();
	
	/**
	 * Built in initPopupWindow. Its confirm button dismisses it and clears the cart.
	 */
	private CapsaPopupWindow mComfrimPopupWindow;
	
	/**
	 * EDIT turns the bottom button into a clear-cart action and hides the totals. NONE is the
	 * normal checkout view.
	 */
	enum Type {
		EDIT, NONE
	}

	private Type type = Type.NONE;
	
// --------------------------- LIFE CYCLE METHODS ----------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_cart);
        // The pool must exist before getData, which submits the database load to it.
        executorService = Executors.newCachedThreadPool();
        setActionBarTitle(R.string.tsp_mall_shopping_cart);
        // Views must be bound before getData, because the content it posts back to the UI thread
        // writes to them.
        initView();
        getData();
        initPopupWindow();
        CapsaTool.Logi(TAG, "OnCreate");
    }

    /**
     * 初始化
     */
    private void initView() {
    	mActionBarRightButton = (TextDrawerView) findViewById(R.id.common_actionbar_button);
    	mActionBarRightButton.setImageDrawable(getResources().getDrawable(R.drawable.common_edit_selector));
    	mActionBarRightButton.setVisibility(View.VISIBLE);
    	mCountContainer = (RelativeLayout) findViewById(R.id.mall_cart_count_container);
    	mAllCheckbox = (CheckBox) findViewById(R.id.mall_cart_checkbox);
    	mCheckedCount = (TextView) findViewById(R.id.mall_cart_count);
    	mList = (ListView) findViewById(R.id.mall_cart_list);
    	mEmptyView = (View) findViewById(R.id.mall_cart_empty);
    	mList.setEmptyView(mEmptyView);
    	mPriceContainer = (LinearLayout) findViewById(R.id.mall_cart_total_price_container);
    	mTotalPrice = (TextView) findViewById(R.id.mall_cart_total_price);
    	mPayorClear = (Button) findViewById(R.id.mall_cart_settle_clear);
    	mGoShopping = (Button) findViewById(R.id.mall_cart_shopping);
    	
    	// set event click listener
    	mGoShopping.setOnClickListener(this);
    	mActionBarRightButton.setOnClickListener(this);
    	mPayorClear.setOnClickListener(this);
    	mAllCheckbox.setOnClickListener(this);
    }
    

    private void getData() {
    	// This progress dialog is closed at the end of showContent, once the posted load has
    	// finished.
    	TspUtils.showProgressDialog(this, "");
    	executorService.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread so the database read stays off the UI thread. Only the
				// final UI update is posted back.
				String userId = CapsaUtils.getUserId(CapsaMallCartActivity.this);
				tspShoppingCartItems.clear();
				ArrayList<TspShoppingCartItem> tspShoppingCarts = DBManager.getInstance().obtainShoppingCarts(userId);
				// A null result leaves the list empty, so the list shows its empty view.
				if (tspShoppingCarts != null) {
					tspShoppingCartItems.addAll(tspShoppingCarts);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showContent();
					}
				});
			}
		});
    }
    
    /**
     * Only the first call builds the adapter; later calls just close the progress dialog. Every
     * item starts checked, so the checked list equals the full list. For example, 2 × "9.90" plus
     * 1 × "5" gives a count of 3 and a price of 24.80. A unit price that is not a number makes
     * Float.valueOf throw NumberFormatException.
     */
    private void showContent() {
    	//list数据
    	if (mAdapter == null) {
            if (tspShoppingCartItems.size() == 0) {
                // With nothing to edit, the edit button is hidden.
                mActionBarRightButton.setVisibility(View.GONE);
            }
            int count = 0;
            float priceForChecked = 0;
            tspCheckedCartItems.clear();
            for (TspShoppingCartItem tspShoppingCartItem : tspShoppingCartItems) {
                tspShoppingCartItem.setIsChecked(true);
                tspCheckedCartItems.add(tspShoppingCartItem);
                count += tspShoppingCartItem.getCount();
                ProductInfo productInfo = tspShoppingCartItem.getTrafficPackage();
                priceForChecked += Float.valueOf(productInfo.getUnitPrice()) * tspShoppingCartItem.getCount();
            }
            // The checked list must be filled before this call, because setCheckCount compares its
            // size to the full list to set the select-all box.
            setCheckCount(count);
            setCheckedCartPrice(priceForChecked);
        	mAdapter = new CapsaMallCartAdapter(this, 0, tspShoppingCartItems, this);
        	//设置回调
        	mAdapter.setCartCallback(this);
        	mList.setAdapter(mAdapter);
    	}
    	TspUtils.closeProgressDialog();
    }
	
    private void initPopupWindow() {
        mComfrimPopupWindow = new CapsaComfrimPopupWindow(this,
                getString(R.string.tsp_mall_cart_clear_shopping_cart),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mComfrimPopupWindow.dismiss();
                        clearShoppingCart();
                    }
                }, CapsaComfrimPopupWindow.Orientation.HORIZONTAL);
        mComfrimPopupWindow.setUp();
    }
    
    /**
     * 清空购物车
     */
    private void clearShoppingCart() {
    	// Runs on the UI thread. The displayed cart is reset only if the database removal reports
    	// success; otherwise it stays as it was.
    	TspUtils.showProgressDialog(this, "");
    	String userId = CapsaUtils.getUserId(CapsaMallCartActivity.this);
    	boolean flag = DBManager.getInstance().removeAllShoppingCart(userId);
    	if (flag) {
			mAdapter.clear();
			tspCheckedCartItems.clear();
			setCheckCount(0);
			setCheckedCartPrice(0f);
			mActionBarRightButton.setVisibility(View.GONE);
			showOrHideCountContainer(View.GONE);
    	}
		TspUtils.closeProgressDialog();
    }
    
    

	@Override
	public void onDataDeleted(List<TspShoppingCartItem> datas) {
	}
	

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view.
		switch (v.getId()) {
		case R.id.mall_cart_shopping:
        	// Drops every tracked mall screen, this one included. The store screen is started only
        	// if it is not already running.
        	for (Class clazz : CLAZZ) {
        		ActivityTaskManager.getInstance().removeActivity(clazz.getName());
        	}
            if (!CapsaStoreActivity.isAlive) {
            	startActivity(new Intent(this, CapsaStoreActivity.class));
            } else {
    			CapsaTool.Logi(TAG, "CapsaStoreActivity is Alive");
            }
            
			break;
        case R.id.mall_cart_checkbox:
			checkOrCancelAll();
        	break;
        case R.id.mall_cart_settle_clear:
			executeSettleOrClear();
        	break;
        case R.id.common_actionbar_back_layout:
            // Leaving edit mode through the back button restores the checkout layout and discards
            // the pending count changes held by the adapter, without writing to the database.
            // Outside edit mode, back closes the screen.
            if (type.equals(Type.EDIT)) {
            	updateActionBarRightButton(null,
    					getResources().getDrawable(R.drawable.common_edit_selector));
            	updatePayOrClear(R.string.tsp_mall_cart_settle);
            	showOrHidePriceContainer(View.VISIBLE);
            	showOrHideCountContainer(View.VISIBLE);
            	type = Type.NONE;
            	//重置展示类型
            	mAdapter.setType(type);
            	//清空mChanaged
            	mAdapter.getItemChangedMap().clear();
            } else {
                finish();
            }
			break;
        case R.id.common_actionbar_button:
			updateUIandDB();
        	break;
		}
	}
	
    
	/**
	 * The select-all box is set from the list sizes, so callers must update tspCheckedCartItems
	 * first. For example, an empty cart gives 0 == 0, which checks the box.
	 */
	public void setCheckCount(int count) {
		mCheckedCount.setText(getString(R.string.tsp_mall_cart_total_count, count));
		if (tspCheckedCartItems.size() == tspShoppingCartItems.size()) {
			mAllCheckbox.setChecked(true);
		} else {
			mAllCheckbox.setChecked(false);
		}
	}
	
	private void setCheckedCartPrice(float price) {
		// Rounds to two decimals using the default locale. For example, 24.8f becomes "24.80".
		String totalPrice = String.format("%.2f", price);
		mTotalPrice.setText(totalPrice);
	}

	/**
	 * Recomputes the whole selection from each item's checked flag, summing quantity and unitPrice
	 * × count over checked items only.
	 */
	@Override
	public void onDataChecked() {
        //更新Item选择状态
        int count = 0;
        float priceForChecked = 0f;
        tspCheckedCartItems.clear();
        for (TspShoppingCartItem tspShoppingCartItem : tspShoppingCartItems) {
        	boolean isChecked = tspShoppingCartItem.isChecked();
        	if (isChecked) {
                tspCheckedCartItems.add(tspShoppingCartItem);
                count += tspShoppingCartItem.getCount();
                ProductInfo productInfo = tspShoppingCartItem.getTrafficPackage();
                priceForChecked += Float.valueOf(productInfo.getUnitPrice()) * tspShoppingCartItem.getCount();
        	}
        }
        setCheckCount(count);
        setCheckedCartPrice(priceForChecked);
	}
	
    private void checkOrCancelAll() {
    	// Reads the checkbox after the click has toggled it. That state is applied to every item,
    	// and the adapter is then notified so the row checkboxes redraw.
    	boolean isChecked = mAllCheckbox.isChecked();
        int count = 0;
        float priceForChecked = 0f;
        tspCheckedCartItems.clear();
    	for (TspShoppingCartItem tspShoppingCartItem : tspShoppingCartItems) {
			tspShoppingCartItem.setIsChecked(isChecked);
			if (isChecked) {
				tspCheckedCartItems.add(tspShoppingCartItem);
				count += tspShoppingCartItem.getCount();
                ProductInfo productInfo = tspShoppingCartItem.getTrafficPackage();
                priceForChecked += Float.valueOf(productInfo.getUnitPrice()) * tspShoppingCartItem.getCount();
			}
		}
    	setCheckCount(count);
    	setCheckedCartPrice(priceForChecked);
    	mAdapter.notifyDataSetChanged();
	}
    
	
    public void showConfirmPopupWindow() {
        View mConfirmDialog = getLayoutInflater().inflate(
        		R.layout.layout_common_confirm_popup, null);
        int height = CapsaUtils.getScreenHeight(this);
        // The dialog height depends on screen height. Up to 1280 gives 280, 1281 to 1600 gives
        // 350, and above 1600 gives 650. For example, 1920 gives 650 and 1600 gives 350.
        height = height < 1281 ? 280 : 350;
        height = CapsaUtils.getScreenHeight(this) > 1600 ? 650 : height;
        final Dialog dialog = CommonUtil.showFullScreenDialog(this, mConfirmDialog,
                height, 0);
        dialog.setCanceledOnTouchOutside(true);
        Button confirm = (Button) mConfirmDialog
                .findViewById(R.id.capsa_confirm_popup_ok_button);
        Button cancel = (Button) mConfirmDialog
                .findViewById(R.id.capsa_confirm_popup_cancel_button);
        TextView message = (TextView) mConfirmDialog
                .findViewById(R.id.capsa_confirm_popup_text);
        message.setText(getString(R.string.tsp_mall_cart_clear_shopping_cart));

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (null != dialog) {
                    dialog.dismiss();
                    clearShoppingCart();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        });
    }
    
    
    private void executeSettleOrClear() {
		// In edit mode the button clears the cart after confirmation. Otherwise at least one
		// checked item is needed before an order is built.
		if (type.equals(Type.EDIT)) {
			//跳转清空商品的popupwindow
			showConfirmPopupWindow();
			
		} else {
			
			//提交订单
			int count = tspCheckedCartItems.size();
			if (count == 0) {
				showToast("请选择付款商品");
				return;
			}
			//组装产品信息
			OrderInfo orderInfo = getCheckedShoppingCart();
			//提交订单
			jumpToPay(orderInfo);
		}
	}

    
    /**
     * 获取已经选中的商品信息
     */
    private OrderInfo getCheckedShoppingCart() {
    	// Copies each checked item into an order line using product id, name, parsed unit price,
    	// quantity and type. The address is attached as a freshly created AddressInfo with no
    	// fields set.
    	OrderInfo orderInfo = new OrderInfo();
    	ArrayList<OrderInfo.ProductInfo> productInfos = new ArrayList<OrderInfo.ProductInfo>();
    	for (TspShoppingCartItem tspShoppingCartItem : tspCheckedCartItems) {
    		ProductInfo productInfo = tspShoppingCartItem.getTrafficPackage();
			OrderInfo.ProductInfo productInfo2 = new OrderInfo.ProductInfo();
			productInfo2.setSn(productInfo.getProductId());
			productInfo2.setName(productInfo.getProductName());
			productInfo2.setPrice(Float.valueOf(productInfo.getUnitPrice()));
			productInfo2.setCount(tspShoppingCartItem.getCount());
			productInfo2.setType(productInfo.getProductType());
			productInfos.add(productInfo2);
		}
    	orderInfo.setProductInfos(productInfos);
    	OrderInfo.AddressInfo addressInfo = new OrderInfo.AddressInfo();
    	//添加地址信息
		orderInfo.setAddressInfo(addressInfo);
    	return orderInfo;
    }

    /**
     * 跳转到支付页面
     */
    private void jumpToPay(OrderInfo orderInfo) {
    	Bundle bundle = new Bundle();
    	// The order travels in the Bundle as a Serializable under "arg_orderInfo", so OrderInfo
    	// must implement Serializable.
    	bundle.putSerializable("arg_orderInfo", orderInfo);
    	CapsaUtils.startActivity(this, CapsaMallPayActivity.class, bundle);
    }
    
    /**
     * 编辑模式下点击完成时，把数量变化写回商品和数据库并重新计算选中商品；
     * 否则进入编辑模式。最后重建列表
     */
    private void updateUIandDB() {
		if (type.equals(Type.EDIT)) {
			// Pending counts keyed by product id. Every cart item with a matching id takes the new
			// count.
			HashMap<String, Integer> itemChangeMap = mAdapter.getItemChangedMap();
			for (TspShoppingCartItem tspShoppingCartItem : tspShoppingCartItems) {
				String sn = tspShoppingCartItem.getTrafficPackage().getProductId();
				if (itemChangeMap.containsKey(sn)) {
					int count = itemChangeMap.get(sn);
					tspShoppingCartItem.setCount(count);
				}
			}
			
			// Must run after the new counts are applied, because it deletes zero-count items from
			// the database and from tspShoppingCartItems.
			updateCartCountDB();
			//刷新数据
			int count = 0;
			float priceForChecked = 0;
			ArrayList<TspShoppingCartItem> tspCheckedCartItemsTmp = new ArrayList<TspShoppingCartItem>();
			//改变checked商品列表
	    	for (TspShoppingCartItem tspShoppingCartItem : tspCheckedCartItems) {
	    		String sn = tspShoppingCartItem.getTrafficPackage().getProductId();
				// A checked item whose new count is 0 is dropped from the selection. For example,
				// checked A changed to 0 plus checked B at 1 × "3.50" leaves [B], with a count of
				// 1 and a price of 3.50.
				if (itemChangeMap.containsKey(sn) 
						&& itemChangeMap.get(sn) == 0) {
					continue;
				}
				tspCheckedCartItemsTmp.add(tspShoppingCartItem);
	            ProductInfo productInfo = tspShoppingCartItem.getTrafficPackage();
	            priceForChecked += Float.valueOf(productInfo.getUnitPrice()) * tspShoppingCartItem.getCount();
	            count += tspShoppingCartItem.getCount();
			}
	    	tspCheckedCartItems = tspCheckedCartItemsTmp;
	    	//设置总价格
			setCheckedCartPrice(priceForChecked);
			//计算选择商品
			setCheckCount(count);
			
    		updateActionBarRightButton(null, 
					getResources().getDrawable(R.drawable.common_edit_selector));
    		updatePayOrClear(R.string.tsp_mall_cart_settle);
    		showOrHidePriceContainer(View.VISIBLE);
    		showOrHideCountContainer(View.VISIBLE);
			type = Type.NONE;
		} else {
    		// Entering edit mode shows the finish text in place of the icon. The price row turns
    		// INVISIBLE, keeping its space, while the count row is GONE.
    		updateActionBarRightButton(getString(R.string.finish), null);
    		updatePayOrClear(R.string.tsp_mall_cart_clear);
    		showOrHidePriceContainer(View.INVISIBLE);
    		showOrHideCountContainer(View.GONE);
        	type = Type.EDIT;
		}
    	// Pending changes are cleared in both branches, before the old adapter is replaced.
    	mAdapter.getItemChangedMap().clear();
		//刷新ListView
    	mAdapter = new CapsaMallCartAdapter(this, 0, 
    			tspShoppingCartItems, this);
    	mAdapter.setCartCallback(this);
    	mList.setAdapter(mAdapter);
    	mAdapter.setType(type);
		
	}
    
    /**
     * 将商品数量同步到数据库，数量为0的商品从数据库和列表中移除
     */
    public void updateCartCountDB() {
		TspUtils.showProgressDialog(this, "");
    	// Iterating backwards means removing an item does not shift the items still to be visited.
    	for (int i = tspShoppingCartItems.size() - 1; i >= 0; i--) {
    		TspShoppingCartItem tspShoppingCartItem = tspShoppingCartItems.get(i);
    		if (tspShoppingCartItem.getCount() == 0) {
        		// A database row is identified by product id together with the item's uid.
        		DBManager.getInstance().removeShoppingCart(tspShoppingCartItem.getTrafficPackage().getProductId(), 
        				tspShoppingCartItem.getUid());
        		tspShoppingCartItems.remove(tspShoppingCartItem);
    		} else {
        		DBManager.getInstance().updateShoppingCart(tspShoppingCartItem.getTrafficPackage().getProductId(), 
        				tspShoppingCartItem.getUid(), tspShoppingCartItem.getCount());
    		}
		}
		TspUtils.closeProgressDialog();
    }
    
	private void showOrHideCountContainer(int visibility) {
		mCountContainer.setVisibility(visibility);
	}
	
	private void updatePayOrClear(int resId) {
		mPayorClear.setText(resId);
	}

	private void showOrHidePriceContainer(int visibility) {
		mPriceContainer.setVisibility(visibility);
	}

	private void updateActionBarRightButton(String descTxt, Drawable drawable) {
		mActionBarRightButton.setText(descTxt);
		// The text color is fixed. Visibility follows the cart size, so the button disappears once
		// the last item has been removed.
		mActionBarRightButton.setTextColor(Color.parseColor("#ad0040"));
		mActionBarRightButton.setImageDrawable(drawable);
		if (tspShoppingCartItems.size() <= 0) {
			mActionBarRightButton.setVisibility(View.GONE);
		} else {
			mActionBarRightButton.setVisibility(View.VISIBLE);
		}
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (executorService != null) {
            // shutdown accepts no new tasks but lets a load already submitted run to completion.
            // The field is then set to null.
            executorService.shutdown();
            executorService = null;
        }
        CapsaTool.Logi(TAG, "OnDestory");
    }


}
