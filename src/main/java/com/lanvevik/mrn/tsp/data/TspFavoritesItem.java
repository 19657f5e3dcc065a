/*
 * Holds a user's saved points of interest as a list of nested Item records. Each Item carries an
 * address, name, coordinates, user id, VIN and favorite id. The outer object only wraps the list
 * reference, so a null list means nothing was set, which differs from an empty list.
 */
package com.lanvevik.mrn.tsp.data;

import java.util.List;

/**
 * 查询用户收藏点
 * 
 * 收藏点请求之后的反馈数据实体
 */

public class TspFavoritesItem extends TspItem {

	private List<Item> tspFavoriteItems;

	public List<Item> getTspFavoriteItems() {
		return tspFavoriteItems;
	}

	public void setTspFavoriteItems(List<Item> tspFavoriteItems) {
		this.tspFavoriteItems = tspFavoriteItems;
	}

	/**
	 * Static nested, so entries can be created without an enclosing TspFavoritesItem. Every value
	 * is a string, the coordinates included, so no parsing or range check happens here.
	 */
	public static class Item {
		private String poiAddress;
	
		private String poiName;
		
		private String poiLontitude;
		
		private String poiLatitude;
		
		private String uid;
		
		private String vin;

		private String favoriteId;

		public String getPoiAddress() {
			return poiAddress;
		}

		public void setPoiAddress(String poiAddress) {
			this.poiAddress = poiAddress;
		}

		public String getVin() {
			return vin;
		}

		public void setVin(String vin) {
			this.vin = vin;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getFavoriteId() {
			return favoriteId;
		}

		public void setFavoriteId(String favoriteId) {
			this.favoriteId = favoriteId;
		}

		public String getPoiName() {
			return poiName;
		}

		public void setPoiName(String poiName) {
			this.poiName = poiName;
		}

		public String getPoiLontitude() {
			return poiLontitude;
		}

		public void setPoiLontitude(String poiLontitude) {
			this.poiLontitude = poiLontitude;
		}

		public String getPoiLatitude() {
			return poiLatitude;
		}

		public void setPoiLatitude(String poiLatitude) {
			this.poiLatitude = poiLatitude;
		}
		
		
	}

}
