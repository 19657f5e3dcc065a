/*
 * Shows current weather on a home banner page: city, publish time, a temperature drawn from digit
 * images, a condition text and icon, and a car-washing index. onViewCreated binds the views and
 * draws any weather item cached on CommonApplication. getData always requests fresh weather for
 * the given coordinates, draws a successful result, and caches it for the next view creation.
 * Condition and car-washing lookups go through WeatherList; a lookup that returns null leaves the
 * condition views unchanged or hides the car-washing views.
 */
package com.lanvevik.mrn.ui.main.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.jsondata.TspWeatherItem;
import com.lanvevik.mrn.util.CapsaRequestParams;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;

/**
 * home page - weather view
 **/
public class CapsaHomeBannerWeatherDetailFragment extends
		CapsaHomeBannerFragment {

	private final String TAG = CapsaHomeBannerWeatherDetailFragment.class
			.getSimpleName();

	/**
	 * newInstance hands out this one shared instance.
	 */
	private static CapsaHomeBannerWeatherDetailFragment instance;

	public static CapsaHomeBannerWeatherDetailFragment newInstance() {
		if (instance == null) {
			instance = new CapsaHomeBannerWeatherDetailFragment();
		}
		return instance;
	}

	TextView mCityName;
	private TextView mPublishTime;
	ImageView mTensCelsius;
	ImageView mSingleCelsius;
	TextView mWeatherDetail;
	ImageView mWeatherIcon;
	private TextView mCarWashingText;
	private TextView mCarWashingIndex;

	/**
	 * Digit images indexed by value, so TEMPERATURES[d] shows digit d for any d from 0 to 9.
	 */
	public static final int[] TEMPERATURES = new int[] {
		R.drawable.weather_temp_0, R.drawable.weather_temp_1,
		R.drawable.weather_temp_2, R.drawable.weather_temp_3,
		R.drawable.weather_temp_4, R.drawable.weather_temp_5,
		R.drawable.weather_temp_6, R.drawable.weather_temp_7,
		R.drawable.weather_temp_8, R.drawable.weather_temp_9 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_home_banner_weather,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mCityName = (TextView) view.findViewById(R.id.home_weather_city_name);
		mPublishTime = (TextView) view.findViewById(R.id.home_weather_publish);
		mTensCelsius = (ImageView) view
				.findViewById(R.id.home_weather_tens_digit_celsius);
		mSingleCelsius = (ImageView) view
				.findViewById(R.id.home_weather_single_digit_celsius);
		mWeatherDetail = (TextView) view.findViewById(R.id.home_weather_detail);
		mWeatherIcon = (ImageView) view.findViewById(R.id.home_weather_icon);
		// The wash_car_index view is held in mCarWashingText and the wash_car_label view in
		// mCarWashingIndex; showCarWashingIndex writes the description into mCarWashingIndex.
		mCarWashingText = (TextView) view
				.findViewById(R.id.home_weather_wash_car_index);
		mCarWashingIndex = (TextView) view
				.findViewById(R.id.home_weather_wash_car_label);

		TspWeatherItem tspWeatherItem = CommonApplication.getInstance()
				.getTspWeatherItem();
		if (tspWeatherItem != null) {
			showContent(tspWeatherItem);
		}
	}

	/**
	 * get weather info
	 */
	@Override
	protected void getData(String lat, String lng, String city) {
		// Unlike the gas page, no cache check is made here, so each call issues a request even
		// when an item is cached.
		String accessToken = CapsaUtils.getAccessToken(activity);
		String weatherUrl = TspConfig.getCurWeatherUrl();
		CapsaRequestParams requestParams = new CapsaRequestParams.Builder(
				weatherUrl, accessToken).latitude(lat)
				.longitude(lng)
				.build();
		TspService.getInstance(activity).getCurWeatherInfo(requestParams,new TspCallback() {

					@Override
					public void onTspSuccess(TspItem tspItem) {
						CapsaTool.Logi(TAG,
								"Get Current Weather, OnTspSuccess");
						TspWeatherItem item = (TspWeatherItem) tspItem;
						showContent(item);
						CommonApplication.getInstance().setTspWeatherItem(item);
					}

					@Override
					public void onTspFail(int errorCode, String errorMsg) {
						// The toast appears only when the service supplies a non-empty message;
						// the log line is written either way.
						if (!TextUtils.isEmpty(errorMsg))
							Toast.makeText(activity, errorMsg,
									Toast.LENGTH_SHORT).show();
						CapsaTool.Logi(TAG,
								"Get Current Weather, OnTspFail");
					}
				});
	}

	/**
	 * Requires the views bound in onViewCreated; each part is drawn on its own from the same item.
	 */
	private void showContent(TspWeatherItem tspItem) {
		showCityName(tspItem);
		showTemperature(tspItem.getTemperature());
		showWeatherDetail(tspItem);
		showCarWashingIndex(tspItem);
		showPublishTimie(tspItem.getPublishTime());
	}

	private void showPublishTimie(String publishTime) {
		// The publish string goes through CapsaUtils.getDateEndWidthMinute, with the activity as
		// context, before it is shown.
		mPublishTime.setText(CapsaUtils.getDateEndWidthMinute(activity,
				publishTime));
	}

	private void showCityName(TspWeatherItem tspItem) {
		mCityName.setText(tspItem.getCity());
	}

	private void showWeatherDetail(TspWeatherItem tspItem) {
		WeatherList.Weather weather = WeatherList.getWeather(tspItem.getCode());
		// An unknown code leaves the previous condition text and icon in place.
		if (weather != null) {
			int txtWeatherId = weather.getTxtId();
			int drawerId = weather.getDrawerId();
			mWeatherDetail.setText(txtWeatherId);
			mWeatherIcon.setImageResource(drawerId);
		}
	}

	private void showCarWashingIndex(TspWeatherItem tspItem) {
		WeatherList.CarWashingIndex carWashingIndex = WeatherList
				.getCarWashingIndex(tspItem.getIndex());
		// INVISIBLE rather than GONE, so the label and value keep their space in the layout when
		// the index is unknown.
		if (carWashingIndex != null) {
			mCarWashingIndex.setVisibility(View.VISIBLE);
			mCarWashingText.setVisibility(View.VISIBLE);
			mCarWashingIndex.setText(carWashingIndex.getDescResId());
		} else {
			mCarWashingIndex.setVisibility(View.INVISIBLE);
			mCarWashingText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Assumes -99 to 99 degrees, since each digit indexes TEMPERATURES; below zero the digits of
	 * the magnitude show. Example: 27 gives tens 2 and
	 * single 7. With 5, tens is 0, so the tens image is removed and only the 5 shows.
	 */
	public void showTemperature(int temperature) {
		// Java's remainder and division keep the sign, so -27 gives -7 and -2 before Math.abs
		// turns them into 7 and 2.
		int single = Math.abs(temperature % 10);
		int tens = Math.abs(temperature / 10);
		if (tens != 0) {
			mTensCelsius.setImageResource(TEMPERATURES[tens]);
			mTensCelsius.setVisibility(View.VISIBLE);
		} else {
			mTensCelsius.setVisibility(View.GONE);
		}
		// The single digit is always shown, so 30 draws 3 and 0, and 0 draws a lone 0.
		mSingleCelsius.setImageResource(TEMPERATURES[single]);
	}

}
