/*
 * Carries the inputs for one request as a set of final values, built through the nested Builder.
 * The Builder takes the url and access token up front and every other value through chained
 * setters, each returning the same Builder. build() copies the Builder's current fields into a new
 * instance through the private constructor. Values never set stay at Java defaults: null for
 * strings and the map, 0 for the ints and 0.0f for the price. No setter and no build() call checks
 * its input.
 */
package com.lanvevik.mrn.util;

import java.util.Map;

/**
 * 请求参数
 * 
 */
public class CapsaRequestParams {

    /**
     * Set only through the Builder constructor, as is accessToken, and no setter exists for
     * either.
     */
    private final String url;

    private final String accessToken;

    /**
     * Holds the same Map instance the caller passed to Builder.snAndCount, so later changes to
     * that map show through this object and through the Builder.
     */
    private final Map<String, Integer> snCounts;

    private final String orderType;

    private final String vin;

    /**
     * Kept as a float, while the other prices in this class are strings, left for whoever reads
     * them to parse.
     */
    private final float totalPrice;

    private final String id;

    private final String receiverPhone;

    private final String receiverName;

    private final String receiverAddress;

    private final String receiverDistrict;

    /**
     * A plain int with no range check; when unset it reads as 0.
     */
    private final int isDefault;

    private final String zipCode;

    /**
     * Paging values default to 0 when the Builder never sets them, and nothing here enforces a
     * minimum page or size.
     */
    private final int curPage;

    private final int pageSize;

    private final String orderNo;

    private final String productName;

    private final String sn;

    private final String userId;

    private final String longitude;

    private final String latitude;

    /**
     * The discount and unit prices are strings, held in whatever format the caller produced.
     */
    private final String discountPrice;

    private final String unitPrice;

    private final String productType;

    private final String productDesc;

    private final int num;

    private final String unitdiscountPrice;

    private final String payWay;

    private final String mobileAppId;

    private final String subject;

    private final String productDiscountId;

    private final String additionalServiceIds;

    private final String pkgMonths;

    private final String source;

    private final String orderSource;

    /**
     * Each getter returns the stored value directly, so unset fields come back as null or 0.
     */
    public String getPkgMonths() {
        return pkgMonths;
    }

    public String getAdditionalServiceIds() {
        return additionalServiceIds;
    }

    public String getProductDiscountId() {
        return productDiscountId;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getUserId() {
        return userId;
    }

    public String getId() {
        return id;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getSn() {
        return sn;
    }

    public String getProductName() {
        return productName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public String getReceiverDistrict() {
        return receiverDistrict;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the shared map itself, not a copy, so a caller that modifies it changes what this
     * object and any other holder of the map see.
     */
    public Map<String, Integer> getSnCounts() {
        return snCounts;
    }

    public String getVin() {
        return vin;
    }

    public String getOrderType() {
        return orderType;
    }

    /**
     * Returns 0.0f when Builder.totalPrice was never called.
     */
    public float getTotalPrice() {
        return totalPrice;
    }

    public int getCurPage() {
        return curPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getNum() {
        return num;
    }

    public String getUnitdiscountPrice() {
        return unitdiscountPrice;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getMobileAppId() {
        return mobileAppId;
    }

    public String getSubject() {
        return subject;
    }

    public String getSource() {
        return source;
    }

    public String getOrderSource() {
        return orderSource;
    }

    /**
     * Copies every Builder field once, so later setter calls on the Builder do not reach this
     * instance, except through the map, which is shared by reference.
     */
    private CapsaRequestParams(final Builder builder) {
        this.url = builder.url;
        this.accessToken = builder.accessToken;
        this.snCounts = builder.snCounts;
        this.orderType = builder.orderType;
        this.vin = builder.vin;
        this.totalPrice = builder.totalPrice;
        this.id = builder.id;
        this.receiverPhone = builder.receiverPhone;
        this.receiverName = builder.receiverName;
        this.receiverAddress = builder.receiverAddress;
        this.receiverDistrict = builder.receiverDistrict;
        this.isDefault = builder.isDefault;
        this.zipCode = builder.zipCode;

        this.curPage = builder.curPage;
        this.pageSize = builder.pageSize;
        this.orderNo = builder.orderNo;
        this.productName = builder.productName;
        this.sn = builder.sn;
        this.userId = builder.userId;
        this.longitude = builder.longitude;
        this.latitude = builder.latitude;
        this.discountPrice = builder.discountPrice;
        this.unitPrice = builder.unitPrice;
        this.productType = builder.productType;
        this.productDesc = builder.productDesc;
        this.num = builder.num;
        this.unitdiscountPrice = builder.unitdiscountPrice;
        this.payWay = builder.payWay;

        this.mobileAppId = builder.mobileAppId;
        this.subject = builder.subject;
        this.productDiscountId = builder.productDiscountId;
        this.additionalServiceIds = builder.additionalServiceIds;
        this.pkgMonths = builder.pkgMonths;

        this.source = builder.source;
        this.orderSource = builder.orderSource;
    }

    /**
     * Its fields are plain mutable fields with no synchronization. One Builder can be reused to
     * build several instances, and each reflects the values set at the time its build() ran.
     */
    public static class Builder {

        private String url;

        private String accessToken;

        private Map<String, Integer> snCounts;

        private String orderType;

        private String vin;

        private float totalPrice;

        private String id;

        private String receiverPhone;

        private String receiverName;

        private String receiverAddress;

        private String receiverDistrict;

        private int isDefault;

        private String zipCode;

        private int curPage;

        private int pageSize;

        private String orderNo;

        private String productName;

        private String sn;

        private String userId;

        private String longitude;

        private String latitude;

        private String discountPrice;// 当前惠折扣下订购金额

        private String unitPrice;

        private String productType;

        private String productDesc;

        private int num;

        private String unitdiscountPrice;

        private String payWay;// 付款方式

        private String mobileAppId;

        private String subject;

        private String productDiscountId;

        private String additionalServiceIds;

        private String pkgMonths;

        private String source;

        private String orderSource;

        /**
         * Stores url and accessToken exactly as given, null included; no later call can replace
         * them on this Builder.
         */
        public Builder(final String url, final String accessToken) {
            this.url = url;
            this.accessToken = accessToken;
        }

        /**
         * Each setter overwrites any earlier value for its field and returns this Builder for
         * chaining, so when a field is set twice the last call wins.
         */
        public Builder productDiscountId(final String productDiscountId) {
            this.productDiscountId = productDiscountId;
            return this;
        }

        public Builder latitude(final String latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(final String longitude) {
            this.longitude = longitude;
            return this;
        }

        /**
         * Named differently from its field and getter: it fills snCounts, which is read back
         * through getSnCounts. The map is kept by reference, not copied.
         */
        public Builder snAndCount(final Map<String, Integer> snCounts) {
            this.snCounts = snCounts;
            return this;
        }

        public Builder vin(final String vin) {
            this.vin = vin;
            return this;
        }

        public Builder orderType(final String orderType) {
            this.orderType = orderType;
            return this;
        }

        /**
         * Zero or negative amounts are stored unchanged.
         */
        public Builder totalPrice(final float totalPrice) {
            this.totalPrice = totalPrice;
            return this;
        }

        public Builder sn(final String sn) {
            this.sn = sn;
            return this;
        }

        public Builder userId(final String userId) {
            this.userId = userId;
            return this;
        }

        public Builder id(final String id) {
            this.id = id;
            return this;
        }

        public Builder receiverName(final String receiverName) {
            this.receiverName = receiverName;
            return this;
        }

        public Builder receiverAddress(final String receiverAddress) {
            this.receiverAddress = receiverAddress;
            return this;
        }

        public Builder receiverDistrict(final String receiverDistrict) {
            this.receiverDistrict = receiverDistrict;
            return this;
        }

        public Builder receiverPhone(final String receiverPhone) {
            this.receiverPhone = receiverPhone;
            return this;
        }

        public Builder zipCode(final String zipCode) {
            this.zipCode = zipCode;
            return this;
        }

        /**
         * Takes any int; the class does not restrict it to particular flag values.
         */
        public Builder isDefault(final int isDefault) {
            this.isDefault = isDefault;
            return this;
        }

        public Builder productName(final String productName) {
            this.productName = productName;
            return this;
        }

        /**
         * Stored unchecked, so zero or negative pages pass through to the built object.
         */
        public Builder curPage(final int curPage) {
            this.curPage = curPage;
            return this;
        }

        public Builder pageSize(final int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder orderNo(final String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public Builder discountPrice(final String discountPrice) {
            this.discountPrice = discountPrice;
            return this;
        }

        /**
         * Stored as given, with no numeric check on the string.
         */
        public Builder unitPrice(final String unitPrice) {
            this.unitPrice = unitPrice;
            return this;
        }

        public Builder productType(final String productType) {
            this.productType = productType;
            return this;
        }

        public Builder productDesc(final String productDesc) {
            this.productDesc = productDesc;
            return this;
        }

        /**
         * Stored unchecked, so zero or negative counts reach the built object.
         */
        public Builder num(final int num) {
            this.num = num;
            return this;
        }

        public Builder unitdiscountPrice(final String unitdiscountPrice) {
            this.unitdiscountPrice = unitdiscountPrice;
            return this;
        }

        public Builder payWay(final String payWay) {
            this.payWay = payWay;
            return this;
        }

        public Builder mobileAppId(final String mobileAppId) {
            this.mobileAppId = mobileAppId;
            return this;
        }

        public Builder subject(final String subject) {
            this.subject = subject;
            return this;
        }

        public Builder additionalServiceIds(final String additionalServiceIds) {
            this.additionalServiceIds = additionalServiceIds;
            return this;
        }

        public Builder pkgMonths(final String pkgMonths) {
            this.pkgMonths = pkgMonths;
            return this;
        }

        public Builder source(final String source) {
            this.source = source;
            return this;
        }

        public Builder orderSource(final String orderSource) {
            this.orderSource = orderSource;
            return this;
        }

        /**
         * Creates a new instance on each call. Two builds from one Builder are separate objects
         * that still share the same map reference.
         */
        public CapsaRequestParams build() {
            return new CapsaRequestParams(this);
        }
    }
}
