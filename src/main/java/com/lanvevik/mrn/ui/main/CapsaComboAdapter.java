/*
 * Backs a ListView of ProductInfo items. Each row is inflated from one of two layouts, chosen by
 * isProductList, and reuses a ViewHolder stored as the row's default tag. A row shows a split
 * product name and a formatted unit price. Tapping a row reads the product back from a keyed tag
 * and opens either the combo detail or the product detail screen, depending on the product type.
 * Tapping the cart icon checks the user's status in CapsaUtils; it then shows a toast, opens a
 * renewal dialog that leads to the store, or saves a one-unit cart entry through DBManager. The
 * dialog code casts mContext to Activity, so the adapter needs an Activity context.
 */
package com.lanvevik.mrn.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.tsp.jsondata.ProductInfo;
import com.lanvevik.mrn.tsp.jsondata.TspShoppingCartItem;
import com.lanvevik.mrn.ui.view.TextImageView;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;

import java.util.List;

public class CapsaComboAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used for inflation, toasts and lookups in CapsaUtils; showDialog and backgroundAlpha also
     * cast it to Activity.
     */
    private Context mContext;
    /**
     * Null and empty lists are both treated as zero rows by getCount and getItem.
     */
    private List<ProductInfo> mProductList;
    /**
     * Picks the full-size row layout when true and the small one when false.
     */
    private boolean isProductList;

    /**
     * Product type id compared with getProductType() in onClick; a match opens the combo detail
     * screen instead of the general product detail screen.
     */
    public static final String TRAFFIC_TYPE = "8a2ca02a5119723f0151197deaa50002";//流量包type

    /**
     * Leaves isProductList false, so rows use the small layout.
     */
    public CapsaComboAdapter(Context context, List<ProductInfo> items) {
        mContext = context;
        mProductList = items;
    }

    /**
     * @param context
     * @param isProductList <p>true表示商品列表,false表示列表</p>
     * @param items 数据源
     */
    public CapsaComboAdapter(final Context context,
                             final boolean isProductList,
                             final List<ProductInfo> items) {
        mContext = context;
        mProductList = items;
        this.isProductList = isProductList;
    }

    @Override
    public int getCount() {
        return (mProductList != null && !mProductList.isEmpty()) ? mProductList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions are expected to lie below getCount(); a null or empty list yields null.
        return (mProductList != null && !mProductList.isEmpty()) ? mProductList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProductInfo productInfo = (ProductInfo) getItem(position);
        if (productInfo != null && productInfo.getProductType().equals(TRAFFIC_TYPE)) {
        }
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view; otherwise the holder saved in
        // its tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            if (isProductList) {
                convertView = layoutInflater.inflate(R.layout.layout_mall_combolist_item, null);
            } else {
                convertView = layoutInflater.inflate(R.layout.layout_mall_combolist_item_small, null);
            }
            viewHolder.mTextImageView = (TextImageView) convertView.findViewById(R.id.mall_traffic_package_name_size);
            viewHolder.mPackagePrice = (TextView) convertView.findViewById(R.id.mall_traffic_package_price);
            viewHolder.mAddShoppingCart = (ImageView) convertView.findViewById(R.id.mall_traffic_put_shopping_cart);
            // The icon is looked up by id and may be absent, so every use of it is null-checked.
            if (viewHolder.mAddShoppingCart != null) {
                // For a view that is created with a non-null item, the listener set in the
                // productInfo block below replaces this one.
                viewHolder.mAddShoppingCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Neither TUser nor renew gives a toast. TUser without renew opens the
                        // renewal dialog. Every case with renew true goes to the control-code
                        // check, whatever isTUser returns.
                        if(!CapsaUtils.isTUser(mContext) &&  !CapsaUtils.isRenew(mContext)){
                            Toast.makeText(mContext, R.string.only_ds_connect_service, Toast.LENGTH_LONG).show();
                        }else if(CapsaUtils.isTUser(mContext) && ! CapsaUtils.isRenew(mContext)){
                            showDialog();
                        }else{
                           // A control code of "1", in any letter case, blocks the purchase with a
                           // toast.
                           if("1".equalsIgnoreCase(CapsaUtils.getControlCode(mContext))){
                               CapsaUtils.showToast(mContext,mContext.getString(R.string.combo_can_not_buy_traffic_package));
                           }else{
                               putShoppingCart(productInfo); 
                           }
                             
                        }
                    }
                });
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (productInfo != null) {
            String productName = productInfo.getProductName();
            // "ABxyz" shows "xyz" as the first part and "AB" as the second part. A name shorter
            // than two characters is all second part.
            String secondStr = productName.substring(0, Math.min(2, productName.length()));
            String firstStr = productName.substring(Math.min(2, productName.length()));
            // 流量包名称
            viewHolder.mTextImageView.setData(firstStr, secondStr);
            // 流量价格
            String price = CapsaUtils.getFormattedStr(mContext,
                    R.string.tsp_mall_traffic_package_price, new Float[]{Float.valueOf(productInfo.getUnitPrice())});
            viewHolder.mPackagePrice.setText(price);
            // The listener is set again on every bind, so a recycled row's icon acts on the
            // product now shown in it and not on the one it was first built for.
            if (viewHolder.mAddShoppingCart != null) {
                viewHolder.mAddShoppingCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!CapsaUtils.isTUser(mContext) &&  !CapsaUtils.isRenew(mContext)){
                            Toast.makeText(mContext, R.string.only_ds_connect_service, Toast.LENGTH_LONG).show();
                        }else if(CapsaUtils.isTUser(mContext) && !CapsaUtils.isRenew(mContext)){
                            showDialog();
                        }else{
                            if("1".equalsIgnoreCase(CapsaUtils.getControlCode(mContext))){
                                CapsaUtils.showToast(mContext,mContext.getString(R.string.combo_can_not_buy_traffic_package));
                            }else{
                                putShoppingCart(productInfo); 
                            }      
                        }
                    }
                });
            }
        }
        // Kept under a separate key so it does not overwrite the ViewHolder in the default tag. It
        // may be null, which onClick ignores.
        convertView.setTag(R.id.map_detail_item, productInfo);
        // The adapter is the single row-click handler for all rows.
        convertView.setOnClickListener(this);
        return convertView;
    }

    /**
     * 流量包提示
     */
    private void showDialog() {
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        View mConfirmDialog = inflater.inflate(R.layout.activity_capsa_is_renew_popup,
                null);
        // Dialog height is 650, or 350 when the screen height is 1280 or less. For example, a 1280
        // screen gets 350 and a 1920 screen gets 650.
        int height = 650;
        int screenHeight = CapsaUtils.getScreenHeight(mContext);
		if (screenHeight < 1281) {
			height = 350;
		}
        final Dialog dialog = CommonUtil.showFullScreenDialog((Activity) mContext, mConfirmDialog, height,
                                                              0);
        dialog.setCanceledOnTouchOutside(true);
        // Sets the window alpha back to fully opaque whenever the dialog closes, whether by a
        // button or by a touch outside.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                backgroundAlpha(1f);
            }
        });
        Button buttonOk = (Button) mConfirmDialog.findViewById(R.id.buy_still);
        Button buttonCancle = (Button) mConfirmDialog.findViewById(R.id.buy_cancel);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The "buy still" button leads to the store activity with FLAG_ACTIVITY_CLEAR_TOP.
                CapsaUtils.startStoreActivity(mContext, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        });
        buttonCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Reads the window's attributes, changes alpha (0 to 1), and writes them back with
     * setAttributes, which is the step that applies the new value.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        // The product placed under R.id.map_detail_item in getView; a null tag does nothing.
        ProductInfo item = (ProductInfo) view.getTag(R.id.map_detail_item);
        if (item != null) {
            // Each branch uses a different bundle key, "arg_combo_detail" or "arg_product_detail",
            // so the key must match the screen that is opened.
            if (TRAFFIC_TYPE.equals(item.getProductType())) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("arg_combo_detail", item);
                CapsaUtils.startComboDetailActivity(mContext, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("arg_product_detail", item);
                CapsaUtils.startMallProductDetailActivity(mContext, bundle);
            }

        }

    }

    /**
     * Caches the three child views of a row, so findViewById runs only when the row is inflated.
     */
    private static class ViewHolder {
        TextImageView mTextImageView;
        TextView mPackagePrice;
        ImageView mAddShoppingCart;
    }

    /**
     * 添加购物车操作
     *
     * @param productInfo ProductInfo对象
     */
    private void putShoppingCart(ProductInfo productInfo) {
        // The progress dialog is opened before the database save and closed after the result
        // toast.
        TspUtils.showProgressDialog(mContext, "");
        TspShoppingCartItem item = new TspShoppingCartItem();
        // Each tap adds one unit of the product for the current user id.
        item.setCount(1);
        item.setTrafficPackage(productInfo);
        item.setUid(CapsaUtils.getUserId(mContext));
        boolean flag = DBManager.getInstance().saveShoppingCart(item);
        // A successful save shows a short "added to cart" toast; a failed save shows nothing.
        if (flag) {
        	Toast.makeText(mContext, R.string.tsp_mall_product_detail_added_cart, Toast.LENGTH_SHORT).show();
        }
        TspUtils.closeProgressDialog();
    }
}
