/*
 * Renders each TspAddressItem as one address row, with the row work done by the nested ViewHolder
 * used through CapsaAdapter. getConvertView inflates the row layout, keeps its views in holder
 * fields and wires the edit icon. setItem then fills in the name, the phone, the district plus
 * address, and the default badge. The edit icon opens CapsaAddressAddOrEditActivity with
 * REQUEST_CODE_EDIT, which is one of the codes that make CapsaAddressListActivity reload its list.
 */
package com.lanvevik.mrn.ui.address;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.jsondata.TspAddressItem;
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.ui.common.CapsaViewHolder;
import com.lanvevik.mrn.util.CapsaUtils;

import java.util.List;

public class CapsaAddressListAdapter extends CapsaAdapter<TspAddressItem, CapsaAddressListAdapter.ViewHolder> {
    private final String TAG = CapsaAddressListAdapter.class.getSimpleName();

    final class ViewHolder extends CapsaViewHolder<TspAddressItem> {
        LinearLayout address_panel;
        TextView address_name;
        TextView address_is_default;
        TextView address_phone;
        TextView address_addr;
        ImageView address_edit;

        /**
         * address_addr is set twice and the second call wins, so it shows district, a space, then
         * the address; for example, district "Xuhui" and address "12 Main Rd" give "Xuhui 12 Main
         * Rd". The default badge is visible only when getIsDefault() is 1, and any other value
         * hides it.
         */
        @Override
        public void setItem(int position, final TspAddressItem item) {
            address_name.setText(item.getUserName());
            address_addr.setText(item.getAddress());
            address_phone.setText(item.getMobilephone());
            address_addr.setText(item.getDistrict() + " " + item.getAddress());
            address_is_default.setVisibility(item.getIsDefault() == 1 ? View.VISIBLE : View.GONE);
        }

        @Override
        public View getConvertView(final TspAddressItem item) {
            View convertView = LayoutInflater.from(CapsaAddressListAdapter.this.getContext())
                    .inflate(R.layout.activity_mall_address_item, null);

            address_panel = (LinearLayout) convertView.findViewById(R.id.address_name_panel);
            address_name = (TextView) convertView.findViewById(R.id.address_name);
            address_is_default = (TextView) convertView.findViewById(R.id.address_is_default);
            address_addr = (TextView) convertView.findViewById(R.id.address_addr);
            address_phone = (TextView) convertView.findViewById(R.id.address_phone);
            address_edit = (ImageView) convertView.findViewById(R.id.address_edit);
            address_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("arg_address", item);
                    bundle.putBoolean("arg_edit", true);
                    // The context is cast to CapsaAddressListActivity, so this adapter must be
                    // created with that activity as its context; any other context throws
                    // ClassCastException on tap.
                    CapsaUtils.startActivityForResult(
                            (CapsaAddressListActivity) CapsaAddressListAdapter.this.getContext(),
                            CapsaAddressAddOrEditActivity.class, CapsaAddressListActivity.REQUEST_CODE_EDIT, bundle);
                }
            });

            return convertView;
        }
    }

    public CapsaAddressListAdapter(Context context, int textViewResourceId, List<TspAddressItem> dataSource,
            CapsaAdapter.ICapsaAdapterCallback<TspAddressItem> callback) {
        super(context, textViewResourceId, dataSource, callback);
    }

}
