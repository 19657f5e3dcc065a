/*
 * Current weather from a reply with getters only: an integer temperature, a description and a
 * publish time.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class WeatherDetailInfo {

	private int temperature;
	private String weatherDesc;
	private String publishTime;

	public int getTemperature() {
		return temperature;
	}

	public String getWeatherDesc() {
		return weatherDesc;
	}

	public String getPublishTime() {
		return publishTime;
	}
}
