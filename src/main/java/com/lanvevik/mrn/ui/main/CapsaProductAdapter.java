/*
 * Binds a list of products to list rows, choosing a row layout from the list mode and the product
 * type, then filling in a title split into size and period and a formatted unit price. Each row's
 * cart button checks the user's state before acting: it shows a toast, opens a renewal dialog, or
 * saves a one-unit cart item to the local database. The product is also stored in the row's keyed
 * tag, and a row tap reads it back in onClick to open a detail screen chosen by product type. The
 * dialog and window-dimming code cast the context to Activity, so the adapter must be built with
 * an Activity.
 */
package com.lanvevik.mrn.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * One adapter instance serves as the click listener for every row, so row taps can only learn
 * which product was tapped from the view's tag.
 */
public class CapsaProductAdapter extends BaseAdapter implements OnClickListener {
    /**
     * getView compares against this to choose the row layout, and onClick matches the same literal
     * to open the product detail screen.
     */
    public static final String TRAFFIC_TYPE = "ff80808151384e560151384fb98f0000"; /* 流量包类型 */
    private List<ProductInfo> mProductList;
    private Context mContext;
    /**
     * Stays false with the two-argument constructor, and every row then uses the store item
     * layout.
     */
    private boolean isProductList;

    public CapsaProductAdapter(Context context, List<ProductInfo> items) {
        this.mContext = context;
        this.mProductList = items;
    }

    public CapsaProductAdapter(Context context, boolean isProductList,
                               List<ProductInfo> items) {
        this.mContext = context;
        this.mProductList = items;
        this.isProductList = isProductList;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        if (mProductList == null || mProductList.isEmpty()) {
            return 0;
        }
        return mProductList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mProductList == null || mProductList.isEmpty()) {
            return null;
        }
        // Returns null only for a missing or empty list; a position outside a non-empty list makes
        // List.get throw.
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a product if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final ProductInfo productInfo = (ProductInfo) getItem(position);

        // 0 covers a null product and every type other than TRAFFIC_TYPE; the value only matters
        // when isProductList is true.
        int productType = 0;
        if (productInfo != null) {
            /* 商品类型 */
            String type = productInfo.getProductType();
            if (type.equals(TRAFFIC_TYPE)) {
                productType = 1;
            }
        }

        /* 每次都重新加载布局，不同商品类型使用不同布局 */
        if (true) {
            // A new holder and layout are made on every call, and the recycled convertView passed
            // in is overwritten.
            viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);

            if (isProductList) {
                // With isProductList true, a TRAFFIC_TYPE product (productType 1) gets the product
                // list item layout, and any other type gets the map layout.
                convertView = layoutInflater.inflate(
                        productType == 0 ? R.layout.layout_mall_map
                                : R.layout.layout_mall_productlist_item, null);
            } else {
                convertView = layoutInflater.inflate(
                        R.layout.layout_store_item, null);
            }

            /* 商品标题 */
            viewHolder.mTextImageView = (TextImageView) convertView
                    .findViewById(R.id.mall_traffic_package_name_size);

            /* 商品单价 */
            viewHolder.mPackagePrice = (TextView) convertView
                    .findViewById(R.id.mall_traffic_package_price);

            /* 加入购物车按钮 */
            viewHolder.mAddShoppingCart = (ImageView) convertView
                    .findViewById(R.id.mall_traffic_put_shopping_cart);
            // findViewById returns null when the inflated layout has no such view, so the cart
            // button is optional and every use is guarded.
            if (viewHolder.mAddShoppingCart != null) {
                viewHolder.mAddShoppingCart
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The checks run in order: not a T user and not renewed gives a
                                // toast; a T user who is not renewed gets the dialog; a renewed
                                // user whose control code is "1" (any case) is told the package
                                // cannot be bought; any other renewed user adds the item to the
                                // cart.
                                if (!CapsaUtils.isTUser(mContext) && !CapsaUtils.isRenew(mContext)) {
                                    /* 如果是非T卡用户并且流量已到期，则只能连接服务到套餐详情 */
                                    Toast.makeText(
                                            mContext,
                                            mContext.getResources()
                                                    .getString(
                                                            R.string.only_ds_connect_service),
                                            Toast.LENGTH_LONG).show();
                                } else if (CapsaUtils.isTUser(mContext)
                                        && !CapsaUtils.isRenew(mContext)) {
                                    /* T卡用户并且流量已到期，需要弹框，再次购买、取消 */
                                    showDialog();
                                } else if ("1".equalsIgnoreCase(CapsaUtils
                                        .getControlCode(mContext))) {
                                    Toast.makeText(
                                            mContext,
                                            mContext.getString(R.string.combo_can_not_buy_traffic_package),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    putShoppingCart(productInfo);
                                }
                            }
                        });
            }
            // The holder goes in the untyped tag, and the product goes in a separate keyed tag, so
            // the two never overwrite each other.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (productInfo != null) {
            /* 商品标题 */
            String productName = productInfo.getProductName();
            // The first two characters are the size and the rest the period, e.g. "1G30天" gives
            // size "1G" and time "30天". A shorter name is all size.
            String size = productName.substring(0, Math.min(2, productName.length()));
            String time = productName.substring(Math.min(2, productName.length()));
            // setData takes the period first and the size second, e.g. ("30天", "1G").
            viewHolder.mTextImageView.setData(time, size);

            /* 商品价格 */
            String price = CapsaUtils.getFormattedStr(mContext,
                    R.string.tsp_mall_traffic_package_price,
                    productInfo.getUnitPrice());
            viewHolder.mPackagePrice.setText(price);

            /* 加入购物车 */
            if (viewHolder.mAddShoppingCart != null) {
                // This replaces the listener attached at inflation, so for a non-null product this
                // one handles taps; the checks match, but the control-code message goes through
                // CapsaUtils.showToast.
                viewHolder.mAddShoppingCart.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CapsaUtils.isTUser(mContext) && !CapsaUtils.isRenew(mContext)) {
                            /* 如果是非T卡用户并且流量已到期，则只能连接服务到套餐详情 */
                            Toast.makeText(
                                    mContext,
                                    mContext.getResources()
                                            .getString(
                                                    R.string.only_ds_connect_service),
                                    Toast.LENGTH_LONG).show();
                        } else if (CapsaUtils.isTUser(mContext) && !CapsaUtils.isRenew(mContext)) {
                            /* T卡用户并且流量已到期，需要弹框，再次购买、取消 */
                            showDialog();
                        } else if ("1".equalsIgnoreCase(CapsaUtils
                                .getControlCode(mContext))) {
                            CapsaUtils
                                    .showToast(
                                            mContext,
                                            mContext.getString(R.string.combo_can_not_buy_traffic_package));
                        } else {
                            putShoppingCart(productInfo);
                        }
                    }
                });
            }
        }

        // This stores the product, or null when getItem found none, for onClick(View) to read
        // back; a null product makes that tap do nothing.
        convertView.setTag(R.id.map_detail_item, productInfo);
        // A tap anywhere else on the row goes to this adapter's onClick rather than to the cart
        // button.
        convertView.setOnClickListener(this);

        return convertView;
    }

    /* 流量续订到期，点击购物车按钮时显示 */
    private void showDialog() {
        // Casting mContext to Activity throws ClassCastException if the adapter was built with any
        // other kind of Context.
        View mConfirmDialog = ((Activity) mContext).getLayoutInflater().inflate(
                R.layout.activity_capsa_is_renew_popup, null);
        int height = 0;
        int screenHeight = CapsaUtils.getScreenHeight(mContext);
        // The height depends on screen height, e.g. a 1280-pixel screen gives 350 and a 1920-pixel
        // screen gives 650.
        if (screenHeight < 1281) {
            height = 350;
        } else {
            height = 650;
        }
        final Dialog dialog = CommonUtil.showFullScreenDialog((Activity)mContext, mConfirmDialog, height, 0);

        dialog.setCanceledOnTouchOutside(true);
        // Any dismissal, whether from a button or a touch outside, resets the window alpha to
        // fully opaque.
        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                backgroundAlpha(1.0f);
            }
        });
        Button stillBuy = (Button) mConfirmDialog
                .findViewById(R.id.buy_still);
        Button cancelBuy = (Button) mConfirmDialog
                .findViewById(R.id.buy_cancel);

        stillBuy.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // With FLAG_ACTIVITY_CLEAR_TOP, if the store activity is already in the task, the
                // activities above it are finished instead of a new copy being stacked on top.
                CapsaUtils.startStoreActivity(mContext,
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        });

        cancelBuy.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 设置背后的黑暗级别
     */
    private void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole Activity window, and the change only takes effect when
        // the attributes are passed back through setAttributes.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        final ProductInfo info = (ProductInfo) view
                .getTag(R.id.map_detail_item);
        if (info != null) {
            //地图
            if ("ff80808151384e560151385004750001".equals(info.getProductType())) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("arg_product_detail", info);
                CapsaUtils.startMallMapDetailActivity(mContext, bundle);
            } else if ("ff80808151384e560151384fb98f0000".equals(info.getProductType())) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("arg_product_detail", info);
                CapsaUtils.startMallProductDetailActivity(mContext, bundle);
            } else if ("8a2ca02a5119723f0151197deaa50002".equals(info.getProductType())) {  //组合包
                Bundle bundle = new Bundle();
                // Combo products use a different bundle key from the other two detail screens, so
                // the receiving screen must read "arg_combo_detail".
                bundle.putSerializable("arg_combo_detail", info);
                CapsaUtils.startComboDetailActivity(mContext, bundle);
            }
        }
    }

    /**
     * Holds the views found at inflation; the cart button field is null for layouts that lack that
     * view.
     */
    private static class ViewHolder {
        /* 商品标题 */
        TextImageView mTextImageView;

        /* 商品单价 */
        TextView mPackagePrice;

        /* 加入购物车按钮 */
        ImageView mAddShoppingCart;
    }

    /* 加入购物车 */
    private void putShoppingCart(ProductInfo productInfo) {
        // The progress dialog stays up while the save runs synchronously on the clicking thread,
        // and it is closed whether the save succeeds or not.
        TspUtils.showProgressDialog(mContext, "");
        TspShoppingCartItem cartItem = new TspShoppingCartItem();
        // Each tap saves exactly one unit of the product under the current user's id.
        cartItem.setCount(1);
        cartItem.setTrafficPackage(productInfo);
        cartItem.setUid(CapsaUtils.getUserId(mContext));
        boolean flag = DBManager.getInstance().saveShoppingCart(cartItem);
        // Only a true result shows the confirmation toast; a false result closes the progress
        // dialog without any message.
        if (flag) {
            Toast.makeText(mContext,
                    R.string.tsp_mall_product_detail_added_cart,
                    Toast.LENGTH_SHORT).show();

        }
        TspUtils.closeProgressDialog();
    }
}
