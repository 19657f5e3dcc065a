/*
 * Fills a product grid. For each item it inflates one of two layouts chosen by type, shows the
 * formatted unit price and the product name split in two, and wires an add-to-cart icon. A cart
 * click goes through account checks in order. If the user is neither isTUser nor isRenew, it shows
 * a toast. If the user is isTUser but not isRenew, it opens a confirm dialog whose "still buy"
 * button reopens the store with FLAG_ACTIVITY_CLEAR_TOP. If the control code is "1", it shows a
 * toast. Otherwise it saves a one-unit cart entry through DBManager.
 */
package com.lanvevik.mrn.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.tsp.jsondata.ProductInfo;
import com.lanvevik.mrn.tsp.jsondata.TspShoppingCartItem;
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.ui.common.CapsaViewHolder;
import com.lanvevik.mrn.ui.view.TextImageView;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;

import java.util.List;

/**
 * 适配器
 *
 */
public class CapsaStoreAdapter extends
		CapsaAdapter<ProductInfo, CapsaStoreAdapter.ViewHolder> {
	
	/**
	 * 0 selects layout_store_item; any other value selects layout_mall_productlist_item.
	 * CapsaStoreActivity passes 0.
	 */
	private int type;

	public CapsaStoreAdapter(Context context, int type, int layoutId,
                             List<ProductInfo> items, ICapsaAdapterCallback<ProductInfo> callback) {
		// layoutId goes to the superclass, while getConvertView below picks its layout from type
		// alone.
		super(context, layoutId, items, callback);
		this.type = type;
	}

	public class ViewHolder extends CapsaViewHolder<ProductInfo> {
		TextView mPackagePrice;
		
		private TextImageView textImageView;
		private ImageView mAddShoppingCart;

		@Override
		public void setItem(int position, final ProductInfo item) {
			// The price is formatted through the tsp_mall_traffic_package_price string resource
			// with the item's unit price.
			String price = CapsaUtils.getFormattedStr(getContext(), R.string.tsp_mall_traffic_package_price, item.getUnitPrice());
			mPackagePrice.setText(price);
			String unit1 = item.getProductName();
			// A null name leaves the TextImageView unchanged.
			if (unit1 != null) {
				// A name shorter than two characters goes wholly to unit. The first two
				// go to unit and the rest to priceStr; for example, "abcdef" gives unit "ab" and
				// priceStr "cdef".
				String unit = unit1.substring(0, Math.min(2, unit1.length()));
				String priceStr = unit1.substring(Math.min(2, unit1.length()));
				textImageView.setData(priceStr, unit);
			}
			
			
		}

		@Override
		public View getConvertView(final ProductInfo item) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// Inflated with no parent, so the view is not attached until the grid adds it.
			View view = inflater.inflate(type == 0 ? R.layout.layout_store_item : R.layout.layout_mall_productlist_item, null);
			textImageView = (TextImageView) view.findViewById(R.id.mall_traffic_package_name_size);
			mPackagePrice = (TextView) view.findViewById(R.id.mall_traffic_package_price);
			mAddShoppingCart = (ImageView) view.findViewById(R.id.mall_traffic_put_shopping_cart);
			// The icon may be absent from the inflated layout, so the listener is attached only
			// when it is found.
			if(mAddShoppingCart != null) {
				mAddShoppingCart.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The checks run in order, so the control code is consulted only when
						// isRenew is true.
						if(!CapsaUtils.isTUser(getContext()) && !CapsaUtils.isRenew(getContext())) {
							Toast.makeText(getContext(), R.string.only_ds_connect_service, Toast.LENGTH_LONG).show();
						} else if (CapsaUtils.isTUser(getContext()) && !CapsaUtils.isRenew(getContext())){
							showDialog();
						} else if ("1".equalsIgnoreCase(CapsaUtils.getControlCode(getContext()))) {
							CapsaUtils.showToast(getContext(), getContext().getString(R.string.combo_can_not_buy_traffic_package));
						} else {
							putShoppingCart(item);
						}
					}
				});
			}
			return view;
		}

		/**
		 * Casts the context to Activity, so the adapter must be built with an Activity context.
		 */
		private void showDialog() {
			LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
			View mConfirmDialog = inflater.inflate(R.layout.activity_capsa_is_renew_popup, null);
			int canvasHeight = CapsaUtils.getScreenHeight(CapsaStoreAdapter.this.getContext());
			int mFilletHeight = 350;
			// The dialog's fillet height depends on screen height: a height of 1280 gives 350, and
			// 1920 gives 650. The initial 350 is overwritten in both branches.
			if(canvasHeight < 1281) {
				mFilletHeight = 350;
			} else {
				mFilletHeight = 650;
			}
			final Dialog dialog = CommonUtil.showFullScreenDialog((Activity) getContext(),
					mConfirmDialog, mFilletHeight, 0);
			dialog.setCanceledOnTouchOutside(true);
			// backgroundAlpha(1.0f) brings the window back to full opacity whenever the dialog
			// closes, including on an outside touch.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					backgroundAlpha(1.0f);
				}
			});
			Button stillBuy = (Button) mConfirmDialog.findViewById(R.id.buy_still);
			Button cancelBuy = (Button) mConfirmDialog.findViewById(R.id.buy_cancel);
			stillBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					if (dialog != null) {
						dialog.dismiss();
					}
					// The dialog is dismissed before the store activity is started with
					// FLAG_ACTIVITY_CLEAR_TOP.
					CapsaUtils.startStoreActivity(CapsaStoreAdapter.this.getContext(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			});
			cancelBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					} 
				}
			});
		}

		private void backgroundAlpha(float bgAlpha) {
			// Window attributes are read, changed and then set back, because changing the returned
			// params alone is not applied until setAttributes is called.
			WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
			lp.alpha = bgAlpha;  //0.0-1.0
			((Activity) getContext()).getWindow().setAttributes(lp);
		}

		/**
		 * 加入购物车
		 */
		private void putShoppingCart(ProductInfo trafficPackage) {
			// The progress dialog is opened and closed around the save within this one call.
			TspUtils.showProgressDialog(getContext(), "");
			TspShoppingCartItem cartItem = new TspShoppingCartItem();
			// Every add puts in exactly one unit of the package, tagged with the current user id.
			cartItem.setCount(1);
			cartItem.setTrafficPackage(trafficPackage);
			cartItem.setUid(CapsaUtils.getUserId(getContext()));
			boolean flag = DBManager.getInstance().saveShoppingCart(cartItem);
			// The confirmation toast shows only when saveShoppingCart returns true; a false result
			// shows nothing.
			if (flag) {
				Toast.makeText(getContext(), R.string.tsp_mall_product_detail_added_cart, Toast.LENGTH_SHORT).show();
			}
			TspUtils.closeProgressDialog();
		}
	}
}
