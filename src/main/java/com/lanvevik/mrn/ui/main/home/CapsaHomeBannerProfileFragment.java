/*
 * Shows the signed-in user's avatar, login name and vehicle plate on a home banner page, and opens
 * the personal center when tapped. A broadcast receiver is registered in onCreate and unregistered
 * in onDestroy; it keeps the plate and avatar current. onActivityCreated draws the user info
 * cached on CommonApplication, or fetches it from the TSP service when none is cached. A fetched
 * item has its avatar URL rewritten, is cached and persisted through CapsaUtils, then drawn.
 */
package com.lanvevik.mrn.ui.main.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.ui.widget.CircularImage;
import com.lanvevik.mrn.util.CapsaLog;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.StringUtils;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class CapsaHomeBannerProfileFragment extends Fragment {
	
	private static CapsaHomeBannerProfileFragment instance;
	public static CapsaHomeBannerProfileFragment newInstance(){
		if(instance == null){
			instance = new CapsaHomeBannerProfileFragment();
		}
		return instance;
	}
	
	/**
	 * Broadcast action for a changed plate; the new value travels in the "Vhllisence" string
	 * extra.
	 */
	public static final String VEHICLE_INFO_UPDATE = "com.lanvevik.mrn.ui.vehicleinfo.update";
	
	private CapsaFirstPageActivity activity;
	private CircularImage mAvatar;
	private TextView mUserName;
	private TextView mVhlLisence;
	
	private AvatarReceiver receiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity must be a CapsaFirstPageActivity or this cast throws
		// ClassCastException; the receiver is registered on that activity.
		activity = (CapsaFirstPageActivity)getActivity();
		registerReceiver();
	}
	
	private void registerReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(VEHICLE_INFO_UPDATE);
		intentFilter.addAction("com.lanvevik.mrn.ui.personal.addavatar");
		receiver = new AvatarReceiver();
		activity.registerReceiver(receiver, intentFilter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_home_banner_profile, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAvatar = (CircularImage) view.findViewById(R.id.home_userhead_image);
		mUserName = (TextView) view.findViewById(R.id.home_username_textview);
		mVhlLisence = (TextView) view.findViewById(R.id.home_engine_textview);
		
		//个人中心入口
		view.findViewById(R.id.home_info_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CapsaUtils.startPersonalCenterActivity(activity, null);
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		TspUserInfoItem tspItem = CommonApplication.getInstance().getTspUserInfoItem();
		// onViewCreated has already bound the views by this point, so showContent can run right
		// away.
		if(tspItem == null){
			getUserInfo();
		} else{
			showContent(tspItem);
		}
	}
	
	private void getUserInfo(){

		String accessToken = CapsaUtils.getAccessToken(activity);
		String id = CapsaUtils.getUserId(activity);
		// With no access token, no request is made and the views keep their layout defaults.
		if(!StringUtils.isEmpty(accessToken)){
			Header header = new BasicHeader("accessToken", accessToken);
			TspService.getInstance(activity).getUserInfo(id, header, new TspCallback() {
				@Override
				public void onTspSuccess(TspItem tspItem) {
					TspUserInfoItem item = (TspUserInfoItem)tspItem;
					// The avatar URL is rewritten before caching, so the cached item and
					// showContent both use the full URL.
					cacheAvatarUrl(item);
					CommonApplication.getInstance().setTspUserInfoItem(item);
					CapsaUtils.setTUser(activity, item.getBoolValue());
					CapsaUtils.setVin(activity, item.getVin());
					CapsaUtils.setRealName(activity, item.getRealName());
					showContent(item);
				}
				
				@Override
				public void onTspFail(int errorCode, String errorMsg) {
				}
			});
		}
	}
	
	/**
	 * Keeps the user URL from the slash after "mig" onward and prefixes it with
	 * TspConfig.getAvatarUrl(). For "abc/mig/p.jpg", indexOf returns 4, plus 3 gives 7, so the
	 * kept part is "/p.jpg". A URL without "mig/" is appended whole. The result is stored per user
	 * id through CapsaUtils and written back onto the item.
	 */
	public void cacheAvatarUrl(TspUserInfoItem tspItem){
		String avatarUrl = tspItem.getUserUrl();
		if (avatarUrl.contains("mig/")) {
			avatarUrl = avatarUrl.substring(avatarUrl.indexOf("mig/") + 3);
		}
		CapsaUtils.setAvatarUrl(activity, tspItem.getId(), TspConfig
				.getAvatarUrl() + avatarUrl);
		tspItem.setUserUrl(TspConfig.getAvatarUrl() + avatarUrl);
		CapsaLog.d("avatarUrl = %s ", TspConfig.getAvatarUrl() + avatarUrl);
	}

	public void showContent(TspUserInfoItem tspItem){
		loadAvatar(tspItem.getUserUrl());
		mUserName.setText(tspItem.getLoginName());
		mVhlLisence.setText(tspItem.getVhlLisence());
	}
	
	/**
	 * Picasso scales the image to a square of the avatar height dimension, center-crops it, and
	 * shows avatar_icon if loading fails.
	 */
	private void loadAvatar(String avatarUrl){
		Picasso.with(getActivity())
		.load(avatarUrl)
		.resizeDimen(R.dimen.home_banner_avatar_height, R.dimen.home_banner_avatar_height)
		.centerCrop()
		.error(R.drawable.avatar_icon)
		.into(mAvatar);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(receiver);
	}
	
	protected class AvatarReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(VEHICLE_INFO_UPDATE.equals(action)){ //更新车牌号
				String vhllisence = intent.getStringExtra("Vhllisence");
				// An empty or absent extra leaves the current plate text in place.
				if(!StringUtils.isEmpty(vhllisence))
					mVhlLisence.setText(vhllisence);
			} else if("com.lanvevik.mrn.ui.personal.addavatar".equals(action)){
				// Reloads the avatar from the URL CapsaUtils holds for the current user id, the
				// same store cacheAvatarUrl writes to.
				String id = CapsaUtils.getUserId(activity);
				String url = CapsaUtils.getAvatarUrl(activity, id);
				loadAvatar(url);
			}
		}
	}

}
