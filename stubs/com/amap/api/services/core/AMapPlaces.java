// Stand-in for AMap's place server (the data behind its search, geocoding and location
// services): the named places of places.json (name, type, position, address, city, district),
// read from the class path next to this class if it is there, otherwise from
// stubs/com/amap/api/services/core/places.json under the working directory (the project
// directory under `mvn test`).
package com.amap.api.services.core;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AMapPlaces {

	static final String DATA_PATH = "stubs/com/amap/api/services/core/places.json";

	private static final Pattern STREET = Pattern.compile("^(.*?(大道|大街|路|街|巷|胡同))");

	private static List<Place> sPlaces;

	private AMapPlaces() {
	}

	public static final class Place {
		public String id;
		public String name;
		public String type;
		public double lat;
		public double lng;
		public String address;
		public String city;
		public String district;

		/** City, district and street address, as AMap formats an address. */
		public String formatAddress() {
			return city + district + address;
		}

		/** The street the address lies on ("南京东路" of "南京东路830号"), else the whole address. */
		public String street() {
			Matcher m = STREET.matcher(address);
			return m.find() ? m.group(1) : address;
		}

		/** Great-circle distance in metres from (lat, lng). */
		public float distanceFrom(double latitude, double longitude) {
			return AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(lat, lng));
		}

		/** Whether city names this place's city ("" or null: anywhere; "上海" matches "上海市"). */
		public boolean inCity(String city) {
			return city == null || city.length() == 0 || this.city.startsWith(city) || city.startsWith(this.city);
		}

		/** Whether the name or the type holds one of the "|"-separated words of keyword. */
		public boolean matches(String keyword) {
			return holdsWordOf(name, keyword) || holdsWordOf(type, keyword);
		}

		/** Whether the type holds one of the "|"-separated words of types. */
		public boolean hasType(String types) {
			return holdsWordOf(type, types);
		}

		private static boolean holdsWordOf(String text, String words) {
			for (String word : words.split("\\|")) {
				word = word.trim();
				if (word.length() > 0 && text.contains(word)) {
					return true;
				}
			}
			return false;
		}
	}

	private static final class Data {
		List<Place> places;
	}

	public static synchronized List<Place> all() {
		if (sPlaces == null) {
			try {
				InputStream in = AMapPlaces.class.getResourceAsStream("places.json");
				if (in == null) {
					in = new FileInputStream(new File(System.getProperty("user.dir"), DATA_PATH));
				}
				InputStreamReader reader = new InputStreamReader(in, "UTF-8");
				sPlaces = Collections.unmodifiableList(new Gson().fromJson(reader, Data.class).places);
				reader.close();
			} catch (IOException e) {
				throw new IllegalStateException("AMap place data not found: " + DATA_PATH, e);
			}
		}
		return sPlaces;
	}

	/** The place nearest to (lat, lng) within 50 km (the area the data covers), or null. */
	public static Place nearest(double lat, double lng) {
		Place best = null;
		float bestDistance = 50000;
		for (Place place : all()) {
			float d = place.distanceFrom(lat, lng);
			if (d < bestDistance) {
				best = place;
				bestDistance = d;
			}
		}
		return best;
	}
}
