/*
 * Shows the user's mall page with counts of orders waiting for payment, delivery, receipt and
 * evaluation, plus entries into the order list and the address list. The base activity's lifecycle
 * fetches orders, fills its shared static lists and then broadcasts an update action; this
 * activity's receiver closes the progress dialog and redraws the count panels from those lists.
 * Tapping a container opens the order list at a section index, or the address list. The base
 * receiver is registered in onCreate before this one, and onDestroy unregisters the base one
 * first.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.ui.address.CapsaAddressListActivity;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;

/**
 * @Description: My mall page with order counts and address management
 */
public class CapsaMallMyActivity extends CapsaMallOrderBaseActivity
{
    /** Log tag */
    private static final String TAG = CapsaMallMyActivity.class.getSimpleName();
    
    /**
     * Section indexes passed to the order list screen: 0 for all orders, then 1 to 4 for the
     * payment, delivery, receipt and evaluation sections in that order.
     */
    private static final int ALL = 0;
    
    private static final int PAYNOW = 1;
    
    private static final int DELIVERY = 2;
    
    private static final int TAKEDELIVERY = 3;
    
    private static final int EVALUATE = 4;
    
    /** Broadcast receiver, update order list in UI */
    private BroadcastReceiver updateListReceiver = null;
    
    /** UI, Order list title */
    private RelativeLayout myOrderContainer;
    
    /** UI, address manager entry */
    private RelativeLayout addressManager;
    
    private RelativeLayout mPaymentContainer;
    
    private RelativeLayout mDeliverContainer;
    
    private RelativeLayout mReceiptContainer;
    
    private RelativeLayout mEvaluationContainer;
    
    /**
     * Each panel holds one count text; updateUI hides the panel while its list is empty.
     */
    private RelativeLayout toPayPanel;
    
    private TextView toPayCount;
    
    private RelativeLayout toDeliveryPanel;
    
    private TextView toDeliveryCount;
    
    private RelativeLayout toTakeDeliveryPanel;
    
    private TextView toTakeDeliveryCount;
    
    private RelativeLayout toEvaluatePanel;
    
    private TextView toEvaluateCount;
    
    /**
     * onCreate
     * 
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_mall_my);
        setActionBarTitle(R.string.tsp_mall_my);
        
        // initView runs first so the panel and count fields are set before any update broadcast
        // can reach updateUI.
        initView();
        initBroadcast();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in initBroadcast; super.onDestroy has already unregistered
        // the base class's receiver.
        unregisterReceiver(updateListReceiver);
    }
    
    /**
     * Initial UI
     */
    private void initView()
    {
        myOrderContainer = (RelativeLayout) findViewById(R.id.mall_mymall_order_container);
        addressManager = (RelativeLayout) findViewById(R.id.mall_mymall_address_container);
        mPaymentContainer = (RelativeLayout) findViewById(R.id.my_mall_payment_container);
        mDeliverContainer = (RelativeLayout) findViewById(R.id.my_mall_delivery_container);
        mReceiptContainer = (RelativeLayout) findViewById(R.id.my_mall_receipt_container);
        mEvaluationContainer = (RelativeLayout) findViewById(R.id.my_mall_evaluation_container);
        
        toPayPanel = (RelativeLayout) findViewById(R.id.to_pay_panel);
        toDeliveryPanel = (RelativeLayout) findViewById(R.id.to_delivery_panel);
        toTakeDeliveryPanel = (RelativeLayout) findViewById(R.id.to_take_delivery_panel);
        toEvaluatePanel = (RelativeLayout) findViewById(R.id.to_evaluate_panel);
        
        toPayCount = (TextView) findViewById(R.id.to_pay_count);
        toDeliveryCount = (TextView) findViewById(R.id.to_delivery_count);
        toTakeDeliveryCount = (TextView) findViewById(R.id.to_take_delivery_count);
        toEvaluateCount = (TextView) findViewById(R.id.to_evaluate_count);
        
        // The activity itself handles all six taps in onClick, switching on the view id.
        myOrderContainer.setOnClickListener(this);
        addressManager.setOnClickListener(this);
        mPaymentContainer.setOnClickListener(this);
        mDeliverContainer.setOnClickListener(this);
        mReceiptContainer.setOnClickListener(this);
        mEvaluationContainer.setOnClickListener(this);
        
    }
    
    private void initBroadcast()
    {
        updateListReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                CapsaTool.Logi(TAG, "OnReceive, Update List");
                // This broadcast is sent only after a successful fetch, so the progress dialog is
                // closed here; the base class closes it on failure.
                TspUtils.closeProgressDialog();
                updateUI();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(CapsaMallOrderBaseActivity.MALL_LIST_UPDATE_ACTION);
        registerReceiver(updateListReceiver, filter);
    }
    
    /**
     * Reads the static lists the base activity filled: with two unpaid orders the pay panel
     * becomes visible showing "2", and with none it is hidden while its text is still set to "0".
     */
    private void updateUI()
    {
        showOrHideView(toPayPanel, paymentOrderInfos.size());
        showOrHideView(toDeliveryPanel, deliverOrderInfos.size());
        showOrHideView(toTakeDeliveryPanel, receiptOrderInfos.size());
        showOrHideView(toEvaluatePanel, evaluationOrderInfos.size());
        
        toPayCount.setText(String.valueOf(paymentOrderInfos.size()));
        toDeliveryCount.setText(String.valueOf(deliverOrderInfos.size()));
        toTakeDeliveryCount.setText(String.valueOf(receiptOrderInfos.size()));
        toEvaluateCount.setText(String.valueOf(evaluationOrderInfos.size()));
    }
    
    /**
     * GONE rather than INVISIBLE, so a hidden panel takes no space in the layout.
     */
    public void showOrHideView(View view, int count)
    {
        if (count > 0)
        {
            view.setVisibility(View.VISIBLE);
        }
        else
        {
            view.setVisibility(View.GONE);
        }
    }
    
    /**
     * UI, button clicked.
     * 
     * @param view
     */
    @Override
    public void onClick(View view)
    {
        // The base handling runs first for every click, before the ids this page checks.
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.mall_mymall_order_container:
            {
                jump2MallOrderList(ALL);
            }
                break;
            case R.id.my_mall_payment_container:
            {
                jump2MallOrderList(PAYNOW);
            }
                break;
            case R.id.my_mall_delivery_container:
            {
                jump2MallOrderList(DELIVERY);
            }
                break;
            case R.id.my_mall_receipt_container:
            {
                jump2MallOrderList(TAKEDELIVERY);
            }
                break;
            case R.id.my_mall_evaluation_container:
            {
                jump2MallOrderList(EVALUATE);
            }
                break;
            case R.id.mall_mymall_address_container:
            {
                Intent intent = new Intent(this, CapsaAddressListActivity.class);
                Bundle bundle = new Bundle();
                // Stores false under the item-clickable key before starting the address list.
                bundle.putBoolean("arg_item_clickable", false);
                intent.putExtras(bundle);
                startActivity(intent);
            }
                break;
            default:
                break;
        }
    }
    
    /**
     * The index travels in the bundle under the section-index key; for example the receipt
     * container passes 3.
     */
    public void jump2MallOrderList(int position)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("arg_section_index", position);
        CapsaUtils.startMallOrderListActivity(this, bundle);
        
    }
}
