/*
 * Bundles the fields of one billing, order or product response: a status code and message, order
 * numbers, lists of bills, products, orders, map upgrade items, additional packages and product
 * comments, and paging data. Every field is private and is read or replaced only through a plain
 * getter and setter, with no checks.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.util.ArrayList;
import java.util.List;

public class BillVo {
	private String controlCode;
	/**
	 * An int, so a missing value reads as 0 rather than null.
	 */
	private int code;
	private String message;
	private String orderNo;
	private String payOrderNo;
	/**
	 * Starts as an empty list, so getBillList returns a non-null list until setBillList is given
	 * null. productInfoList, orderList, mapUpgradeList and commodityAppraisalList have no
	 * initializer and stay null until set.
	 */
	private List<TrafficOrderInfo> billList = new ArrayList<TrafficOrderInfo>();
	private List<ProductInfo> productInfoList;
	private OrderInfoVo orderInfoVo;
	private List<OrderInfoVo> orderList;
	/**
	 * Elements are the nested item type of TspMapUpdateList, not a top-level class.
	 */
	private List<TspMapUpdateList.TspMapUpdateListItem> mapUpgradeList;
	
	/**
	 * Also starts empty, like billList.
	 */
	private List<TrafficPackage> additionVoList =new ArrayList<TrafficPackage>();

	private ComboInfo productInfo;
	
	private List<ProductCommentInfo> commodityAppraisalList;
	
	private Page page;
	
	 public String getPayOrderNo() {
        return payOrderNo;
    }
    
    public void setPayOrderNo(String payOrderNo) {
        this.payOrderNo = payOrderNo;
    }

    /**
	 * 移远产品信息
	 */
	private TspTrafficPackage packageVo;

    public TspTrafficPackage getPackageVo() {
		return packageVo;
	}
	public void setPackageVo(TspTrafficPackage packageVo) {
		this.packageVo = packageVo;
	}


	public List<TspMapUpdateList.TspMapUpdateListItem> getMapUpgradeList() {
		return mapUpgradeList;
	}
	public void setMapUpgradeList(List<TspMapUpdateList.TspMapUpdateListItem> mapUpgradeList) {
		this.mapUpgradeList = mapUpgradeList;
	}
	public List<ProductCommentInfo> getCommodityAppraisalList() {
		return commodityAppraisalList;
	}
	public void setCommodityAppraisalList(
			List<ProductCommentInfo> commodityAppraisalList) {
		this.commodityAppraisalList = commodityAppraisalList;
	}
	public Page getPage() {
		return page;
	}
	public void setPage(Page page) {
		this.page = page;
	}
	public List<TrafficPackage> getAdditionVoList() {
		return additionVoList;
	}
	public void setAdditionVoList(List<TrafficPackage> additionVoList) {
		this.additionVoList = additionVoList;
	}
	public ComboInfo getProductInfo() {
		return productInfo;
	}
	public void setProductInfo(ComboInfo productInfo) {
		this.productInfo = productInfo;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getControlCode() {
		return controlCode;
	}
	public void setControlCode(String controlCode) {
		this.controlCode = controlCode;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public List<TrafficOrderInfo> getBillList() {
		return billList;
	}
	/**
	 * Stores the given list reference itself and replaces the initial empty list, so later changes
	 * made through that reference show up here.
	 */
	public void setBillList(List<TrafficOrderInfo> billList) {
		this.billList = billList;
	}
	public List<ProductInfo> getProductInfoList() {
		return productInfoList;
	}
	public void setProductInfoList(List<ProductInfo> productInfoList) {
		this.productInfoList = productInfoList;
	}
	public OrderInfoVo getOrderInfoVo() {
		return orderInfoVo;
	}
	public void setOrderInfoVo(OrderInfoVo orderInfoVo) {
		this.orderInfoVo = orderInfoVo;
	}
	public List<OrderInfoVo> getOrderList() {
		return orderList;
	}
	public void setOrderList(List<OrderInfoVo> orderList) {
		this.orderList = orderList;
	}
}
