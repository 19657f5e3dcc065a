/*
 * Describes one order: its number, payment number, type, subject, prices, creation time, payment
 * way, invoice and receiver details, the order items, the vehicle code, the user id and a current
 * state. The status ints for appraisal, billing and invoices start at -1, orderSource starts as
 * "APP", and every other field starts unset. The nested OrderState enum maps each state to two
 * Android string resource ids, one for the status text and one for the action button, so display
 * code can read both from the state alone.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;

import java.io.Serializable;
import java.util.List;

// 订单详细信息
public class OrderInfoVo implements Serializable {
    /**
     * @Fields: subject
     */
    private String subject;
    /**
     * @Fields: 评价状态
     */
    private int appraisalStatus = -1;
    /**
     * @Fields: 开票状态
     */
    private int billStatus = -1;
    /**
     * @Fields: 申请时间： createTime
     */
    private String createTime;
    // 优惠价格
    private String discountPrice;
    // 移动app标识ID： mobileAppId
    private String mobileAppId;
    /**
     * Line items of the order, null until set. Java serialization of the order succeeds only if
     * OrderInfo is Serializable.
     */
    private List<OrderInfo> orderInfoList;
    private String orderNo;
    private String orderType;
    private String payOrderNo;
    /**
     * Like appraisalStatus and billStatus, this starts at -1 so an unset value differs from 0, the
     * default an int field would otherwise take.
     */
    private int reqInvoice = -1;
    private int rspInvoice = -1;
    // 支付途径 PAYWAY
    private String payWay;
    /**
     * Receiver name, address, district and phone are independent strings; nothing here checks that
     * they are filled together.
     */
    private String receiverName;
    private String receiverAddress;
    private String receiverDistrict;
    private String receiverPhone;
    private String source;
    //发票类型
    private String invType;
    //发票名称
    private String invName;
    /**
     * @Fields: 当前订单的状态
     */
    private OrderState orderState;
    /**
     * Total kept as text, alongside discountPrice; no sum or format is computed here.
     */
    private String totalPrice;
    private String user_id;

    private String vincode;

    /**
     * Defaults to "APP" for every new instance. A setter call, or a deserializer that writes this
     * field, replaces it.
     */
    private String orderSource = "APP";

    /**
     * Reads the source field, which is separate from orderSource and has no default.
     */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Returns the stored list reference, or null if it was never set.
     */
    public List<OrderInfo> getOrderInfoList() {
        return orderInfoList;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getReceiverDistrict() {
        return receiverDistrict;
    }

    public void setReceiverDistrict(String receiverDistrict) {
        this.receiverDistrict = receiverDistrict;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public void setOrderInfoList(List<OrderInfo> orderInfoList) {
        this.orderInfoList = orderInfoList;
    }

    public String getVincode() {
        return vincode;
    }

    public void setVincode(String vincode) {
        this.vincode = vincode;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    // 订单类型

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getMobileAppId() {
        return mobileAppId;
    }

    public void setMobileAppId(String mobileAppId) {
        this.mobileAppId = mobileAppId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getAppraisalStatus() {
        return appraisalStatus;
    }

    public void setAppraisalStatus(int appraisalStatus) {
        this.appraisalStatus = appraisalStatus;
    }

    public int getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(int billStatus) {
        this.billStatus = billStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPayOrderNo() {
        return payOrderNo;
    }

    public void setPayOrderNo(String payOrderNo) {
        this.payOrderNo = payOrderNo;
    }

    public int getReqInvoice() {
        return reqInvoice;
    }

    public void setReqInvoice(int reqInvoice) {
        this.reqInvoice = reqInvoice;
    }

    public int getRspInvoice() {
        return rspInvoice;
    }

    public void setRspInvoice(int rspInvoice) {
        this.rspInvoice = rspInvoice;
    }

    /**
     * Null until set, so callers reading the text or button ids must check for null first.
     */
    public OrderState getOrderState() {
        return orderState;
    }

    public void setOrderState(OrderState orderState) {
        this.orderState = orderState;
    }

    public String getInvType() {
        return invType;
    }

    public void setInvType(String invType) {
        this.invType = invType;
    }

    public String getInvName() {
        return invName;
    }

    public void setInvName(String invName) {
        this.invName = invName;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    /**
     * 订单状态：状态文字资源及按钮文字资源
     */

    public enum OrderState {


        /**
         * Each constant takes the status text resource first and the button resource second.
         * Enum.valueOf and Java serialization match names exactly, so PAY must be written in
         * capitals and the rest in lower case.
         */
        PAY(R.string.my_mall_to_pay, R.string.designated_booking_record_detail_pay), // 支付
        /**
         * The button for this state uses the cancel string rather than a delivery action.
         */
        deliver(R.string.my_mall_to_delivery, R.string.cancle), // 提货
        receipt(R.string.my_mall_to_take_delivery, R.string.tsp_mall_order_confirm_receipt), // 签收（确认提货）
        evaluation(R.string.my_mall_to_evaluate, R.string.tsp_mall_order_evaluate), // 评论
        /**
         * Both finish and cancel pass the same resource for the text and the button.
         */
        finish(R.string.my_mall_to_finish, R.string.my_mall_to_finish), // 订单已完成
        cancel(R.string.my_mall_to_cancel, R.string.my_mall_to_cancel), // 已取消
        /**
         * The semicolon ends the constant list before the fields and constructor.
         */
        ;

        /**
         * Package-access fields set once in the constructor; code in this package could still
         * reassign them.
         */
        int txtId;
        int buttonResId;

        public int getTxtId() {
            return txtId;
        }

        public int getButtonResId() {
            return buttonResId;
        }

        /**
         * Stores the two resource ids as given; turning them into strings needs an Android Context
         * or Resources.
         */
        OrderState(int txt, int button) {
            txtId = txt;
            buttonResId = button;
        }
    }
}
