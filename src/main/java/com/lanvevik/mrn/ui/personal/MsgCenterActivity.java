/*
 * Shows the message-center categories as list rows, each a MsgCenterInfo whose msgList holds that
 * category's MessageEle items, and keeps those lists current. onCreate builds the rows, then
 * fetches the inbox when the user has a VIN and an access token, and copies each category list
 * into the row at a fixed position before refreshing the adapter. Tapping a row opens the
 * message-list screen with that row's list and position, with extra account checks on the third
 * row. Two broadcast receivers, registered in onCreate and unregistered in onDestroy, delete
 * messages or mark one read in the matching row. The elements list is the state all these paths
 * share.
 */
package com.lanvevik.mrn.ui.personal;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.model.MsgCenterInfo;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.tsp.data.TspInboxMessagesItem;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.jsondata.MessageEle;
import com.lanvevik.mrn.ui.adapter.MsgCenterAdapter;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;
import com.lanvevik.mrn.util.StringUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class MsgCenterActivity extends CapsaActivity {

	private MsgCenterAdapter mAdapter;

	private ListView msgListView;
	/**
	 * Rows sit in a fixed order: the index is the "MsgType" sent on tap and the slot used by the
	 * inbox copy and both receivers.
	 */
	ArrayList<MsgCenterInfo> elements;
	MsgDelReceiver receiver;
	MsgReadReceiver readReceiver;
	
	/**
	 * Actions the two receivers listen for; a sender must also put a "CateId" extra plus "DelIds"
	 * (a serializable ArrayList of ids) or "ReadId".
	 */
	public static final String MSG_DEL = "com.lanvevik.mrn.ui.personal.msg.del";
	public static final String MSG_READ = "com.lanvevik.mrn.ui.personal.msg.read";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.msg_center_list);
		setTitle(getString(R.string.msg_center_title));

		msgListView = (ListView) findViewById(R.id.msg_list);

		elements = new ArrayList<MsgCenterInfo>();

		// Band, upgrade and navigation land at indexes 0, 1 and 2; reordering these rows means
		// changing the index mapping in onTspSuccess and both receivers as well.
		elements.add(new MsgCenterInfo(getString(R.string.band_msg_title),
				R.drawable.ic_band_news_selector, R.drawable.ic_band_news_focus));
		elements.add(new MsgCenterInfo(getString(R.string.soft_upgrade_title),
				R.drawable.ic_upgrade_news_selector, R.drawable.ic_upgrade_news_focus));
		elements.add(new MsgCenterInfo(getString(R.string.out_car_navi_title),
				R.drawable.ic_navi_news_selector, R.drawable.ic_navi_news_focus));

		mAdapter = new MsgCenterAdapter(getApplicationContext(), elements);
		msgListView.setAdapter(mAdapter);
		msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Position 2 is the third row. Neither a T user nor renewed: toast and stop. A T
				// user but not renewed: renewal dialog and stop. Renewed: stop with a toast only
				// when the control code is "1", otherwise fall through and open the list. For
				// example, isTUser false and isRenew true reaches the control-code check.
				if(position == 2){
				    if(!CapsaUtils.isTUser(MsgCenterActivity.this) && !CapsaUtils.isRenew(MsgCenterActivity.this)){
				    	CapsaUtils.showToast(MsgCenterActivity.this, R.string.only_ds_connect_service);
				    	return;
				    }else if(CapsaUtils.isTUser(MsgCenterActivity.this) && !CapsaUtils.isRenew(MsgCenterActivity.this)){
				    	showDialog();
						return;
				    }else {
				        if("1".equalsIgnoreCase(CapsaUtils.getControlCode(MsgCenterActivity.this))){
				        	CapsaUtils.showToast(MsgCenterActivity.this, getString(R.string.combo_can_not_buy_traffic_package));
				        	return;
				        }
				    }
					
				}
				
				// The row's own list object goes into the bundle as "MsgList", next to the row
				// position as "MsgType".
				ArrayList<MessageEle> msgList = elements.get(position).msgList;
				Bundle item = new Bundle();
				item.putInt("MsgType", position);
				item.putSerializable("MsgList", msgList);

				CapsaUtils.startMsgListActivity(MsgCenterActivity.this, item);
			}
		});
		
		// The inbox is fetched only with user info holding a non-empty VIN and a non-empty token;
		// otherwise rows keep whatever lists they were built with.
		if (application.getTspUserInfoItem() != null && !StringUtils.isEmpty(application.getTspUserInfoItem().getVin())) {
			
			String accessToken = CapsaUtils.getAccessToken(getApplicationContext());
			if (!StringUtils.isEmpty(accessToken)) {
				
				Header header = new BasicHeader("accessToken", accessToken);
				
				// Any exception from showing the progress dialog is swallowed, so the request is
				// still sent.
				try {
					TspUtils.showMyProgressDialog(this, "");
				} catch (Exception e) {
					
				}

				TspService.getInstance(this).getInboxMessages(application.getTspUserInfoItem().getVin(), header, new TspCallback() {
					
					@Override
					public void onTspSuccess(TspItem item) {
						TspInboxMessagesItem msgItem = (TspInboxMessagesItem) item;
						if (msgItem != null) {
							
							// Each non-null server list replaces the row's contents by clear plus
							// addAll, so the row keeps the same list object. The size guards skip
							// rows that do not exist; with the three rows built above, the car and
							// other lists are not copied. A null category list leaves that row
							// unchanged.
							if(msgItem.getBandMessageList() != null && elements.size() > 0){
								MsgCenterInfo msgCenterInfo = elements.get(0);
								msgCenterInfo.msgList.clear();
								msgCenterInfo.msgList.addAll(msgItem.getBandMessageList());
							}
							if(msgItem.getUpgradeMessageList() != null && elements.size() > 1){
								MsgCenterInfo msgCenterInfo = elements.get(1);
								msgCenterInfo.msgList.clear();
								msgCenterInfo.msgList.addAll(msgItem.getUpgradeMessageList());
							}
							if(msgItem.getNaviMessageList() != null && elements.size() > 2){
								MsgCenterInfo msgCenterInfo = elements.get(2);
								msgCenterInfo.msgList.clear();
								msgCenterInfo.msgList.addAll(msgItem.getNaviMessageList());
							}
							if(msgItem.getCarMessageList() != null && elements.size() > 3){
								MsgCenterInfo msgCenterInfo = elements.get(3);
								msgCenterInfo.msgList.clear();
								msgCenterInfo.msgList.addAll(msgItem.getCarMessageList());
							}
							if(msgItem.getOtherMessageList() != null && elements.size() > 4){
								MsgCenterInfo msgCenterInfo = elements.get(4);
								msgCenterInfo.msgList.clear();
								msgCenterInfo.msgList.addAll(msgItem.getOtherMessageList());
							}
							
						}
						
						// The adapter refresh and dialog close also run when the cast item is
						// null.
						mAdapter.notifyDataSetChanged();
						TspUtils.closeMyProgressDialog();
					}
					
					@Override
					public void onTspFail(int errorCode, String errorMessage) {
						// On failure only the dialog is closed and the rows keep their previous
						// lists.
						TspUtils.closeMyProgressDialog();
					}
				});
			}
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(MSG_DEL);
		receiver = new MsgDelReceiver();
		registerReceiver(receiver, filter);
		
		IntentFilter readFilter = new IntentFilter();
		readFilter.addAction(MSG_READ);
		readReceiver = new MsgReadReceiver();
		registerReceiver(readReceiver, readFilter);
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	/**
	 * Removes, in place, every element whose id is in ids; the i-- makes the element that shifts
	 * into slot i get checked next. Example: list [a,b,c] with ids {b,c}: b is removed at i=1,
	 * then c moves to index 1 and is removed too, leaving [a].
	 */
	private void notifyDataChanged(ArrayList<MessageEle> eles, ArrayList<String> ids){
		
		if(eles != null){
			
			for(int i = 0; i < eles.size(); i++){
				
				MessageEle ele = eles.get(i);
				if(ids.contains(ele.getMessageId())){
					eles.remove(ele);
					i--;
				}
				
			}
			
			mAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Only the first element with a matching id gets isread "1"; id is dereferenced, so it must be
	 * non-null whenever the list has elements.
	 */
	private void notifyStatusChanged(ArrayList<MessageEle> eles, String id){
		
		if(eles != null){
			
			for(int i = 0; i < eles.size(); i++){
				
				MessageEle ele = eles.get(i);
				if(id.equals(ele.getMessageId())){
					ele.setIsread("1");
					break;
				}
			}
			
			mAdapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * Both receivers are unregistered here to match the registration in onCreate; exceptions from
	 * unregistering are swallowed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
			if (readReceiver != null) {
				unregisterReceiver(readReceiver);
			}

		} catch (Exception e) {

		}
	}
	
	/**
	 * Handles MSG_DEL by removing the listed ids from the row chosen by CateId.
	 */
	protected class MsgDelReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MSG_DEL)) {
				if (intent == null) {
					return;
				}

				// Without both the "CateId" and "DelIds" extras, nothing changes.
				Bundle b = intent.getExtras();
				if (!(b.containsKey("CateId") && b.containsKey("DelIds"))) {
					return;
				}
				
				String cateId = b.getString("CateId");
				ArrayList<String> ids = (ArrayList<String>) b.getSerializable("DelIds");
				
				// Category ids map to row positions as "3" to 0, "2" to 1, "1" to 2, "5" to 3 and
				// "6" to 4. Any other id, or one whose row is not in the list, is ignored.
				if("3".equals(cateId)){
					
					MsgCenterInfo bandInfo = elements.get(0);
					if(bandInfo.msgList != null){
						notifyDataChanged(bandInfo.msgList, ids);
					}
					
				}else if("2".equals(cateId)){ // 软件升级
					
					MsgCenterInfo upgradeInfo = elements.get(1);
					if(upgradeInfo.msgList != null){
						notifyDataChanged(upgradeInfo.msgList, ids);
					}
					
				}else if("1".equals(cateId)){ // 导航
					
					MsgCenterInfo naviInfo = elements.get(2);
					if(naviInfo.msgList != null){
						notifyDataChanged(naviInfo.msgList, ids);
					}
					
				}else if("5".equals(cateId) && elements.size() > 3){ // 车联网消息
					
					MsgCenterInfo carInfo = elements.get(3);
					if(carInfo.msgList != null){
						notifyDataChanged(carInfo.msgList, ids);
					}
					
				}else if("6".equals(cateId) && elements.size() > 4){ // 其他消息
					
					MsgCenterInfo otherInfo = elements.get(4);
					if(otherInfo.msgList != null){
						notifyDataChanged(otherInfo.msgList, ids);
					}
					
				}
				
			}
		}
	}
	
	
	/**
	 * Handles MSG_READ with the same category-to-row mapping as MsgDelReceiver, marking one
	 * message read.
	 */
	protected class MsgReadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MSG_READ)) {
				if (intent == null) {
					return;
				}

				Bundle b = intent.getExtras();
				// Without both the "CateId" and "ReadId" extras, nothing changes.
				if (!(b.containsKey("CateId") && b.containsKey("ReadId"))) {
					return;
				}
				
				String cateId = b.getString("CateId");
				String id = b.getString("ReadId");
				
				if("3".equals(cateId)){
					
					MsgCenterInfo bandInfo = elements.get(0);
					if(bandInfo.msgList != null){
						notifyStatusChanged(bandInfo.msgList, id);
					}
					
				}else if("2".equals(cateId)){ // 软件升级
					
					MsgCenterInfo upgradeInfo = elements.get(1);
					if(upgradeInfo.msgList != null){
						notifyStatusChanged(upgradeInfo.msgList, id);
					}
					
				}else if("1".equals(cateId)){ // 导航
					
					MsgCenterInfo naviInfo = elements.get(2);
					if(naviInfo.msgList != null){
						notifyStatusChanged(naviInfo.msgList, id);
					}
					
				}else if("5".equals(cateId) && elements.size() > 3){ // 车联网消息
					
					MsgCenterInfo carInfo = elements.get(3);
					if(carInfo.msgList != null){
						notifyStatusChanged(carInfo.msgList, id);
					}
					
				}else if("6".equals(cateId) && elements.size() > 4){ // 其他消息
					
					MsgCenterInfo otherInfo = elements.get(4);
					if(otherInfo.msgList != null){
						notifyStatusChanged(otherInfo.msgList, id);
					}
					
				}
				
			}
		}
	}
	
	/**
	 * Builds the renewal popup for a T user who has not renewed. Screen height picks the size
	 * argument: below 1281 it is 350, otherwise 650, so 1280 gives 350 and 1920 gives 650. The buy
	 * button dismisses the popup and opens the store with FLAG_ACTIVITY_CLEAR_TOP; the cancel
	 * button only dismisses it.
	 */
	private void showDialog(){
    	final Dialog dialog ;
    	View   mConfirmDialog = getLayoutInflater().inflate(R.layout.activity_capsa_is_renew_popup,null);
        int i = CapsaUtils.getScreenHeight(MsgCenterActivity.this);
//		下面分辨率独立处理
        if (i < 1281) {
        	dialog = CommonUtil.showFullScreenDialog(this, mConfirmDialog,350,Gravity.NO_GRAVITY);
		}else {
			dialog = CommonUtil.showFullScreenDialog(this, mConfirmDialog,650,Gravity.NO_GRAVITY);
		}
        
    	dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// This runs however the dialog closes, by either button or a touch outside, and
				// restores the window to fully opaque.
				backgroundAlpha(1f);
			}
		});
       
       Button  stillBuy = ((Button) mConfirmDialog.findViewById(R.id.buy_still));
       Button  cancelBuy = ((Button) mConfirmDialog.findViewById(R.id.buy_cancel));
       
       stillBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				CapsaUtils.startStoreActivity(MsgCenterActivity.this, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		});
       
       cancelBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
       
       
   }
    /**
     * Changing the alpha field alone has no effect; the changed attributes must be written back
     * with setAttributes to apply to the activity window.
     */
    private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
}
