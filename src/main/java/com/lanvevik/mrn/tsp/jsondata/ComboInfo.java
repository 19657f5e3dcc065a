/*
 * Holds one service package or product offer. It carries two lists of additional services and
 * discounts, the contract start and end times, a creation date, the package length in months, a
 * description, id, name, type, a reserve value and a unit price, plus the status and end time of a
 * previous contract. All values are kept as strings or lists and pass through plain accessors
 * unchanged.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes both lists, so it succeeds only if their element
 * types are Serializable.
 */
public class ComboInfo implements Serializable{ 
	private List<AdditionalServiceInfo> additionalServiceList;
	
	private List<DiscountInfo> productDiscountList;
	
	/**
	 * Times are strings in whatever format the source supplies; nothing here parses or compares
	 * them.
	 */
	private String contractEndTime;
	private String contractStartTime;
	private String createDate;
	/**
	 * Month count kept as text, so any arithmetic on it needs parsing first, and that parsing
	 * fails on null or non-numeric values.
	 */
	private String pkgMonths;
	private String productDesc;
	private String productId;
	private String productName;
	private String productType;
	private String reserve;
	/**
	 * Price is also kept as text, so no rounding or format is imposed here.
	 */
	private String unitPrice;
	
	/**
	 * These two describe a prior contract and are independent of contractStartTime and
	 * contractEndTime above.
	 */
	private String oldContractStatus;
	private String oldContractEndTime;
	
	public List<AdditionalServiceInfo> getAdditionalServiceList() {
		return additionalServiceList;
	}
	/** 
	 * @param additionalServiceList 要设置的 additionalServiceList 
	 */ 
	public void setAdditionalServiceList(
			List<AdditionalServiceInfo> additionalServiceList) {
		// Stores the list reference as given; null is accepted.
		this.additionalServiceList = additionalServiceList;
	}
	/** 
	 * @return productDiscountList 
	 */
	public List<DiscountInfo> getProductDiscountList() {
		return productDiscountList;
	}
	/** 
	 * @param productDiscountList 要设置的 productDiscountList 
	 */ 
	public void setProductDiscountList(List<DiscountInfo> productDiscountList) {
		this.productDiscountList = productDiscountList;
	}
	public String getContractEndTime() {
		return contractEndTime;
	}
	public void setContractEndTime(String contractEndTime) {
		this.contractEndTime = contractEndTime;
	}
	public String getContractStartTime() {
		return contractStartTime;
	}
	public void setContractStartTime(String contractStartTime) {
		this.contractStartTime = contractStartTime;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getPkgMonths() {
		return pkgMonths;
	}
	public void setPkgMonths(String pkgMonths) {
		this.pkgMonths = pkgMonths;
	}
	public String getProductDesc() {
		return productDesc;
	}
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	public String getReserve() {
		return reserve;
	}
	public void setReserve(String reserve) {
		this.reserve = reserve;
	}
	public String getUnitPrice() {
		return unitPrice;
	}
	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}
    public String getOldContractStatus() {
        return oldContractStatus;
    }
    public void setOldContractStatus(String oldContractStatus) {
        this.oldContractStatus = oldContractStatus;
    }
    public String getOldContractEndTime() {
        return oldContractEndTime;
    }
    public void setOldContractEndTime(String oldContractEndTime) {
        this.oldContractEndTime = oldContractEndTime;
    }
}
