/*
 * Maps weather codes to display resources, and car-washing index numbers to description resources.
 * Each enum constant carries its values from its constructor. Static blocks index every constant
 * into a HashMap keyed by code or index when the class loads. The static getters then answer
 * lookups from those maps and return null when there is no match.
 */
package com.lanvevik.mrn.ui.main.home;

import com.lanvevik.mrn.R;

import java.util.HashMap;
import java.util.Map;

public class WeatherList {

	/**
	 * Each of the 32 constants pairs a unique two-digit code string, from "00" to "31", with a
	 * string resource for its name and a drawable for its icon.
	 */
	enum Weather {
		CLEAR("00", R.string.clear, R.drawable.weather_clear),// 晴
		CLOUDY("01", R.string.cloudy,
				R.drawable.weather_cloudy), OVERCAST(
				"02", R.string.overcast, R.drawable.weather_overcast), SHOWERS(
				"03", R.string.showers, R.drawable.weather_showers), THUNDERYSHOWER(
				"04", R.string.thundery_shower,
				R.drawable.weather_thundery_shower), THUNDERSTORMSACCOMPANIEDHAIL(
				"05", R.string.thunderstorms_accompanied_hail,
				R.drawable.weather_thunderstorms_accompanied_hail), SLEET(
				"06", R.string.sleet, R.drawable.weather_sleet), DRIZZLE(
				"07", R.string.drizzle, R.drawable.weather_drizzle), MODERATERAIN(
				"08", R.string.moderate_rain,
				R.drawable.weather_moderate_rain), HEAVYRAIN(
				"09", R.string.heavy_rain, R.drawable.weather_heavy_rain),
		RAINSTORM("10", R.string.rainstorm,
				R.drawable.weather_rainstorm),
		HeavyRainstorm("11", R.string.heavy_rainstorm,
				R.drawable.weather_heavy_rainstorm),// 大暴雨
		SUPERRAINSTORM("12", R.string.super_rainstorm,
				R.drawable.weather_super_rainstorm), LIGHTSNOW(
				"13", R.string.light_snow,
				R.drawable.weather_light_snow), MODERATESNOW(
				"14", R.string.moderate_snow,
				R.drawable.weather_moderate_snow),
		HEAVYSNOW("15", R.string.heavy_snow,
				R.drawable.weather_heavy_snow),// heavysnow
		SNOWSTORM("16", R.string.snowstorm,
				R.drawable.weather_snowstorm),// Snowstorm
		SNOWSHOWERS("17", R.string.snow_showers,
				R.drawable.weather_snow_showers), FOG(
				"18", R.string.fog, R.drawable.weather_fog), FREEZINGRAIN(
				"19", R.string.freezing_rain,
				R.drawable.weather_freezing_rain), SANDSSTORM(
				"20", R.string.sands_storm,
				R.drawable.weather_sands_storm), DRIZZLETOMODERATERAIN(
				"21", R.string.drizzle_to_moderate_rain,
				R.drawable.weather_drizzle_to_moderate_rain), MODERATETOHEAVYRAIN(
				"22", R.string.moderate_to_heavy_rain,
				R.drawable.weather_moderate_to_heavy_rain), HEAVYRAINTORAINSTORM(
				"23", R.string.heavy_rain_to_rainstorm,
				R.drawable.weather_heavy_rain_to_rainstorm), rainstormtoheavyrainstorm(
				"24", R.string.rainstorm_to_heavy_rainstorm,
				R.drawable.weather_rainstorm_to_heavy_rainstorm), HEAVYTOSUPERRAINSTORM(
				"25", R.string.heavy_to_super_rainstorm,
				R.drawable.weather_heavy_to_super_rainstorm), LIGHTTOMODERATESNOW(
				"26", R.string.light_to_moderate_snow,
				R.drawable.weather_light_to_moderate_snow), MODERATETOHEAVYSNOW(
				"27", R.string.moderate_to_heavy_snow,
				R.drawable.weather_moderate_to_heavy_snow), HEAVYSNOWTOSNOWSTORM(
				"28", R.string.heavy_snow_to_snowstorm,
				R.drawable.weather_heavy_snow_to_snowstorm), DUST(
				"29", R.string.dust, R.drawable.weather_dust), SAND(
				"30", R.string.sand, R.drawable.weather_sand), HEAVYSANDSSTORM(
				"31", R.string.heavy_sands_storm,
				R.drawable.weather_heavy_sands_storm ),
		;
		private int txtId;
		private int drawerId;
		private String code;

		public int getTxtId() {
			return txtId;
		}

		public int getDrawerId() {
			return drawerId;
		}

		public String getCode() {
			return code;
		}

		/**
		 * The parameter order is code, text, drawable, which differs from the field order.
		 * Constant declarations must follow the parameter order.
		 */
		private Weather(String code, int txtId, int drawerId) {
			this.txtId = txtId;
			this.drawerId = drawerId;
			this.code = code;
		}
	}

	/**
	 * This map is filled once, in the static block below, with one entry per constant. Because
	 * every code is distinct, no entry overwrites another.
	 */
	static Map<String, Weather> map = new HashMap<String, WeatherList.Weather>();
	static {
		Weather[] values = Weather.values();
		map.clear();
		for (Weather weather : values) {
			map.put(weather.getCode(), weather);
		}
	}

	/**
	 * Keyed by the boxed index 1 to 4. The block reads the private index field directly, which is
	 * allowed because the enum is nested in this class.
	 */
	static Map<Integer, CarWashingIndex> carWashingMap = new HashMap<Integer, CarWashingIndex>();
	static {
		CarWashingIndex[] carsWashings = CarWashingIndex.values();
		carWashingMap.clear();
		for (CarWashingIndex carsWashing : carsWashings) {
			carWashingMap.put(carsWashing.index, carsWashing);
		}
	}

	/**
	 * The key must match exactly, including the zero padding. For example, "05" returns
	 * THUNDERSTORMSACCOMPANIEDHAIL, while "5", an unknown code or null returns null.
	 */
	public static Weather getWeather(String code) {
		return map.get(code);
	}

	/**
	 * -1 is treated as "no value" and returns null without a lookup. Any other number outside 1 to
	 * 4 also yields null from the map. For example, 3 returns UNSUITABL.
	 */
	public static CarWashingIndex getCarWashingIndex(int index) {
		if (index != -1) {
			return carWashingMap.get(index);
		} else {
			return null;
		}
	}

	/**
	 * Each constant holds its rating number and a description resource. The number has no getter
	 * and is read only by the static block that builds carWashingMap.
	 */
	enum CarWashingIndex {
		VERYSUITABLE(1, R.string.very_suitable), SUITABLE(2,
				R.string.suitable), UNSUITABL(3, R.string.unsuitable), VERYUNSUITABLE(
				4, R.string.very_unsuitable);
		private int index;
		private int descResId;

		public int getDescResId() {
			return descResId;
		}

		private CarWashingIndex(int index, int descResId) {
			this.index = index;
			this.descResId = descResId;
		}
	}

}
