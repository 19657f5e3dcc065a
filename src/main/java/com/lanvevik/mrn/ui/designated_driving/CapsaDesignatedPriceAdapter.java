/*
 * Renders the city price table rows. Position 0 is the heading row that the price activity
 * inserts, and every later row is a time band with its price. getConvertView inflates a row and
 * keeps its two text views, and setItem fills them for the given position.
 */
package com.lanvevik.mrn.ui.designated_driving;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspCityPriceItem;
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.ui.common.CapsaViewHolder;

import java.util.List;

public class CapsaDesignatedPriceAdapter extends CapsaAdapter<TspCityPriceItem.Price, CapsaDesignatedPriceAdapter.ViewHolder> {

    public CapsaDesignatedPriceAdapter(Context context, int resource, List<TspCityPriceItem.Price> objects, ICapsaAdapterCallback<TspCityPriceItem.Price> callback) {
        super(context, resource, objects, callback);
    }

    class ViewHolder extends CapsaViewHolder<TspCityPriceItem.Price> {
        private TextView timeView;
        private TextView priceView;

        @Override
        public void setItem(int position, TspCityPriceItem.Price item) {
            // Data rows format the time from the start and end times. The price string is parsed
            // as a double and truncated to an int, so "39.9" shows 39. A non-numeric price throws,
            // the catch prints it and leaves the price text unchanged, and the colours below are
            // still applied.
            if (position > 0){
                try {
                    timeView.setText(getContext().getString(R.string.designated_price_time_title, item.getStartTime(), item.getEndTime()));
                    Double priceDouble = Double.valueOf(item.getPrice());
                    int priceInt = (int)priceDouble.doubleValue();
                    priceView.setText(getContext().getString(R.string.designated_item_price_text, priceInt));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                timeView.setTextColor(Color.rgb(191, 191, 191));
                priceView.setTextColor(Color.rgb(248, 218, 173));
            }else{
                timeView.setText(item.getStartTime());
                priceView.setText(item.getPrice());
                priceView.setTextColor(Color.WHITE);
                timeView.setTextColor(Color.WHITE);
            }
        }

        @Override
        public View getConvertView(TspCityPriceItem.Price item) {
            // The row is inflated without a parent. The holder's fields are assigned here, and
            // setItem relies on them being set before it runs.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_designated_price_item, null);
            timeView = (TextView) view.findViewById(R.id.desingated_price_item_time_text);
            priceView = (TextView) view.findViewById(R.id.desingated_price_item_price_text);
            return view;
        }
    }
}
