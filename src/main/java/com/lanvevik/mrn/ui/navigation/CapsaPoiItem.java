/*
 * Serializable point of interest with a name, address, city, coordinates, favorite flag and id, a
 * distance and a checked flag, passed between screens through intent extras. Coordinates of
 * exactly 0,0 count as unset, and hasInfo also needs a non-empty address. compareTo sorts by
 * whole-number distance when both items have one, then by address; otherwise it sorts by numeric
 * favorite id.
 */
package com.lanvevik.mrn.ui.navigation;

import android.text.TextUtils;

import java.io.Serializable;

public class CapsaPoiItem implements Serializable,Comparable<CapsaPoiItem> {
	private String name;
	private String address;
	private String city;
	private double latitude;
	private double longitude;
	private boolean isFavorite;
	private double distance;
	private String  favoriteId;
	private String  favoriteTime;   //添加时间
	/**
	 * Package-private, unlike the other fields, and unchecked by default.
	 */
	boolean isChecked = false;
	
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getFavoriteTime() {
		return favoriteTime;
	}

	public void setFavoriteTime(String favoriteTime) {
		this.favoriteTime = favoriteTime;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("city:" + city)
				.append(" ")
				.append("name:" + name)
				.append(" ")
				.append("address:" + address)
				.append(" ")
				.append("latitude:" + latitude)
				.append(" ")
				.append("longitude:" + longitude)
				.append(" ")
				.append("isFavorite:" + isFavorite)
				.append(" ");
		return builder.toString();
	}
	
	/**
	 * Treats 0,0 as no location, so a point lying exactly at that coordinate also reads as empty.
	 */
	public boolean isEmpty() {
		return (latitude == 0 && longitude == 0);
	}
	
	public boolean hasInfo() {
		return (!isEmpty() && !TextUtils.isEmpty(getAddress()));
	}

	@Override
	public int compareTo(CapsaPoiItem poiItem) {
		
		int leftGreaterThanOrEqual = 1;
		int leftLessThan = -1;
		
		// These hold the two distances truncated to int, so 0.6 becomes 0; such an item skips the
		// distance branch and falls through to the favorite-id comparison.
		int leftFavoriteId = (int) poiItem.getDistance();
		int rightFavoriteId = (int) this.getDistance();
		if ((leftFavoriteId > 0) && (rightFavoriteId > 0)) {
			// nearer items come first
			if ((rightFavoriteId - leftFavoriteId) < 0) {
				return leftLessThan;
			} else if ((rightFavoriteId - leftFavoriteId) > 0) {
				return leftGreaterThanOrEqual;
			} else if ((rightFavoriteId - leftFavoriteId) == 0) {
				// Equal whole distances fall back to address: an empty address sorts before a
				// non-empty one, two empty ones tie, and otherwise String.compareTo orders them.
				if (TextUtils.isEmpty(this.address)) {
					return TextUtils.isEmpty(poiItem.address) ? 0 : leftLessThan;
				} else {
					if (TextUtils.isEmpty(poiItem.address)) {
						return leftGreaterThanOrEqual;
					} else {
						return this.address.compareTo(poiItem.address);
					}
				}
			}
		} else if ((!TextUtils.isEmpty(poiItem.getFavoriteId()))
				&& (!TextUtils.isEmpty(this.getFavoriteId()))) {
			// higher favorite ids come first
			try {
				// The arguments are swapped, so ids 7 and 3 put 7 first; a non-numeric id throws,
				// is printed and yields 0, a tie.
				return Integer.compare(Integer.valueOf(poiItem.getFavoriteId()),
						Integer.valueOf(this.getFavoriteId()));
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
		// Items that have neither a positive distance pair nor a favorite-id pair compare as
		// equal.
		return 0;

	}
	
}
