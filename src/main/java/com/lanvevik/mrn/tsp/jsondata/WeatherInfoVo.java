package com.lanvevik.mrn.tsp.jsondata;

/**
 * "ats" of the weather reply; code 1 on success.
 */
public class WeatherInfoVo {

	private int code;
	private String message;
	private String city;
	private Weather weather;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getCity() {
		return city;
	}

	public Weather getWeather() {
		return weather;
	}

	/**
	 * Forecast days and living indexes.
	 */
	public static class Weather {
		private Forecast forecast;
		private Livingindex livingindex;

		public Forecast getForecast() {
			return forecast;
		}

		public Livingindex getLivingindex() {
			return livingindex;
		}
	}
}
