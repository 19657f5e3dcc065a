package com.lanvevik.mrn.ui.main.mall;

import android.text.TextUtils;

import com.lanvevik.mrn.tsp.jsondata.AdditionalServiceInfo;
import com.lanvevik.mrn.tsp.jsondata.ComboInfo;
import com.lanvevik.mrn.tsp.jsondata.DiscountInfo;
import com.lanvevik.mrn.tsp.jsondata.OrderInfoVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A mall order as the cart, combo, map-upgrade, pay, order and comment screens pass it to each
 * other: product lines, receiver address, prices and, for a combo, the combo with its chosen
 * add-on services. orderNo and payOrderNo are set only for an order that already exists on the
 * server (copyData).
 */
public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<ProductInfo> productInfos = new ArrayList<ProductInfo>();
	private AddressInfo addressInfo;
	private boolean isCombo;
	private boolean isNewProduct;
	private String orderNo;
	private String payOrderNo;
	private float discountPrice;
	private float totalPrice;
	private ComboInfo comboInfo;
	private List<AdditionalServiceInfo> checkedAdditionalServiceList;
	private List<DiscountInfo> productDiscountList;
	private String productDiscountDesc;

	/** One product line of the order. */
	public static class ProductInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String sn;
		private String name;
		private float price;
		private int count;
		private String type;
		private String productType;
		private String productId;
		private String pkgMonths;
		private String billListId;

		public String getSn() {
			return sn;
		}

		public void setSn(String sn) {
			this.sn = sn;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/** Unit price. */
		public float getPrice() {
			return price;
		}

		public void setPrice(float price) {
			this.price = price;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getProductType() {
			return productType;
		}

		public String getProductId() {
			return productId;
		}

		public String getPkgMonths() {
			return pkgMonths;
		}

		public String getBillListId() {
			return billListId;
		}
	}

	/** Receiver of the order. */
	public static class AddressInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String receiverName;
		private String district;
		private String detailAddress;
		private String phoneNum;

		public String getReceiverName() {
			return receiverName;
		}

		public void setReceiverName(String receiverName) {
			this.receiverName = receiverName;
		}

		public String getDistrict() {
			return district;
		}

		public void setDistrict(String district) {
			this.district = district;
		}

		public String getDetailAddress() {
			return detailAddress;
		}

		public void setDetailAddress(String detailAddress) {
			this.detailAddress = detailAddress;
		}

		public String getPhoneNum() {
			return phoneNum;
		}

		public void setPhoneNum(String phoneNum) {
			this.phoneNum = phoneNum;
		}
	}

	/**
	 * Builds the OrderInfo of an order read back from the server: numbers, prices, receiver and
	 * one product line per order line. Orders are placed with the product's sn as productId, so
	 * the line's productId is the sn here.
	 */
	public static OrderInfo copyData(OrderInfoVo vo) {
		OrderInfo info = new OrderInfo();
		info.orderNo = vo.getOrderNo();
		info.payOrderNo = vo.getPayOrderNo();
		info.totalPrice = toFloat(vo.getTotalPrice());
		info.discountPrice = toFloat(vo.getDiscountPrice());

		AddressInfo address = new AddressInfo();
		address.setReceiverName(vo.getReceiverName());
		address.setDistrict(vo.getReceiverDistrict());
		address.setDetailAddress(vo.getReceiverAddress());
		address.setPhoneNum(vo.getReceiverPhone());
		info.addressInfo = address;

		if (vo.getOrderInfoList() != null) {
			for (com.lanvevik.mrn.tsp.jsondata.OrderInfo line : vo.getOrderInfoList()) {
				ProductInfo product = new ProductInfo();
				product.name = line.getProductName();
				product.sn = line.getProductId();
				product.productId = line.getProductId();
				product.type = line.getProductType();
				product.productType = line.getProductType();
				product.price = toFloat(line.getUnitPrice());
				product.count = line.getNum();
				product.pkgMonths = line.getPkgMonths();
				product.billListId = line.getBillListId();
				info.productInfos.add(product);
			}
		}
		return info;
	}

	/** Server prices are strings; an empty one counts as 0. */
	private static float toFloat(String value) {
		return TextUtils.isEmpty(value) ? 0f : Float.valueOf(value);
	}

	public List<ProductInfo> getProductInfos() {
		return productInfos;
	}

	public void setProductInfos(ArrayList<ProductInfo> productInfos) {
		this.productInfos = productInfos;
	}

	public AddressInfo getAddressInfo() {
		return addressInfo;
	}

	public void setAddressInfo(AddressInfo addressInfo) {
		this.addressInfo = addressInfo;
	}

	public boolean isCombo() {
		return isCombo;
	}

	public void setIsCombo(boolean isCombo) {
		this.isCombo = isCombo;
	}

	public boolean isNewProduct() {
		return isNewProduct;
	}

	public void setIsNewProduct(boolean isNewProduct) {
		this.isNewProduct = isNewProduct;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getPayOrderNo() {
		return payOrderNo;
	}

	public float getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(float discountPrice) {
		this.discountPrice = discountPrice;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}

	public ComboInfo getComboInfo() {
		return comboInfo;
	}

	public void setComboInfo(ComboInfo comboInfo) {
		this.comboInfo = comboInfo;
	}

	public List<AdditionalServiceInfo> getCheckedAdditionalServiceList() {
		return checkedAdditionalServiceList;
	}

	public void setCheckedAdditionalServiceList(List<AdditionalServiceInfo> checkedAdditionalServiceList) {
		this.checkedAdditionalServiceList = checkedAdditionalServiceList;
	}

	public void setProductDiscountList(List<DiscountInfo> productDiscountList) {
		this.productDiscountList = productDiscountList;
	}

	/** Fixed description of the discount already chosen for the order; no screen sets one yet. */
	public String getProductDiscountDesc() {
		return productDiscountDesc;
	}
}
