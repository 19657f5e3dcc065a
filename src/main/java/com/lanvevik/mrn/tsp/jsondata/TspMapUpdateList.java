/*
 * TspItem that carries a list of map upgrade entries. Each entry is a Serializable record of
 * strings: bill list id, product id, bill id, activation code and its state, activation time,
 * expiry date, unit price, discounted unit price and creation date, each with a getter and setter.
 * The list starts as an empty ArrayList. TspMapUpdate replaces it only with a non-null list from
 * the server reply.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TspMapUpdateList extends TspItem {

	/**
	 * The empty default means getMapUpgradeList returns a usable list until the setter replaces
	 * it.
	 */
	List<TspMapUpdateListItem> mapUpgradeList = new ArrayList<TspMapUpdateListItem>();

	public List<TspMapUpdateListItem> getMapUpgradeList() {
		return mapUpgradeList;
	}

	/**
	 * The reference is replaced, not merged, and passing null here makes the getter return null.
	 */
	public void setMapUpgradeList(List<TspMapUpdateListItem> list) {
		this.mapUpgradeList = list;
	}


	/**
	 * All values, including prices and dates, are plain strings; no parsing or validation happens
	 * in this class.
	 */
	public static class TspMapUpdateListItem implements Serializable {


		/** 资费ID */
		private String billListId;
		private String productId;
		private String billId;
		private String activationCode;
		/**
		 * The state is kept as the server's string; no set of allowed values is checked here.
		 */
		private String activationCodeState;
		private String activationTime;
		private String expiryDate;
		/**
		 * Both prices are strings, so any arithmetic needs the caller to parse them.
		 */
		private String unitPrice;
		private String unitdiscountPrice;
		
		
		private String createDate;
		

		public String getBillId() {
			return billId;
		}

		public void setBillId(String billId) {
			this.billId = billId;
		}

		public String getBillListId() {
			return billListId;
		}

		public void setBillListId(String billListId) {
			this.billListId = billListId;
		}


		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getActivationCode() {
			return activationCode;
		}

		public void setActivationCode(String activationCode) {
			this.activationCode = activationCode;
		}

		public String getActivationCodeState() {
			return activationCodeState;
		}

		public void setActivationCodeState(String activationCodeState) {
			this.activationCodeState = activationCodeState;
		}

		public String getUnitPrice() {
			return unitPrice;
		}

		public void setUnitPrice(String unitPrice) {
			this.unitPrice = unitPrice;
		}

		public String getUnitdiscountPrice() {
			return unitdiscountPrice;
		}

		public void setUnitdiscountPrice(String unitdiscountPrice) {
			this.unitdiscountPrice = unitdiscountPrice;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public String getActivationTime() {
			return activationTime;
		}

		public void setActivationTime(String activationTime) {
			this.activationTime = activationTime;
		}

		public String getExpiryDate() {
			return expiryDate;
		}

		public void setExpiryDate(String expiryDate) {
			this.expiryDate = expiryDate;
		}
	}
}
