/*
 * Renders each OrderInfoVo as a row in a mall order list and wires each row's actions.
 * ViewHolder.getConvertView inflates the row and caches its views in fields, and setItem relies on
 * those fields when it fills in the time, count, price, product badges and status buttons. Tapping
 * the row or the pay or comment button builds an OrderInfo copy and starts another activity with
 * it. The cancel and receipt buttons open a confirm dialog whose confirm button calls TspService.
 * On success the callback sends the "mall.orderlist.getordellist" broadcast, and both callbacks
 * close the single dialog that the adapter keeps in mDialog.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.jsondata.AdditionalServiceInfo;
import com.lanvevik.mrn.tsp.jsondata.OrderInfoVo;
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.ui.common.CapsaViewHolder;
import com.lanvevik.mrn.ui.view.TextImageView;
import com.lanvevik.mrn.util.CapsaRequestParams;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;
import com.lanvevik.mrn.util.DESEncryption;
import com.lanvevik.mrn.util.StringUtils;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * The constructor passes its arguments to CapsaAdapter and keeps the context for inflating dialog
 * views, reading strings and the access token, and sending broadcasts.
 */
public class CapsaMallOrderListAdapter extends
		CapsaAdapter<OrderInfoVo, CapsaMallOrderListAdapter.ViewHolder> {

	private final String TAG = CapsaMallOrderListAdapter.class.getSimpleName();
	private Context mContext;

	/**
	 * These values are passed to showDialog as its type, and the dialog's confirm button uses them
	 * to choose between cancelProductOrder and confirmBill.
	 */
	public static final int TYPE_CANCEL_ORDER = 0;
	public static final int TYPE_RECEIPT_ORDER = 1;
	
	/**
	 * This one dialog is shared by every row of the adapter. showDialog dismisses the old dialog
	 * before storing a new one, and the request callbacks dismiss whatever this field holds when
	 * they run.
	 */
	private Dialog mDialog;

	public CapsaMallOrderListAdapter(Context context, int resource,
			List<OrderInfoVo> data, ICapsaAdapterCallback callback) {
		super(context, resource, data, callback);
		mContext = context;
	}

	/**
	 * Holds one row's views, filled by getConvertView, and binds an OrderInfoVo to them in
	 * setItem.
	 */
	final class ViewHolder extends CapsaViewHolder<OrderInfoVo> {

		private LinearLayout itemRL;

		private TextView mCreatetime; 
		private TextView mStatus; 
		private TextView mTotalCount; 
		private TextView mTotalPrice; 
		private TextImageView mProductLeft; 
		private TextImageView mProductRight; 
		private ImageView mMore; 
		private Button mBtnCancel, mBtnOk,mBtnReceiver,mBtnCommand;
		
		@Override
		public void setItem(final int index, final OrderInfoVo itemData) {
			mCreatetime.setText(itemData.getCreateTime());
			int productCount = itemData.getOrderInfoList() == null ? 0 : itemData.getOrderInfoList().size();
			mTotalCount.setText(CapsaUtils.getFormattedStr(getContext(), R.string.tsp_mall_order_total_count, productCount));
			
			// this product type shows the total price, all others the discount price
			String formatTotalPrice = CapsaUtils.getFormattedStr(getContext(), R.string.tsp_mall_traffic_package_price, 0f);
			if (itemData.getOrderInfoList() != null && itemData.getOrderInfoList().size() > 0) {
				String prodType = itemData.getOrderInfoList().get(0).getProductType();
				if (prodType != null && prodType.equalsIgnoreCase("ff80808151384e560151384fb98f0000")) {
					if (itemData.getTotalPrice() != null) {
						formatTotalPrice = CapsaUtils.getFormattedStr(getContext(), R.string.tsp_mall_traffic_package_price, Float.valueOf(itemData.getTotalPrice()));
					}
				} else {
					if (itemData.getDiscountPrice() != null) {
						formatTotalPrice = CapsaUtils.getFormattedStr(getContext(), R.string.tsp_mall_traffic_package_price, Float.valueOf(itemData.getDiscountPrice()));
					}
				}
			}
			mTotalPrice.setText(formatTotalPrice);
			
			showProducts(itemData);

			// The status text comes from the state's text resource id. showStatus then decides
			// which action buttons are visible, and it is called only when the state is non-null.
			if (itemData.getOrderState() != null) {
				mStatus.setText(itemData.getOrderState().getTxtId());
				showStatus(itemData.getOrderState());
			}
			// Opens the order detail screen. It passes both an OrderInfo copy, adjusted the same
			// way as in the pay handler, and the raw OrderInfoVo.
			itemRL.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle arg = new Bundle();
					OrderInfo orderInfo = OrderInfo.copyData(itemData);

					List<OrderInfo.ProductInfo> prodInfos = orderInfo.getProductInfos();
					// The first product's name is compared with one fixed string to set the
					// new-product flag. Its type is compared, ignoring case, with one fixed id to
					// decide the combo case.
					if (prodInfos != null && prodInfos.size() > 0) {
						String prodName = prodInfos.get(0).getName();
						if (prodName != null && prodName.equals("地图升级包")) {
							orderInfo.setIsNewProduct(true);
						}
						
						String productType = prodInfos.get(0).getProductType();
						boolean isCombo = ("8a2ca02a5119723f0151197deaa50002".equalsIgnoreCase(productType)) ? true : false;
						
						//for Combo product
						if (isCombo) {
							orderInfo.setIsCombo(true);
							List<AdditionalServiceInfo> checkedAddServList = itemData.getOrderInfoList().get(0).getAddServicelist();
							if (checkedAddServList != null && checkedAddServList.size() > 0) {
								orderInfo.setCheckedAdditionalServiceList(checkedAddServList);
								for (AdditionalServiceInfo addServiceInfo : checkedAddServList) {
									OrderInfo.ProductInfo prodInfo = new OrderInfo.ProductInfo();
									prodInfo.setName(addServiceInfo.getNameCN());
									if (addServiceInfo.getOpenMode().equals("2")) {
										prodInfo.setCount(Integer.valueOf(orderInfo.getProductInfos().get(0).getPkgMonths()));
									} else {
										prodInfo.setCount(1);
									}
									prodInfo.setPrice(Float.valueOf(addServiceInfo.getServiceFee()));
									orderInfo.getProductInfos().add(prodInfo);
								}
							}
						}
					}					
					arg.putSerializable("arg_orderInfo", orderInfo);
					// Maps the state to a status code: PAY 1, evaluation 2, receipt 3, finish 4,
					// cancel 5. The deliver state, any other state or a null state puts no
					// arg_status key in the bundle.
					if (itemData.getOrderState() != null) {
						if (OrderInfoVo.OrderState.PAY.equals(itemData.getOrderState())) { //待付款
							arg.putInt("arg_status", 1);
						} else if (OrderInfoVo.OrderState.evaluation.equals(itemData.getOrderState())) { //待评价
							arg.putInt("arg_status", 2);
						} else if (OrderInfoVo.OrderState.receipt.equals(itemData.getOrderState())) { //待收货
							arg.putInt("arg_status", 3);
						} else if (OrderInfoVo.OrderState.finish.equals(itemData.getOrderState())) { //已完成
							arg.putInt("arg_status", 4);
						} else if (OrderInfoVo.OrderState.cancel.equals(itemData.getOrderState())) { //取消订单
							arg.putInt("arg_status", 5);
						}
					}
					arg.putSerializable("arg_orderInfoVo", itemData);
					CapsaUtils.startActivity(getContext(), CapsaMallOrderDetailActivity.class, arg);
				}
			});
			
			//BUTTON "付款"
			mBtnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						Bundle arg = new Bundle();
						arg.putSerializable("arg_orderInfoVo", itemData);
						OrderInfo orderInfo = OrderInfo.copyData(itemData);
						List<OrderInfo.ProductInfo> prodInfos = orderInfo.getProductInfos();
						if (prodInfos != null && prodInfos.size() > 0) {
							String prodName = prodInfos.get(0).getName();
							if (prodName != null && prodName.equals("地图升级包")) {
								orderInfo.setIsNewProduct(true);
							}
							
							String prodType = prodInfos.get(0).getProductType();
							boolean isCombo = ("8a2ca02a5119723f0151197deaa50002".equalsIgnoreCase(prodType)) ? true : false;
							
							//for Combo product
							if (isCombo) {
								orderInfo.setIsCombo(true);
								List<AdditionalServiceInfo> checkedAddServList = itemData.getOrderInfoList().get(0).getAddServicelist();
								if (checkedAddServList != null && checkedAddServList.size() > 0) {
									orderInfo.setCheckedAdditionalServiceList(checkedAddServList);
									for (AdditionalServiceInfo addServiceInfo : checkedAddServList) {
										OrderInfo.ProductInfo prodInfo = new OrderInfo.ProductInfo();
										prodInfo.setName(addServiceInfo.getNameCN());
										if (addServiceInfo.getOpenMode().equals("2")) {
											prodInfo.setCount(Integer.valueOf(orderInfo.getProductInfos().get(0).getPkgMonths()));
										} else {
											prodInfo.setCount(1);
										}
										prodInfo.setPrice(Float.valueOf(addServiceInfo.getServiceFee()));
										orderInfo.getProductInfos().add(prodInfo);
									}
								}
							}
						}
						arg.putSerializable("arg_orderInfo", orderInfo);
						arg.putBoolean("arg_address_editable", false);
						CapsaUtils.startActivity(getContext(), CapsaMallPayActivity.class, arg);
				}
			});
			
			//BUTTON "取消订单"
			mBtnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only opens the confirm dialog; the cancel request is sent from that dialog's
					// confirm button.
					showDialog(TYPE_CANCEL_ORDER, itemData, R.string.tsp_mall_order_cancel_pay_tip);
				}
			});
			
			//BUTTON "确认收货"
			mBtnReceiver.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Confirming the receipt calls confirmBill through the same shared dialog.
					showDialog(TYPE_RECEIPT_ORDER, itemData, R.string.tsp_mall_order_receipt_tip);
				}
			});
			
			//BUTTON "评价"
			mBtnCommand.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes only the OrderInfo copy, under the key "arg_orderinfo" with a
					// lowercase "i". This is not the "arg_orderInfo" key used by the other
					// screens, so the comment screen must read this exact spelling.
					Bundle arg = new Bundle();
					OrderInfo orderInfo = OrderInfo.copyData(itemData);
					arg.putSerializable("arg_orderinfo", orderInfo);
					CapsaUtils.startActivity(getContext(), CapsaMallCommentActivity.class, arg);
				}
			});
		}
		
		/**
		 * Builds a full-screen confirm dialog on the list activity returned by the static
		 * getActivity. Its height is the screen height minus the status bar, for example 1920 - 72
		 * = 1848. Confirming leaves the dialog open until a request callback dismisses it, while
		 * cancel or a touch outside closes it at once.
		 */
		public void showDialog(final int type, final OrderInfoVo orderInfoVo, int tipId) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.mall_confirm_dialog, null);
			if (mDialog != null) {
				mDialog.dismiss();
			}
			mDialog = CommonUtil.showFullScreenDialog(CapsaMallOrderListActivity.getActivity(), view,
	        		CapsaUtils.getScreenHeight(mContext) - CommonUtil.getStatusHeight(CapsaMallOrderListActivity.getActivity()),
					Gravity.NO_GRAVITY);
			mDialog.setCanceledOnTouchOutside(true);
			TextView tip = (TextView) view.findViewById(R.id.tip_text);
			tip.setText(mContext.getString(tipId));
			Button confirmBtn = (Button) view.findViewById(R.id.confirm_btn);
			Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
			confirmBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (type == TYPE_CANCEL_ORDER) {				
						cancelProductOrder(orderInfoVo);
					} else if (type == TYPE_RECEIPT_ORDER) {
						confirmBill(orderInfoVo);
					}
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mDialog.dismiss();
				}
			});
		}
		
		//取消订单, 订单号经 DES 加密后提交
		public void cancelProductOrder(OrderInfoVo orderInfoVo) {
			// The order number is encrypted before the request parameters are built with the
			// modify-order-state URL and the access token. An exception from the encryption, the
			// builder or the call is caught and printed, no request callback runs, and the dialog
			// stays open.
			String desEncryOrderNo = "";
			try {
				desEncryOrderNo = DESEncryption.encrypt(orderInfoVo.getOrderNo());
				String accessToken = CapsaUtils.getAccessToken(mContext);
				CapsaRequestParams requestParams = new CapsaRequestParams.Builder(TspConfig.getModifyTrafficOrderStateUrl(), accessToken)
				.orderNo(desEncryOrderNo)
				.build();
				
				CapsaTool.Logi(TAG, "Cancel Traffic Order, DES OrderNo = " + desEncryOrderNo);
				
				TspService tspService = TspService.getInstance(CapsaMallOrderListActivity.getActivity());
				tspService.cancelTrafficOrder(requestParams, new TspCallback() {

					@Override
					public void onTspSuccess(TspItem item) {
						CapsaTool.Logi(TAG, "Cancel Traffic Order, OnTspSuccess");
						// On success it sends the same broadcast action as confirmBill and then
						// closes the dialog. A failure only logs and closes the dialog.
						Intent intent = new Intent("mall.orderlist.getordellist");
						mContext.sendBroadcast(intent);
						mDialog.dismiss();
					}

					@Override
					public void onTspFail(int resultCode, String failData) {
						CapsaTool.Logi(TAG, "Cancel Traffic Order, OnTspFail");
						mDialog.dismiss();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Confirms receipt of an order. Unlike cancelProductOrder, it sends the plain order number
		 * and passes the access token as an "accessToken" header to getTspConfirmBill. When the
		 * token is empty, it logs an error, sends no request and leaves the dialog open.
		 */
		private void confirmBill(OrderInfoVo orderInfoVo) {			
			TspCallback impl = new TspCallback() {

				@Override
				public void onTspSuccess(TspItem item) {
					CapsaTool.Logi(TAG, "Confirm Order Receipt, OnTspSuccess");
					Intent intent = new Intent("mall.orderlist.getordellist");
					mContext.sendBroadcast(intent);
					mDialog.dismiss();
				}

				@Override
				public void onTspFail(int resultCode, String failData) {
					CapsaTool.Loge(TAG, "Confirm Order Receipt, OnTspFail");
					mDialog.dismiss();
				}
			};
			
			String accessToken = CapsaUtils.getAccessToken(mContext);
			if (!StringUtils.isEmpty(accessToken)) {
				Header header = new BasicHeader("accessToken", accessToken);
				String orderNo = orderInfoVo.getOrderNo();
				CapsaTool.Logi(TAG, "Confirm Order Receipt, OrderNo = " + orderNo);
				// TSP服务初始化
				TspService tspService = TspService.getInstance(CapsaMallOrderListActivity.getActivity());
				tspService.getTspConfirmBill(orderNo, header, impl);
			} else {
				CapsaTool.Loge(TAG, "AccessToken is null");
			}
		}
		
		/**
		 * PAY shows the pay and cancel buttons, receipt shows only the receive button, and
		 * evaluation shows only the comment button. The deliver, finish and cancel states hide all
		 * four buttons, and any other state leaves them unchanged.
		 */
		private void showStatus(OrderInfoVo.OrderState orderStatus) {
			if (OrderInfoVo.OrderState.PAY.equals(orderStatus)) { //待付款
				mBtnOk.setVisibility(View.VISIBLE);
				mBtnCancel.setVisibility(View.VISIBLE);
				mBtnReceiver.setVisibility(View.GONE);
				mBtnCommand.setVisibility(View.GONE);
			} else if (OrderInfoVo.OrderState.deliver.equals(orderStatus)) { //待发货
				mBtnOk.setVisibility(View.GONE);
				mBtnCancel.setVisibility(View.GONE);
				mBtnReceiver.setVisibility(View.GONE);
				mBtnCommand.setVisibility(View.GONE);
			} else if (OrderInfoVo.OrderState.receipt.equals(orderStatus)) { //待收货
				mBtnOk.setVisibility(View.GONE);
				mBtnCancel.setVisibility(View.GONE);
				mBtnReceiver.setVisibility(View.VISIBLE);
				mBtnCommand.setVisibility(View.GONE);
			} else if (OrderInfoVo.OrderState.evaluation.equals(orderStatus)) { //待评价
				mBtnOk.setVisibility(View.GONE);
				mBtnCancel.setVisibility(View.GONE);
				mBtnReceiver.setVisibility(View.GONE);
				mBtnCommand.setVisibility(View.VISIBLE);
			} else if (OrderInfoVo.OrderState.finish.equals(orderStatus)) { //已完成
				mBtnOk.setVisibility(View.GONE);
				mBtnCancel.setVisibility(View.GONE);
				mBtnReceiver.setVisibility(View.GONE);
				mBtnCommand.setVisibility(View.GONE);
			} else if (OrderInfoVo.OrderState.cancel.equals(orderStatus)) { //取消订单
				mBtnOk.setVisibility(View.GONE);
				mBtnCancel.setVisibility(View.GONE);
				mBtnReceiver.setVisibility(View.GONE);
				mBtnCommand.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Shows the right badge only when there are two or more lines, and the more icon only when
		 * there are three or more. The left badge's visibility is never changed here.
		 */
		private void showProducts(OrderInfoVo orderInfoVo) {
			int productCount = orderInfoVo.getOrderInfoList() == null ? 0 : orderInfoVo.getOrderInfoList().size();
			if (productCount <= 1){
				mProductRight.setVisibility(View.GONE);
				mMore.setVisibility(View.GONE);
			} else if (productCount == 2) {
				mProductRight.setVisibility(View.VISIBLE);
				mMore.setVisibility(View.GONE);
			} else {				
				mProductRight.setVisibility(View.VISIBLE);
				mMore.setVisibility(View.VISIBLE);
			}	
			
			// Fills the left badge and then the right badge from the first two non-null product
			// names. A null name is skipped without advancing count, so the right badge can show
			// the third line.
			int count = 0;
			if (orderInfoVo.getOrderInfoList() != null) {
				for (com.lanvevik.mrn.tsp.jsondata.OrderInfo item : orderInfoVo.getOrderInfoList()) {
					String productName = item.getProductName();
					if (productName == null) {
						continue;
					}
					switch (count) {
					case 0:
						// The first two characters of the name go in the second argument and the
						// rest in the first. For example, "abcde" becomes ("cde", "ab") and "a"
						// becomes ("", "a"), because Math.min keeps substring within range.
						mProductLeft.setData(productName.substring(Math.min(2, productName.length())), productName.substring(0, Math.min(2, productName.length())));
						break;
					case 1:
						mProductRight.setData(productName.substring(Math.min(2, productName.length())), productName.substring(0, Math.min(2, productName.length())));
						break;
					}
					count++;
				}
			}
		}

		@Override
		public View getConvertView(final OrderInfoVo item) {

			View convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_mall_order_item, null);
			itemRL = (LinearLayout)convertView.findViewById(R.id.mall_order_item_ll);
			mCreatetime =(TextView) convertView.findViewById(R.id.mall_order_item_time);
			mStatus = (TextView) convertView.findViewById(R.id.mall_order_item_status);
			mTotalCount = (TextView) convertView.findViewById(R.id.mall_order_item_count);
			mTotalPrice = (TextView) convertView.findViewById(R.id.mall_order_item_price);
			mProductLeft = (TextImageView) convertView.findViewById(R.id.mall_order_item_txtimage_left);
			mProductRight = (TextImageView) convertView.findViewById(R.id.mall_order_item_txtimage_right);
			mMore = (ImageView) convertView.findViewById(R.id.mall_order_item_more);
			mBtnCancel = (Button) convertView.findViewById(R.id.mall_order_item_btn_cancel);
			mBtnOk = (Button) convertView.findViewById(R.id.mall_order_item_btn_ok);
			mBtnReceiver = (Button) convertView.findViewById(R.id.mall_order_item_btn_receiver);
			mBtnCommand = (Button) convertView.findViewById(R.id.mall_order_item_btn_command);

			return convertView;
		}
	}
}
