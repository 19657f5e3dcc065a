/*
 * Shows the nearest gas stations and a city name on a home banner page, preferring an item cached
 * on CommonApplication over a network request. onViewCreated binds the views and draws any cached
 * item. getData repeats the cache check and calls the TSP service only when nothing is cached. A
 * successful response is tagged with the requested city, drawn, and cached, so later getData calls
 * reuse it instead of requesting again.
 */
package com.lanvevik.mrn.ui.main.home;

import android.os.Bundle;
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
import com.lanvevik.mrn.tsp.jsondata.TspNearGasStionItem;
import com.lanvevik.mrn.ui.widget.GasStationLayout;
import com.lanvevik.mrn.util.CapsaRequestParams;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;

public class CapsaHomeBannerGasFragment extends CapsaHomeBannerFragment {
	
	private final String TAG = CapsaHomeBannerGasFragment.class.getSimpleName();
	
	/**
	 * newInstance hands out this one shared instance, so every caller gets the same fragment
	 * object.
	 */
	private static CapsaHomeBannerGasFragment instance;
	public static CapsaHomeBannerGasFragment newInstance(){
		if(instance == null){
			instance = new CapsaHomeBannerGasFragment();
		}
		return instance;
	}

	private GasStationLayout mContainer;
	private TextView mCity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_home_banner_gasoline, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mContainer = (GasStationLayout)view.findViewById(R.id.home_banner_gasoline_layou);
		mCity = (TextView)view.findViewById(R.id.home_banner_city_name);
		
		TspNearGasStionItem tspItem = getNearGasStationItemByCache();
		if(tspItem != null){
			showContent(tspItem);
		}
	}

	@Override
	protected void getData(String lat, String lng, String city) {
		// Once any result is cached, the coordinates passed in are not used and the cached
		// stations are shown.
		TspNearGasStionItem tspItem = getNearGasStationItemByCache();
		if(tspItem != null){
			showContent(tspItem);
		} else {
			getNearGasStationInfo(lat, lng, city);
		}
    }
	
	private void getNearGasStationInfo(String latitude, String longitude, final String city){
		String accessToken = CapsaUtils.getAccessToken(activity);
		CapsaRequestParams requestParams = new CapsaRequestParams.Builder(TspConfig.getTspNearGasStationsUrl(), accessToken)
			.longitude(longitude)
			.latitude(latitude)
			.build();
		
		TspService.getInstance(activity).getNearGasStation(requestParams, new TspCallback() {

			@Override
			public void onTspSuccess(TspItem tspItem) {
				CapsaTool.Logi(TAG, "Get Oil Price, OnTspSuccess");
				TspNearGasStionItem item = (TspNearGasStionItem)tspItem;
				// The city passed to getData is stored on the item so showContent can display it
				// next to the stations.
				item.setCity(city);
				showContent(item);
				CommonApplication.getInstance().setTspNearGasStionItem(item);
			}

			@Override
			public void onTspFail(int errorCode, String errorMsg) {
				// A failure is only logged, and the views keep whatever they last showed.
				CapsaTool.Logi(TAG, "Get Oil Price, OnTspFail");
			}
		});
	}
	
	private TspNearGasStionItem getNearGasStationItemByCache(){
		return CommonApplication.getInstance().getTspNearGasStionItem();
	}
	
	/**
	 * onViewCreated must have bound mContainer and mCity before this runs.
	 */
	private void showContent(TspNearGasStionItem tspItem){
		mContainer.setData(tspItem.getMap());
		mCity.setText(tspItem.getCity());
	}
	
}
