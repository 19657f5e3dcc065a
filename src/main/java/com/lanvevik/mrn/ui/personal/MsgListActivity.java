/*
 * Shows one category of messages that arrives in the launching intent and builds one fixed-height
 * row per message inside a vertical layout. A long press switches the screen into delete mode,
 * where each row shows a checkbox and the action-bar button becomes a batch-delete trigger.
 * Deletion goes through TspService, and on success the rows are removed and two broadcasts go out.
 * Three maps keyed by message id connect each message to its checkbox container, its row view and
 * its unread marker. A receiver registered in onCreate and unregistered in onDestroy hides unread
 * markers when read broadcasts arrive.
 */
package com.lanvevik.mrn.ui.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.jsondata.MessageEle;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.view.TextDrawerView;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;
import com.lanvevik.mrn.util.DensityUtil;
import com.lanvevik.mrn.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class MsgListActivity extends CapsaActivity {

	/**
	 * Container that every row is added to; batch delete removes rows from it using the views
	 * stored in msgViewMap.
	 */
	private LinearLayout msgListLayout;
	/**
	 * Action-bar button whose visibility also serves as the mode flag: GONE means browse mode,
	 * where a row tap opens the detail screen, and VISIBLE means delete mode, where checkboxes are
	 * shown.
	 */
	TextDrawerView delBtn;
	
	/**
	 * onCreate creates at most one of these lists, chosen by the MsgType extra. The other lists
	 * stay null, and the delete button relies on that to decide which category it is working on.
	 */
	ArrayList<MessageEle> bandElements;
	ArrayList<MessageEle> upgradeElements;
	ArrayList<MessageEle> naviElements;
	ArrayList<MessageEle> carElements;
	ArrayList<MessageEle> otherElements;
	
	/**
	 * Maps each message id to its row's checkbox container. A duplicate id overwrites the earlier
	 * entry, so only the last row with that id has its box shown or hidden.
	 */
	HashMap<String, LinearLayout> delboxMap = new HashMap<String, LinearLayout>();
	/**
	 * Maps each message id to the view that was actually added to msgListLayout. For most
	 * categories that is a wrapper LinearLayout; for upgrade messages it is the inflated row
	 * itself.
	 */
	HashMap<String, View> msgViewMap = new HashMap<String, View>();
	/**
	 * Maps each message id to its unread marker, so MsgReadReceiver can hide it when a read
	 * broadcast arrives.
	 */
	HashMap<String, View> unReadViewMap = new HashMap<String, View>();
	
    /**
     * Action MsgReadReceiver listens for; the sender puts the read message's id in the "ReadId"
     * extra.
     */
    public static final String MSG_LIST_READ = "com.lanvevik.mrn.ui.personal.msglist.read";
    
    MsgReadReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_list_layout);
		msgListLayout = (LinearLayout)this.findViewById(R.id.msg_list);
		delBtn = (TextDrawerView)this.findViewById(R.id.common_actionbar_button);
		// The category is identified by whichever element list is non-null, checked in a fixed
		// order. The string passed along is only placed in the deletion broadcast as CateId; it is
		// not sent to the service.
		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(bandElements!=null){
					delMsgs(bandElements,"3");
				}else if(upgradeElements!=null){
					delMsgs(upgradeElements,"2");
				}else if(naviElements!=null){
					delMsgs(naviElements,"1");
				}else if(carElements!=null){
					delMsgs(carElements,"5");
				}else if(otherElements!=null){
					delMsgs(otherElements,"6");
				}
			}
		});
		Intent intent = getIntent();
		if(intent!=null){
			Bundle bundle = intent.getExtras();
			// A missing MsgType key leaves every list null, so no rows appear and the delete
			// button does nothing. A MsgType outside 0 to 4 has the same effect and also leaves
			// the title unchanged.
			if(bundle!=null&&bundle.containsKey("MsgType")){
				int type = bundle.getInt("MsgType",0);
				
				// If MsgList is absent, the category's list is still created but stays empty and
				// its init method is never called. In that case the "no message" toast, which the
				// init methods show for an empty list, does not appear.
				ArrayList<MessageEle> msgList = (ArrayList<MessageEle>)bundle.getSerializable("MsgList");
				switch(type){
					case 0:
						this.setTitle(getString(R.string.band_msg_title));
						bandElements = new ArrayList<MessageEle>();
						if(msgList!=null){
							bandElements.addAll(msgList);
							initBandMsgData();
						}
						break;
					case 1:
						this.setTitle(getString(R.string.soft_upgrade_title));
						upgradeElements = new ArrayList<MessageEle>();
						if(msgList!=null){
							upgradeElements.addAll(msgList);
							initUpgradeMsgData();
						}
						break;
					case 2:
						this.setTitle(getString(R.string.out_car_navi_title));
						naviElements = new ArrayList<MessageEle>();
						if(msgList!=null){
							naviElements.addAll(msgList);
							initNaviMsgData();
						}
						break;
					case 3:
						this.setTitle(getString(R.string.car_msg_title));
						carElements = new ArrayList<MessageEle>();
						if(msgList!=null){
							carElements.addAll(msgList);
							initCarMsgData();
						}
						break;
					case 4:
					    this.setTitle(getString(R.string.other_msg_title));
						otherElements = new ArrayList<MessageEle>();
						if(msgList!=null){
							otherElements.addAll(msgList);
							initOtherMsgData();
						}
						break;
				}
			
			}
		}

        // The receiver is registered even when no extras arrived, so onDestroy always has a
        // registration to undo.
        IntentFilter filter = new IntentFilter();
        filter.addAction(MSG_LIST_READ);
        receiver = new MsgReadReceiver();
        this.registerReceiver(receiver, filter);

	}
	
	/**
	 * Collects the ids of chosen messages and asks the service to delete them in one call. Nothing
	 * happens if no message is chosen, if there is no user info or VIN, or if the access token is
	 * empty. On failure only a toast is shown, and the selections and rows stay as they were.
	 */
	private void delMsgs(final ArrayList<MessageEle> eles, final String cateId){
		final ArrayList<String> ids = new ArrayList<String>();
		boolean isDel = false;
		final HashMap<String,MessageEle> eleMap = new HashMap<String,MessageEle>();
		for(int i=0;i<eles.size();i++){
			MessageEle ele = eles.get(i);
			if(ele.isChoose){
				isDel = true;
				// eleMap lets the success callback find the exact element for each id and remove
				// it from the list. If two chosen messages share an id, the map keeps only the
				// later one while ids lists that id twice.
				eleMap.put(ele.getMessageId(), ele);
				ids.add(ele.getMessageId());
			}
		}
		if(isDel){
			if(application.getTspUserInfoItem()==null||StringUtils.isEmpty(application.getTspUserInfoItem().getVin())){
				return;
			}
			String accessToken = application.getTspUserInfoItem().getAccessToken();
			if(StringUtils.isEmpty(accessToken)){
				return;
			}
			// The access token is sent as a request header named "accessToken", and the VIN is
			// passed as a separate argument.
			Header header = new BasicHeader("accessToken",accessToken);
			TspService.getInstance(this).batchDeleteMessage(application.getTspUserInfoItem().getVin(), ids, header, new TspCallback() {
				@Override
				public void onTspSuccess(TspItem item) {
					CommonUtil.showMessage(ctx, getString(R.string.tsp_batch_delete_msg_ok));
					// For each deleted id, the element is dropped from the category list, its row
					// is dropped from the layout, and the id is removed from the application's
					// newMsgIds.
					for(String id:ids){
						eles.remove(eleMap.get(id));
						msgListLayout.removeView(msgViewMap.get(id));
						application.newMsgIds.remove(id);
					}
					// The button text loses its count but the button stays visible, so the screen
					// remains in delete mode and the remaining rows keep showing their checkboxes.
					delBtn.setText(getString(R.string.del_msg));
					// Carries CateId and the deleted ids so other screens can drop the same
					// messages. The second broadcast, sent with no extras, follows it.
					Intent intent = new Intent("com.lanvevik.mrn.ui.personal.msg.del");
					Bundle bundle = new Bundle();
					bundle.putString("CateId", cateId);
					bundle.putSerializable("DelIds", ids);
					intent.putExtras(bundle);
					sendBroadcast(intent);
					Intent intent2 = new Intent("com.lanvevik.mrn.ui.msg.read");
					sendBroadcast(intent2);
				}
				@Override
				public void onTspFail(int errorCode, String errorMessage) {
					CommonUtil.showMessage(ctx, getString(R.string.tsp_batch_delete_msg_failed));
				}
			});
		}
	}
	

	
	/**
	 * Builds the rows for category 0 from band_msg_item. Each row is wrapped in a 63dp
	 * LinearLayout with the list background and registered in all three id maps before its
	 * listeners are attached. An empty list only shows a toast.
	 */
	private void initBandMsgData(){
		if(bandElements==null||bandElements.size()==0){
			CapsaUtils.showToast(this, R.string.no_message_in_this_category);
			return;
		}
		for(final MessageEle msg:bandElements){
			
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.band_msg_item, null);
			TextView msgTitle = (TextView)view.findViewById(R.id.msg_title_text);
			TextView msgTime = (TextView)view.findViewById(R.id.msg_time_text);
			View unreadImg = view.findViewById(R.id.unread_img);
			final ImageView delImg = (ImageView)view.findViewById(R.id.del_box);
			final LinearLayout delLayout = (LinearLayout)view.findViewById(R.id.del_layout);
			
			delboxMap.put(msg.getMessageId(), delLayout);
			
			msgTitle.setText(msg.getMessageTitle());
			String date = "";
			String time = "";
			// Only the text before the first space is displayed. For example, a value "day time"
			// shows "day". A value with no space is shown whole, and a null value sets null text.
			if(msg.getCreatetime()!=null&&msg.getCreatetime().contains(" ")){
				String str[] = msg.getCreatetime().split(" ");
				date = str[0];
				time = str[1];
			}else{
				date = msg.getCreatetime();
			}
			msgTime.setText(date);
			// Only the exact string "0" counts as unread; any other value, including null, hides
			// the marker. INVISIBLE keeps the marker's space, so the row layout does not shift.
			if("0".equals(msg.getIsread())){
				unreadImg.setVisibility(View.VISIBLE);
			}else{
				unreadImg.setVisibility(View.INVISIBLE);
			}
			unReadViewMap.put(msg.getMessageId(), unreadImg);
			// The same 63dp height is applied both to the inner row inside the wrapper and to the
			// wrapper inside the list, so every row has a fixed height.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getApplicationContext(), 63f));
			LinearLayout ll = new LinearLayout(ctx);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setGravity(Gravity.CENTER_HORIZONTAL);
			ll.addView(view, lp);
			ll.setBackgroundResource(R.drawable.msg_list_bg);
			msgListLayout.addView(ll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getApplicationContext(), 63f)));
			msgViewMap.put(msg.getMessageId(), ll);

			// Swaps the checkbox image before flipping isChoose, then recounts across the whole
			// list instead of keeping a running total. For example, with two messages chosen, the
			// button reads the del_msg label followed by "(2)".
			delLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!msg.isChoose){
						delImg.setBackgroundResource(R.drawable.ic_check);
					}else{
						delImg.setBackgroundResource(R.drawable.ic_un_check);
					}
					msg.isChoose = !msg.isChoose;
					
					int count = 0;
					for(MessageEle ele:bandElements){
						if(ele.isChoose){
							count=count+1;
						}
					}
					delBtn.setText(getString(R.string.del_msg)+"("+count+")");

				}
			});
			
			// The switch has only a default branch, so every tap takes the same path. The detail
			// screen opens only in browse mode; in delete mode a row tap does nothing and only the
			// checkbox area toggles selection.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					switch (arg0.getId()) {
					default:
						if(delBtn.getVisibility()==View.GONE){
							Bundle bundle = new Bundle();
							bundle.putSerializable("Msg", msg);
							CapsaUtils.startMsgDetailActivity(MsgListActivity.this, bundle);
						}
						break;
					}
				}
			});
			
			// Shows the checkbox of every row in delboxMap, not just this one, and enters delete
			// mode. Returning true consumes the long press, so the click listener does not also
			// fire.
			view.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					Set<String> set = delboxMap.keySet();
					for(Iterator<String> it = set.iterator();it.hasNext();){
						String key = it.next();
						delboxMap.get(key).setVisibility(View.VISIBLE);
					}
					delBtn.setText(getString(R.string.del_msg));
					delBtn.setVisibility(View.VISIBLE);
					return true;
				}
			});

			
		}
	}
	
	/**
	 * Builds the rows for category 1 from upgrade_msg_item. Unlike the other categories, each row
	 * is added directly with no wrapper, and the full createtime string is shown.
	 */
	private void initUpgradeMsgData(){
		if(upgradeElements==null||upgradeElements.size()==0){
			CapsaUtils.showToast(this, R.string.no_message_in_this_category);

			return;
		}
		for(final MessageEle msg:upgradeElements){
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.upgrade_msg_item, null);
			View unreadImg = view.findViewById(R.id.unread_img);
			final ImageView delImg = (ImageView)view.findViewById(R.id.del_box);
			final LinearLayout delLayout = (LinearLayout)view.findViewById(R.id.del_layout);
			
			delboxMap.put(msg.getMessageId(), delLayout);
			
			TextView title = (TextView)view.findViewById(R.id.msg_title_text);
			TextView tv = (TextView)view.findViewById(R.id.msg_time_text);
			title.setText(msg.getMessageTitle());
			tv.setText(msg.getCreatetime());
			
			if("0".equals(msg.getIsread())){
				unreadImg.setVisibility(View.VISIBLE);
			}else{
				unreadImg.setVisibility(View.INVISIBLE);
			}
			unReadViewMap.put(msg.getMessageId(), unreadImg);
			msgListLayout.addView(view);
			msgViewMap.put(msg.getMessageId(), view);
			// The row was inflated without a parent, so its layout params exist only after addView
			// has given it default ones. That is why the 63dp height is set after the view is
			// added and not before.
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) view.getLayoutParams();
			llp.height = DensityUtil.dip2px(ctx, 63);
			view.setLayoutParams(llp);
			
			delLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!msg.isChoose){
						delImg.setBackgroundResource(R.drawable.ic_check);
					}else{
						delImg.setBackgroundResource(R.drawable.ic_un_check);
					}
					msg.isChoose = !msg.isChoose;
					
					int count = 0;
					for(MessageEle ele:upgradeElements){
						if(ele.isChoose){
							count=count+1;
						}
					}
					delBtn.setText(getString(R.string.del_msg)+"("+count+")");
				}
			});
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					switch (arg0.getId()) {
					default:
						if(delBtn.getVisibility()==View.GONE){
							Bundle bundle = new Bundle();
							bundle.putSerializable("Msg", msg);
							CapsaUtils.startMsgDetailActivity(MsgListActivity.this, bundle);
						}
						break;
					}
				}
			});
			
			view.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					Set<String> set = delboxMap.keySet();
					for(Iterator<String> it = set.iterator();it.hasNext();){
						String key = it.next();
						delboxMap.get(key).setVisibility(View.VISIBLE);
					}
					delBtn.setText(getString(R.string.del_msg));
					delBtn.setVisibility(View.VISIBLE);
					return true;
				}
			});
		}
	}

	/**
	 * 车外导航消息
	 */
	private void initNaviMsgData(){
		// Builds the rows for category 2 from out_car_navi_msg_item, with the same 63dp wrapper as
		// band rows. Like the upgrade rows, it shows the unsplit createtime string.
		if(naviElements==null||naviElements.size()==0){
			CapsaUtils.showToast(this, R.string.no_message_in_this_category);
			return;
		}
		for(final MessageEle msg:naviElements){
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.out_car_navi_msg_item, null);
			View unreadImg = view.findViewById(R.id.unread_img);
			TextView titleText = (TextView)view.findViewById(R.id.msg_title_text);
			TextView tv = (TextView)view.findViewById(R.id.msg_time_text);
			final ImageView delImg = (ImageView)view.findViewById(R.id.del_box);
			final LinearLayout delLayout = (LinearLayout)view.findViewById(R.id.del_layout);
			
			delboxMap.put(msg.getMessageId(), delLayout);
			
			titleText.setText(msg.getMessageTitle());
			tv.setText(msg.getCreatetime());
			if("0".equals(msg.getIsread())){
				unreadImg.setVisibility(View.VISIBLE);
			}else{
				unreadImg.setVisibility(View.INVISIBLE);
			}
			unReadViewMap.put(msg.getMessageId(), unreadImg);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getApplicationContext(), 63f));
			LinearLayout ll = new LinearLayout(ctx);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setGravity(Gravity.CENTER_HORIZONTAL);
			ll.addView(view, lp);
			ll.setBackgroundResource(R.drawable.msg_list_bg);
			msgListLayout.addView(ll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getApplicationContext(), 63f)));
			msgViewMap.put(msg.getMessageId(), ll);
			
			delLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!msg.isChoose){
						delImg.setBackgroundResource(R.drawable.ic_check);
					}else{
						delImg.setBackgroundResource(R.drawable.ic_un_check);
					}
					msg.isChoose = !msg.isChoose;
					
					int count = 0;
					for(MessageEle ele:naviElements){
						if(ele.isChoose){
							count=count+1;
						}
					}
					delBtn.setText(getString(R.string.del_msg)+"("+count+")");
				}
			});
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					switch (arg0.getId()) {
					default:
						if(delBtn.getVisibility()==View.GONE){
							Bundle bundle = new Bundle();
							bundle.putSerializable("Msg", msg);
							CapsaUtils.startMsgDetailActivity(MsgListActivity.this, bundle);
						}
						break;
					}
				}
			});
			
			view.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					Set<String> set = delboxMap.keySet();
					for(Iterator<String> it = set.iterator();it.hasNext();){
						String key = it.next();
						delboxMap.get(key).setVisibility(View.VISIBLE);
					}
					delBtn.setText(getString(R.string.del_msg));
					delBtn.setVisibility(View.VISIBLE);
					return true;
				}
			});

		}
	}
	
	/**
	 * 车端消息
	 */
	private void initCarMsgData(){
		// Builds the rows for category 3 using the same layout, date splitting and wrapper as band
		// messages. The selection count in its checkbox listener runs over carElements.
		if(carElements==null||carElements.size()==0){
			CapsaUtils.showToast(this, R.string.no_message_in_this_category);
			return;
		}
		for(final MessageEle msg:carElements){
			
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.band_msg_item, null);
			View unreadImg = view.findViewById(R.id.unread_img);
			TextView msgTitle = (TextView)view.findViewById(R.id.msg_title_text);
			TextView msgTime = (TextView)view.findViewById(R.id.msg_time_text);
			final ImageView delImg = (ImageView)view.findViewById(R.id.del_box);
			final LinearLayout delLayout = (LinearLayout)view.findViewById(R.id.del_layout);
			delboxMap.put(msg.getMessageId(), delLayout);
			
			msgTitle.setText(msg.getMessageTitle());
			String date = "";
			String time = "";
			if(msg.getCreatetime()!=null&&msg.getCreatetime().contains(" ")){
				String str[] = msg.getCreatetime().split(" ");
				date = str[0];
				time = str[1];
			}else{
				date = msg.getCreatetime();
			}
			msgTime.setText(date);
			if("0".equals(msg.getIsread())){
				unreadImg.setVisibility(View.VISIBLE);
			}else{
				unreadImg.setVisibility(View.INVISIBLE);
			}
			unReadViewMap.put(msg.getMessageId(), unreadImg);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getApplicationContext(), 63f));
			LinearLayout ll = new LinearLayout(ctx);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setGravity(Gravity.CENTER_HORIZONTAL);
			ll.addView(view, lp);
			ll.setBackgroundResource(R.drawable.msg_list_bg);
			msgListLayout.addView(ll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getApplicationContext(), 63f)));
			msgViewMap.put(msg.getMessageId(), ll);
			
			delLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!msg.isChoose){
						delImg.setBackgroundResource(R.drawable.ic_check);
					}else{
						delImg.setBackgroundResource(R.drawable.ic_un_check);
					}
					msg.isChoose = !msg.isChoose;
					
					int count = 0;
					for(MessageEle ele:carElements){
						if(ele.isChoose){
							count=count+1;
						}
					}
					delBtn.setText(getString(R.string.del_msg)+"("+count+")");
				}
			});
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					switch (arg0.getId()) {
					default:
						if(delBtn.getVisibility()==View.GONE){
							Bundle bundle = new Bundle();
							bundle.putSerializable("Msg", msg);
							CapsaUtils.startMsgDetailActivity(MsgListActivity.this, bundle);
						}
						break;
					}
				}
			});
			
			view.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					Set<String> set = delboxMap.keySet();
					for(Iterator<String> it = set.iterator();it.hasNext();){
						String key = it.next();
						delboxMap.get(key).setVisibility(View.VISIBLE);
					}
					delBtn.setText(getString(R.string.del_msg));
					delBtn.setVisibility(View.VISIBLE);
					return true;
				}
			});

		}
	}
	
	/**
	 * 其他消息
	 */
	private void initOtherMsgData(){
		// Builds the rows for category 4 the same way as car messages. The checkbox count runs
		// over otherElements.
		if(otherElements==null||otherElements.size()==0){
			CapsaUtils.showToast(this, R.string.no_message_in_this_category);
			return;
		}
		for(final MessageEle msg:otherElements){
			
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.band_msg_item, null);
			View unreadImg = view.findViewById(R.id.unread_img);
			TextView msgTitle = (TextView)view.findViewById(R.id.msg_title_text);
			TextView msgTime = (TextView)view.findViewById(R.id.msg_time_text);
			final ImageView delImg = (ImageView)view.findViewById(R.id.del_box);
			final LinearLayout delLayout = (LinearLayout)view.findViewById(R.id.del_layout);
			delboxMap.put(msg.getMessageId(), delLayout);
			
			msgTitle.setText(msg.getMessageTitle());
			String date = "";
			String time = "";
			if(msg.getCreatetime()!=null&&msg.getCreatetime().contains(" ")){
				String str[] = msg.getCreatetime().split(" ");
				date = str[0];
				time = str[1];
			}else{
				date = msg.getCreatetime();
			}
			msgTime.setText(date);
			if("0".equals(msg.getIsread())){
				unreadImg.setVisibility(View.VISIBLE);
			}else{
				unreadImg.setVisibility(View.INVISIBLE);
			}
			unReadViewMap.put(msg.getMessageId(), unreadImg);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getApplicationContext(), 63f));
			LinearLayout ll = new LinearLayout(ctx);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setGravity(Gravity.CENTER_HORIZONTAL);
			ll.addView(view, lp);
			ll.setBackgroundResource(R.drawable.msg_list_bg);
			msgListLayout.addView(ll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getApplicationContext(), 63f)));
			msgViewMap.put(msg.getMessageId(), ll);
			
			delLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!msg.isChoose){
						delImg.setBackgroundResource(R.drawable.ic_check);
					}else{
						delImg.setBackgroundResource(R.drawable.ic_un_check);
					}
					msg.isChoose = !msg.isChoose;
					
					int count = 0;
					for(MessageEle ele:otherElements){
						if(ele.isChoose){
							count=count+1;
						}
					}
					delBtn.setText(getString(R.string.del_msg)+"("+count+")");
				}
			});

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					switch (arg0.getId()) {
					default:
						if(delBtn.getVisibility()==View.GONE){
							Bundle bundle = new Bundle();
							bundle.putSerializable("Msg", msg);
							CapsaUtils.startMsgDetailActivity(MsgListActivity.this, bundle);
						}
						break;
					}
				}
			});
			
			view.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					Set<String> set = delboxMap.keySet();
					for(Iterator<String> it = set.iterator();it.hasNext();){
						String key = it.next();
						delboxMap.get(key).setVisibility(View.VISIBLE);
					}
					delBtn.setText(getString(R.string.del_msg));
					delBtn.setVisibility(View.VISIBLE);
					return true;
				}
			});

		}
	}

	/**
	 * In delete mode, back leaves delete mode instead of the screen: it hides the button and every
	 * checkbox. The isChoose flags and checkbox images are not reset, so earlier choices are still
	 * counted when delete mode is entered again.
	 */
	@Override
	public void onActionBarBackPressed() {
		if(delBtn.getVisibility()==View.GONE){
			super.onActionBarBackPressed();
		}else{
			delBtn.setText(getString(R.string.del_msg));
			delBtn.setVisibility(View.GONE);
			Set<String> set = delboxMap.keySet();
			for(Iterator<String> it = set.iterator();it.hasNext();){
				String key = it.next();
				delboxMap.get(key).setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check guards against onDestroy running without a registered receiver.
		if(receiver!=null){
			this.unregisterReceiver(receiver);
		}
	}
	
    /**
     * Hides the unread marker for the id carried in "ReadId". Ids that have no row in this list
     * find no marker and are ignored.
     */
    protected class MsgReadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals(MSG_LIST_READ)){
            	if(intent!=null){
            		Bundle bundle = intent.getExtras();
            		// getExtras can return null for an intent sent with no extras, and the
            		// containsKey call here is made on that result directly.
            		if(bundle.containsKey("ReadId")){
            			String readId = bundle.getString("ReadId");
            			View tempView = unReadViewMap.get(readId);
            			if(tempView!=null){
            				tempView.setVisibility(View.INVISIBLE);
            			}
            		}
            	}
            }
        }
    }

}
