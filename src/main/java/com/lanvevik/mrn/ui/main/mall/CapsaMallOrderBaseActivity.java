/*
 * Fetches the user's product orders from the TSP service and sorts them into static lists shared
 * by every subclass. getOrderList sends one request on each resume and whenever the get-list
 * broadcast arrives. On success, filterTrafficOrder clears all lists and refills them from the
 * response, then an update broadcast tells listening screens to redraw. On failure the lists keep
 * their previous contents and only the progress dialog is closed.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.jsondata.OrderInfoVo;
import com.lanvevik.mrn.tsp.jsondata.TspProductOrderListItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaRequestParams;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;

import java.util.ArrayList;
import java.util.List;

public class CapsaMallOrderBaseActivity extends CapsaActivity
{
    /** Log tag */
    private static final String TAG = CapsaMallOrderBaseActivity.class.getSimpleName();
    
    /**
     * With page 1 and a size of 500, one request returns at most 500 orders; no later page is
     * requested.
     */
    private static final int CURPAGE = 1;
    
    private static final int PAGESIZE = 500;
    
    /**
     * Sent after the lists are refilled; the my-mall page listens for it to redraw its counts.
     */
    public static final String MALL_LIST_UPDATE_ACTION = "mall.orderlist.updateui";
    
    /**
     * Any sender of this action makes every live instance fetch the list again.
     */
    public static final String MALL_GET_ORDER_LIST = "mall.orderlist.getordellist";
    
    /** Broadcast receiver, get order list for TSP */
    private BroadcastReceiver getOrderListReceiver = null;
    
    /**
     * Static, so every activity of this family reads and overwrites the same lists; a refresh from
     * one screen replaces what all the others see.
     */
    public static ArrayList<OrderInfoVo> allOrderInfos = new ArrayList<OrderInfoVo>();
    
    public static ArrayList<OrderInfoVo> paymentOrderInfos = new ArrayList<OrderInfoVo>();
    
    public static ArrayList<OrderInfoVo> deliverOrderInfos = new ArrayList<OrderInfoVo>();
    
    public static ArrayList<OrderInfoVo> receiptOrderInfos = new ArrayList<OrderInfoVo>();
    
    public static ArrayList<OrderInfoVo> evaluationOrderInfos = new ArrayList<OrderInfoVo>();
    
    /**
     * onCreate
     * 
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CapsaTool.Logi(TAG, "OnCreate");
        
        initBroadcast();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        CapsaTool.Logi(TAG, "OnResume");
        // Fetches again each time the screen returns to the front, so the lists reflect changes
        // made on other screens.
        getOrderList();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        CapsaTool.Logi(TAG, "OnPause");
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(getOrderListReceiver);
    }
    
    private void initBroadcast()
    {
        getOrderListReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                CapsaTool.Logi(TAG, "OnReceive, Get Order List");
                getOrderList();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(MALL_GET_ORDER_LIST);
        registerReceiver(getOrderListReceiver, filter);
    }
    
    public void getOrderList()
    {
        String url = TspConfig.getTspProductOrderListurl();
        String vin = CapsaUtils.getVin(this);
        String accessToken = getAccessToken();
        // The request carries the vin value, the access token, the user id and the fixed page
        // settings.
        CapsaRequestParams requestParams = new CapsaRequestParams.Builder(url, accessToken).vin(vin).curPage(CURPAGE).pageSize(PAGESIZE).userId(getTspUserId()).build();
        
        CapsaTool.Logi(TAG, "Get Product Order List");
        
        TspService.getInstance(this).getProductOrderList(requestParams, new TspCallback()
        {
            /**
             * @see com.lanvevik.mrn.tsp.TspCallback#onTspSuccess(com.lanvevik.mrn.tsp.data.TspItem)
             */
            @Override
            public void onTspSuccess(TspItem item)
            {
                CapsaTool.Logi(TAG, "Get Product Order List, OnTspSuccess");
                // The callback receives a generic TspItem, which is cast to the order list type
                // for this request.
                TspProductOrderListItem orderItem = (TspProductOrderListItem) item;
                List<OrderInfoVo> orderInfoVos = orderItem.getOrderInfoVoList();
                filterTrafficOrder(orderInfoVos);
                
                Intent intent = new Intent(MALL_LIST_UPDATE_ACTION);
                // A broadcast rather than a direct update, so any registered screen, not only this
                // one, redraws from the refreshed lists.
                sendBroadcast(intent);
            }
            
            /**
             * @see com.lanvevik.mrn.tsp.TspCallback#onTspFail(int, java.lang.String)
             */
            @Override
            public void onTspFail(int errorCode, String errorMessage)
            {
                CapsaTool.Logi(TAG, "Get Traffic Order List, OnTspFail");
                TspUtils.closeProgressDialog();
            }
        });
    }
    
    private void filterTrafficOrder(List<OrderInfoVo> productOrderInfos)
    {
        clearOrderList();
        addTrafficOrderList(productOrderInfos);
    }
    
    /**
     * Maps the two status codes to a state and a section list: bill 0 goes to payment; bill 1 with
     * appraisal 0, 1 or 2 goes to receipt, to evaluation, or is marked finished; bill 2 is marked
     * cancelled. Finished, cancelled and any other code pair join only the all list. For example,
     * bill 1 with appraisal 1 is set to evaluation and added to both the evaluation and all lists.
     */
    private void addTrafficOrderList(List<OrderInfoVo> productOrderInfos)
    {
        for (OrderInfoVo orderInfoVo : productOrderInfos)
        {
            int billStatus = orderInfoVo.getBillStatus();
            int appraisalStatus = orderInfoVo.getAppraisalStatus();
            if (billStatus == 0)
            {
                orderInfoVo.setOrderState(OrderInfoVo.OrderState.PAY);
                paymentOrderInfos.add(orderInfoVo);
            }
            else if (billStatus == 1 && appraisalStatus == 0)
            {
                orderInfoVo.setOrderState(OrderInfoVo.OrderState.receipt);
                receiptOrderInfos.add(orderInfoVo);
            }
            else if (billStatus == 1 && appraisalStatus == 1)
            {
                orderInfoVo.setOrderState(OrderInfoVo.OrderState.evaluation);
                evaluationOrderInfos.add(orderInfoVo);
            }
            else if (billStatus == 1 && appraisalStatus == 2)
            {
                orderInfoVo.setOrderState(OrderInfoVo.OrderState.finish);
            }
            else if (billStatus == 2)
            {
                orderInfoVo.setOrderState(OrderInfoVo.OrderState.cancel);
            }
            // Every order, whatever its state, is added here, so the all list keeps the response
            // order.
            allOrderInfos.add(orderInfoVo);
        }
    }
    
    /**
     * Runs before refilling; without it a repeated fetch would add each order a second time.
     */
    private void clearOrderList()
    {
        paymentOrderInfos.clear();
        deliverOrderInfos.clear();
        receiptOrderInfos.clear();
        evaluationOrderInfos.clear();
        allOrderInfos.clear();
    }
    
}
