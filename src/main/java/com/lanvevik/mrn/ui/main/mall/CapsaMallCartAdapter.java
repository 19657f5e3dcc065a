/*
 * Shows shopping-cart items as list rows in one of two layouts, a checkbox view or an edit view,
 * chosen by setType. Each ViewHolder inflates a row, wires its checkbox, delete, plus and minus
 * controls to that row's item and position, and setItem fills the row. Edits change only the
 * on-screen count and price. The new count is written both to itemChangedMap under the product id,
 * which the owner reads through getItemChangedMap, and to tmpCount under the row position. This
 * lets a rebound row keep the edited count instead of the item's stored one.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.jsondata.ProductInfo;
import com.lanvevik.mrn.tsp.jsondata.TspShoppingCartItem;
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.ui.common.CapsaViewHolder;
import com.lanvevik.mrn.ui.view.TextImageView;
import com.lanvevik.mrn.util.CapsaUtils;

import java.util.HashMap;
import java.util.List;

public class CapsaMallCartAdapter extends
		CapsaAdapter<TspShoppingCartItem, CapsaMallCartAdapter.ViewHolder> {

	private final String TAG = CapsaMallCartAdapter.class.getSimpleName();

	/**
	 * Maps product id to edited count and is filled only by the delete, plus and minus buttons.
	 * getItemChangedMap hands out this same map, so callers see later edits and can also change
	 * it.
	 */
	private HashMap<String, Integer> itemChangedMap = new HashMap<String, Integer>();
	private CapsaMallCartActivity.Type type = CapsaMallCartActivity.Type.NONE;
	/**
	 * Pixel margin from the horizontal_layout_margin dimension, applied to the row's text image in
	 * edit mode, where the checkbox is hidden; the checkbox layout uses 0 instead.
	 */
	private final int marginLeft;
	private CartCallback cartCallback;

	public interface CartCallback {
		void onDataChecked();
	}

	public CapsaMallCartAdapter(Context context, int resId,
			List<TspShoppingCartItem> data,
			ICapsaAdapterCallback<TspShoppingCartItem> callback) {
		super(context, resId, data, callback);
		marginLeft = context.getResources().getDimensionPixelSize(
				R.dimen.horizontal_layout_margin);
	}

	/**
	 * notifyDataSetChanged makes the list rebind its visible rows, so setItem applies the new
	 * layout to each of them.
	 */
	public void setType(CapsaMallCartActivity.Type type) {
		this.type = type;
		notifyDataSetChanged();
	}

	public void setCartCallback(CartCallback cartCallback) {
		this.cartCallback = cartCallback;
	}

	public HashMap<String, Integer> getItemChangedMap() {
		return itemChangedMap;
	}

	/**
	 * Flips the checked flag on the data object itself, so the selection survives rebinding, and
	 * swaps the checkbox image to match. It then tells cartCallback, when one is set, so the owner
	 * can react to the new selection.
	 */
	class ClickListener implements View.OnClickListener {

		private TspShoppingCartItem item;
		private ImageView checkBox;

		public ClickListener(TspShoppingCartItem item, ImageView checkBox) {
			this.item = item;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			boolean isChecked = item.isChecked();
			isChecked = !isChecked;
			item.setIsChecked(isChecked);
			if (isChecked) {
				checkBox.setImageResource(R.drawable.check_box_select);
			} else {
				checkBox.setImageResource(R.drawable.check_box);
			}

			if (cartCallback != null) {
				cartCallback.onDataChecked();
			}
		}
	}

	public class ViewHolder extends CapsaViewHolder<TspShoppingCartItem> {

		private TextView mCount;
		private TextImageView mTextImageView;
		private TextView mTitle;
		private TextView mTotalPrice;
		private TextView mLogisticsOrPrice;

		private TextView mEditCount;
		private TextView mDelete;
		private ImageButton mPlusButton;
		private ImageButton mMinusButton;
		private LinearLayout mCountContainer;

		private ImageView mCheckBox;

		@Override
		public View getConvertView(TspShoppingCartItem t) {
			return null;
		}

		@Override
		public View getConvertView(final TspShoppingCartItem item,
				final int position) {
			LayoutInflater mInflater = LayoutInflater.from(getContext());
			View convertView = mInflater.inflate(
					R.layout.layout_mall_cart_item, null);

			mCount = (TextView) convertView
					.findViewById(R.id.cart_item_product_count);
			mEditCount = (TextView) convertView
					.findViewById(R.id.cart_item_count);

			mCheckBox = (ImageView) convertView
					.findViewById(R.id.cart_item_checkbox);
			mTextImageView = (TextImageView) convertView
					.findViewById(R.id.cart_item_text_iamge_view);

			mTitle = (TextView) convertView.findViewById(R.id.cart_item_title);
			mDelete = (TextView) convertView
					.findViewById(R.id.cart_item_delete);

			mTotalPrice = (TextView) convertView
					.findViewById(R.id.cart_item_price);
			mLogisticsOrPrice = (TextView) convertView
					.findViewById(R.id.cart_item_logistics_or_price);

			mCountContainer = (LinearLayout) convertView
					.findViewById(R.id.cart_item_count_container);
			mPlusButton = (ImageButton) convertView
					.findViewById(R.id.cart_item_plus);
			mMinusButton = (ImageButton) convertView
					.findViewById(R.id.cart_item_minus);

			// Delete does not remove the row: it sets the count and the formatted price to 0 and
			// records 0 for both the product id and the position.
			mDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mEditCount.setText("0");
					mLogisticsOrPrice.setText("0");
					String formatedPrice = CapsaUtils.getFormattedStr(
							getContext(),
							R.string.tsp_mall_traffic_package_price, new Float[] { 0f });
					mLogisticsOrPrice.setText(formatedPrice);
					String sn = item.getTrafficPackage().getProductId();
					if (itemChangedMap.containsKey(sn)) {
						itemChangedMap.remove(sn);
					}
					itemChangedMap.put(sn, 0);
					if (tmpCount.get(position) != null) {
						tmpCount.remove(position);
					}
					tmpCount.put(position, 0);
				}
			});

			mPlusButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The count is read back from the edit field, which setItem fills with the
					// current count, so the field holds the working value between clicks.
					int count = Integer.valueOf(mEditCount.getText().toString()
							.trim());
					count++;
					mEditCount.setText("" + count);
					// Price is the count times the unit price parsed from text; for example, a
					// count of 3 and a unit price of "2.5" gives 7.5, which is passed to the price
					// format string.
					float price = count
							* Float.valueOf(item.getTrafficPackage()
									.getUnitPrice());
					String formatedPrice = CapsaUtils.getFormattedStr(
							getContext(),
							R.string.tsp_mall_traffic_package_price, new Float[] { price });
					mLogisticsOrPrice.setText(formatedPrice);
					String sn = item.getTrafficPackage().getProductId();
					if (itemChangedMap.containsKey(sn)) {
						itemChangedMap.remove(sn);
					}
					// Both maps get the same count: itemChangedMap is keyed by product id for the
					// owner, and tmpCount by row position for rebinding.
					itemChangedMap.put(sn, count);
					if (tmpCount.get(position) != null) {
						tmpCount.remove(position);
					}
					tmpCount.put(position, count);
				}
			});

			mMinusButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int count = Integer.valueOf(mEditCount.getText().toString()
							.trim());
					// The count never goes below 0; a click at 0 changes nothing and records
					// nothing.
					if (count > 0) {
						count--;
						mEditCount.setText("" + count);
						float price = count
								* Float.valueOf(item.getTrafficPackage()
										.getUnitPrice());
						String formatedPrice = CapsaUtils.getFormattedStr(
								getContext(),
								R.string.tsp_mall_traffic_package_price, new Float[] { price });
						mLogisticsOrPrice.setText(formatedPrice);
						String sn = item.getTrafficPackage().getProductId();
						if (itemChangedMap.containsKey(sn)) {
							itemChangedMap.remove(sn);
						}
						itemChangedMap.put(sn, count);
						if (tmpCount.get(position) != null) {
							tmpCount.remove(position);
						}
						tmpCount.put(position, count);
					}
				}
			});
			mCheckBox.setOnClickListener(new ClickListener(item, mCheckBox));
			return convertView;
		}

		/**
		 * Casts to RelativeLayout.LayoutParams, so the text image view must sit in a
		 * RelativeLayout; only the left margin is given, and the other three margins become 0.
		 */
		private void setMarginLeft(int left) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTextImageView
					.getLayoutParams();
			layoutParams.setMargins(left, 0, 0, 0);
			mTextImageView.setLayoutParams(layoutParams);
		}

		@Override
		public void setItem(int position, TspShoppingCartItem item) {
			// Product details come from the adapter's item at this position, while the count and
			// checked state come from the passed item.
			TspShoppingCartItem cartItem = getItem(position);
			ProductInfo trafficPackage = cartItem.getTrafficPackage();

			int currentCount = 0;
			// The first bind of a position seeds tmpCount from the item's stored count, and later
			// binds reuse the value kept there; for example, an item stored with 2 and raised to 4
			// by plus shows 4 again after scrolling back.
			if (tmpCount.get(position) == null) {
				currentCount = item.getCount();
				tmpCount.put(position, currentCount);
			} else {
				currentCount = tmpCount.get(position);
			}
			float price = Float.valueOf(currentCount
					* Float.valueOf(trafficPackage.getUnitPrice()));
			String formatedPrice = CapsaUtils.getFormattedStr(getContext(),
					R.string.tsp_mall_traffic_package_price, new Float[] { price });
			// Edit mode shows the count editor, delete and the computed price in the logistics
			// line. Otherwise the checkbox, count label and total price show, and the logistics
			// line reads free postage.
			if (type.equals(CapsaMallCartActivity.Type.EDIT)) {
				mCheckBox.setVisibility(View.GONE);
				mCountContainer.setVisibility(View.VISIBLE);
				mCount.setVisibility(View.GONE);
				mDelete.setVisibility(View.VISIBLE);
				mTotalPrice.setVisibility(View.GONE);
				mEditCount.setText(String.valueOf(currentCount));
				mLogisticsOrPrice.setText(formatedPrice);
				setMarginLeft(marginLeft);
			} else {
				mCheckBox.setVisibility(View.VISIBLE);
				mCountContainer.setVisibility(View.GONE);
				mCount.setVisibility(View.VISIBLE);
				mDelete.setVisibility(View.GONE);
				mTotalPrice.setVisibility(View.VISIBLE);
				mLogisticsOrPrice
						.setText(R.string.tsp_mall_product_detail_free_postage);
				setMarginLeft(0);
			}

			mTitle.setText(trafficPackage.getSize() + "  "
					+ trafficPackage.getProductName());
			// The count label uses the item's stored count, not the edited tmpCount value.
			mCount.setText("x" + item.getCount());

			mTotalPrice.setText(formatedPrice);

			String packageName = trafficPackage.getProductName();
			if (packageName != null) {
				// The first two characters of the name are passed separately from the rest. A
				// name shorter than two characters is passed whole as the first part.
				String tdName = packageName.substring(0, Math.min(2, packageName.length()));
				String tdType = packageName.substring(Math.min(2, packageName.length()));
				// setData takes the rest of the name first and the two-character prefix second;
				// for "ABCDE" that is "CDE", then "AB".
				mTextImageView.setData(tdType, tdName);
			}

			if (item.isChecked()) {
				mCheckBox.setImageResource(R.drawable.check_box_select);
			} else {
				mCheckBox.setImageResource(R.drawable.check_box);
			}
		}

	}

}
