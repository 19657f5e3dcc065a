/*
 * Builds location-based requests for weather and nearby gas stations and turns their responses
 * into display items for a home banner. createWeatherPostItem and createPostItem copy latitude and
 * longitude from the request parameters into the request bodies. WeatherInfoResponseItem takes the
 * first forecast entry and a car index value. GetBannerInfoResponseItem gathers every station's
 * prices by fuel grade and picks the most frequent price for each grade through getMutixPrice.
 * Both responses are read from the same ats key and report success with code 1.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.google.gson.annotations.SerializedName;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.util.CapsaRequestParams;
import com.lanvevik.mrn.util.CapsaTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TspBanner {
    /**
     * Placeholder returned by getMutixPrice when a grade has no parsed prices, so every map entry
     * still holds a displayable string.
     */
    private static final String EMPTY = "——";
    private static final String TAG = TspBanner.class.getSimpleName();
   /**
    * Name compared, after trimming, with each living index entry to find the value passed to
    * setIndex.
    */
   private static final String CARINDEX = "\u6d17\u8f66\u6307\u6570";

   public static class PostItem {
	   @SerializedName("GasStationRequest")
	   private GasStationRequest gasStationVo;

	public GasStationRequest getGasStationVo() {
		return gasStationVo;
	}

	public void setGasStationVo(GasStationRequest gasStationVo) {
		this.gasStationVo = gasStationVo;
	}
   }

   public static class WeatherInfoResponseItem extends TspResponseItem {
       /**
        * Only the EXCEPTION code has a message pair; success is recognised by the value 1 from
        * getSuccessCode.
        */
       public final static int SUCCESS = 1;
       public final static int EXCEPTION = -1;
       @SerializedName("ats")
       WeatherInfoVo weatherInfoVo;

       @Override
       public TspItem getTspItem() {
           TspWeatherItem tspWeatherItem = new TspWeatherItem();
           /**
            * Description:最新天气，不区分“昨日”，“今天”，“明天”等等
            */
             TodayWeahter weatherInfo = weatherInfoVo.getWeather().getForecast().getDay().get(0);
               // Takes the first item of the first forecast day. An empty list here throws
               // IndexOutOfBoundsException, which is not caught, because only the index lookup
               // below sits inside the try.
               WeatherDetailInfo weatherDetialInfo = weatherInfo.getItem().get(0);
             String city = weatherInfoVo.getCity();
             int temperature = weatherDetialInfo.getTemperature();
             String weatherDesc = weatherDetialInfo.getWeatherDesc();//天气描述
             String publishTime = weatherDetialInfo.getPublishTime();
             /**
             * Description:设置数据
             */
             tspWeatherItem.setCity(city);
             tspWeatherItem.setTemperature(temperature);
             tspWeatherItem.setCode(weatherDesc);
             tspWeatherItem.setPublishTime(publishTime);
           try {
               List<WeatherIndex> indexed = weatherInfoVo.getWeather().getLivingindex().getDay().getItem();
               // Stays -1 when no entry name matches; if several entries match, the last one in
               // the list wins.
               int index = -1;
               for(WeatherIndex tmpIndex : indexed) {
                   if (CARINDEX.equals(tmpIndex.getName().trim()))
                       index = tmpIndex.getValue();
               }
               tspWeatherItem.setIndex(index);
           } catch (NullPointerException e) {
               e.printStackTrace();
           }
           return tspWeatherItem;
       }

       @Override
       public int getResponseCode() {
           return weatherInfoVo.getCode();
       }

       @Override
       public int getSuccessCode() {
           return SUCCESS;
       }

       @Override
       public TspResponsePair[] getTspResponsePairs() {
           return new TspResponsePair[] { new TspResponsePair(EXCEPTION, R.string.home_banner_weather_error), };
       }

       @Override
       String getDescription() {
           return weatherInfoVo.getMessage();
       }

   }

   public static class GetBannerInfoResponseItem extends TspResponseItem {
       public final static int SUCCESS = 1;

   	   /**
   	    * Uses the same ats key as the weather response, so the payload shape depends on which
   	    * response class parses it.
   	    */
   	   @SerializedName("ats")
       private GasStationVo gasStationVo;

	@Override
	public TspItem getTspItem() {

		TspNearGasStionItem tspNearGasStionItem = new TspNearGasStionItem();
		GasStastions gaslist = gasStationVo.getGaslist();
		List<GasStation> gasStationes = gaslist.getGasStation();
		
		// These flags record whether a grade appeared at all, even when its price failed to parse.
		// A flagged grade can therefore end up with an empty list and the EMPTY placeholder. 90#
		// and 0# need no flag because they are always put in the map.
		boolean hasOilType92 = false;
		boolean hasOilType93 = false;
		boolean hasOilType95 = false;
		boolean hasOilType97 = false;
		
		ArrayList<Float> gasPriceList90 = new ArrayList<Float>();
		ArrayList<Float> gasPriceList92 = new ArrayList<Float>();
		ArrayList<Float> gasPriceList93 = new ArrayList<Float>();
		ArrayList<Float> gasPriceList95 = new ArrayList<Float>();
		ArrayList<Float> gasPriceList97 = new ArrayList<Float>();
		ArrayList<Float> gasPriceList00 = new ArrayList<Float>();
		
		for (GasStation item : gasStationes) {
			GasPrices pricelist = item.getPricelist();
			if (pricelist != null) {
				List<GasPrice> gasPrices = pricelist.getItem();
				if (gasPrices != null) {
					
					for (GasPrice gasPrice : gasPrices) {
						// Matching uses contains, so an id holding several grade markers lands in
						// each matching list. Each price is parsed on its own, and a bad one is
						// logged and skipped.
						if (gasPrice.getGastypeid().contains("90#")) {
							try {
								gasPriceList90 
									.add(Float.parseFloat(gasPrice.getPrice()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (gasPrice.getGastypeid().contains("92#")) {
							hasOilType92 = true;
							try {
								gasPriceList92
										.add(Float.parseFloat(gasPrice.getPrice()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (gasPrice.getGastypeid().contains("93#")) {
							hasOilType93 = true;
							try {
								gasPriceList93
										.add(Float.parseFloat(gasPrice.getPrice()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (gasPrice.getGastypeid().contains("95#")) {
							hasOilType95 = true;
							try {
								gasPriceList95
										.add(Float.parseFloat(gasPrice.getPrice()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (gasPrice.getGastypeid().contains("97#")) {
							hasOilType97 = true;
							try {
								gasPriceList97
										.add(Float.parseFloat(gasPrice.getPrice()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Every 90# id also contains 0#, so it is excluded here to keep 90# prices
						// out of the 0# list.
						if (gasPrice.getGastypeid().contains("0#")
								&& !gasPrice.getGastypeid().contains("90#")) {
							try {
								gasPriceList00
										.add(Float.parseFloat(gasPrice.getPrice()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		
		CapsaTool.Logi(TAG, "90# Oil Prices = " + gasPriceList90.toString());
		CapsaTool.Logi(TAG, "92# Oil Prices = " + gasPriceList92.toString());
		CapsaTool.Logi(TAG, "93# Oil Prices = " + gasPriceList93.toString());
		CapsaTool.Logi(TAG, "95# Oil Prices = " + gasPriceList95.toString());
		CapsaTool.Logi(TAG, "97# Oil Prices = " + gasPriceList97.toString());
		CapsaTool.Logi(TAG, "00# Oil Prices = " + gasPriceList00.toString());
		
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("90#",	getMutixPrice(gasPriceList90));
		// 92# is shown only when no station listed 93# and at least one listed 92#. Otherwise 93#
		// is used, even if neither grade appeared, which gives the placeholder. For example, with
		// the 92 flag true and the 93 flag false, the key is 92#.
		if(! hasOilType93 && hasOilType92){
			map.put("92#",	getMutixPrice(gasPriceList92));
		}
		else{
			map.put("93#", getMutixPrice(gasPriceList93));
		}
		
		// The same rule applies to the higher grades: 95# is used only when 97# is absent and 95#
		// is present, otherwise 97#.
		if(! hasOilType97 && hasOilType95){
			map.put("95#",	getMutixPrice(gasPriceList95));
		}
		else {
			map.put("97#",	getMutixPrice(gasPriceList97));
		}
		
		map.put("0#", getMutixPrice(gasPriceList00));
		
		tspNearGasStionItem.setMap(map);

		return tspNearGasStionItem;
	}

	@Override
	public int getResponseCode() {
		// The code arrives as text, so a non-numeric value throws NumberFormatException here.
		return Integer.parseInt(gasStationVo.getCode());
	}

	@Override
	public int getSuccessCode() {
		return SUCCESS;
	}

	@Override
	public TspResponsePair[] getTspResponsePairs() {
		return new TspResponsePair[] {new TspResponsePair(SUCCESS, R.string.app_name) };
	}

	@Override
	String getDescription() {
		return gasStationVo.getMessage();
	}
}

	/**
	 * Returns the most frequent price in the list, or EMPTY if the list is empty.
	 */
	private static String getMutixPrice(ArrayList<Float> priceList92) {
		String price = EMPTY;
		if(priceList92.size() > 0){
			// Collects the distinct prices in first-seen order, using Float equality through
			// contains.
			ArrayList<Float> oilTypes = new ArrayList<Float>();
			for(int i = 0; i < priceList92.size(); i++){
				float type = priceList92.get(i);
				if(oilTypes.contains(type))continue;
				oilTypes.add(type);
			}
			
			float result = 0f;
			int largest = 0;
			for(int i = 0; i < oilTypes.size(); i++){
				float type = oilTypes.get(i);
				int count = 0;
				for(int j = 0; j < priceList92.size(); j++){
					float t = priceList92.get(j);
					if(type == t)count++;
				}
				// The strict greater-than keeps the earliest distinct price on ties. For [7.5,
				// 7.6, 7.6] the distinct list is [7.5, 7.6] with counts 1 and 2, so result becomes
				// 1 and the method returns "7.6".
				if(count > largest){
					largest = count;
					// result holds an index into oilTypes, not a price, and is cast back to int
					// below.
					result = i;
				}
			}
			
			price = String.valueOf(oilTypes.get((int) result));
		}
		return price;
	}

	/**
	 * Copies only latitude and longitude into the weather request, which is nested under the
	 * WeatherRequest key.
	 */
	public static WeatherPostItem createWeatherPostItem(CapsaRequestParams requestParams) {
	   WeatherPostItem postItem = new WeatherPostItem();
	   WeatherRequest weatherRequest = new WeatherRequest();
	   weatherRequest.setLatitude(requestParams.getLatitude());
	   weatherRequest.setLongitude(requestParams.getLongitude());
	   postItem.setWeatherrequest(weatherRequest);
	   return postItem;
   }

    public static class WeatherPostItem {

        @SerializedName("WeatherRequest")
        private WeatherRequest weatherrequest;

        public WeatherRequest getWeatherrequest() {
            return weatherrequest;
        }

        public void setWeatherrequest(WeatherRequest weatherrequest) {
            this.weatherrequest = weatherrequest;
        }

    }
 
    /**
     * Builds the gas station request body from the same two coordinates, serialized under the
     * GasStationRequest key.
     */
    public static PostItem createPostItem(CapsaRequestParams requestParams) {
    	PostItem postItem = new PostItem();
    	GasStationRequest gasStationRequest = new GasStationRequest();
    	gasStationRequest.setLatitude(requestParams.getLatitude());
    	gasStationRequest.setLongitude(requestParams.getLongitude());
    	postItem.setGasStationVo(gasStationRequest);
    	return postItem;
    }
}
