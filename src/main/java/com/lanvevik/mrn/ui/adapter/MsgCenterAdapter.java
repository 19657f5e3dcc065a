/*
 * Binds MsgCenterInfo entries to list rows, each showing a type name, an optional icon and a badge
 * with the count of unread messages. getView inflates a row only when no recycled view is offered.
 * It gives the row a fixed height, caches its child views in a ViewHolder kept as the view tag,
 * and rebinds recycled rows through that holder. The badge count comes from the messages whose
 * read flag is the string "0". A private helper can attach a touch listener that swaps a row's
 * icon and title color between pressed and released looks.
 */
package com.lanvevik.mrn.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.model.MsgCenterInfo;
import com.lanvevik.mrn.tsp.jsondata.MessageEle;
import com.lanvevik.mrn.util.DensityUtil;

import java.util.ArrayList;

public class MsgCenterAdapter extends BaseAdapter {
	/**
	 * Used both to inflate rows and to supply the application context for the density conversion.
	 */
	private Context context;
    private ArrayList<MsgCenterInfo> elements;

    public MsgCenterAdapter(Context context, ArrayList<MsgCenterInfo> elements) {
        this.context = context;
        this.elements = elements;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return (elements == null) ? 0 : elements.size();
    }

    @Override
    public Object getItem(int position) {
        return (elements == null) ? null : elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id; positions outside the list give -1.
        return (position < 0 || position >= elements.size()) ? -1 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New rows get a fresh holder stored as the tag; recycled rows reuse the holder from the
        // tag and skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent drops the root layout params from the XML, so the next
            // line sets the params explicitly.
            convertView = LayoutInflater.from(context).inflate(R.layout.msg_type_item, null);
            // The row is MATCH_PARENT wide and 112 dp high, passed through DensityUtil.dip2px
            // because AbsListView params take pixels.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context.getApplicationContext(), 112)));
            viewHolder.msgTypeNameText = (TextView) convertView.findViewById(R.id.msg_type_name);
            viewHolder.newMsgCount = (TextView) convertView.findViewById(R.id.new_msg_count);
            viewHolder.msgImg = (ImageView) convertView.findViewById(R.id.msg_type_img);
            viewHolder.msgItemLayout = (RelativeLayout) convertView.findViewById(R.id.msg_item_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MsgCenterInfo item = elements.get(position);
        viewHolder.msgTypeNameText.setText(item.msgTypeName);
        // When iconId is 0 or below, the image keeps whatever background it already had, including
        // one left by a recycled row.
        if(item.iconId >0){
        	// Any exception from setting the resource, such as an id that does not resolve, is
        	// swallowed so the rest of the row still binds.
        	try {
                viewHolder.msgImg.setBackgroundResource(item.iconId);
			} catch (Exception e) {
			}
        }
        
      // Example: read flags "0", "1", "0" give a visible badge of "2". No unread messages, or a
      // null or empty list, clears the text and sets GONE, so a recycled row never shows a stale
      // count.
      if (item.msgList != null && item.msgList.size() > 0) {
			int newCount = 0;
			for (MessageEle msg : item.msgList) {
				// Comparing from the literal side means a null read flag counts as read rather
				// than throwing.
				if ("0".equals(msg.getIsread())) {
					newCount++;
				}
			}
			if (newCount > 0) {
				viewHolder.newMsgCount.setText(String.valueOf(newCount));
				viewHolder.newMsgCount.setVisibility(View.VISIBLE);
			} else {
				viewHolder.newMsgCount.setText("");
 				viewHolder.newMsgCount.setVisibility(View.GONE);
			}
		} else {
			viewHolder.newMsgCount.setText("");
			viewHolder.newMsgCount.setVisibility(View.GONE);

		}
        return convertView;
    }
    

     /**
      * Holds the child views looked up once per inflated row.
      */
     public class ViewHolder {
        public TextView msgTypeNameText;
        public TextView newMsgCount;
        public ImageView msgImg;
        public RelativeLayout msgItemLayout;
    }
    
    /**
     * ACTION_DOWN shows focusIconId and the pressed text color. ACTION_UP restores iconId and the
     * normal color. ACTION_MOVE restores them only once the layout no longer reports itself
     * pressed, for example after the finger slides off.
     */
    private void addOnTouchListener(final View layout,final ImageView img, final TextView titleText,final int iconId, final int focusIconId){
    	layout.setOnTouchListener(new View.OnTouchListener() {
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			switch (event.getAction()) {
    			case MotionEvent.ACTION_DOWN:
    				img.setBackgroundDrawable(context.getResources().getDrawable(focusIconId));
    				titleText.setTextColor(Color.parseColor("#2F2726"));
    				Log.e("SPOON", "---MotionEvent.ACTION_DOWN---------");
    				break;
    			case MotionEvent.ACTION_UP:
    				img.setBackgroundDrawable(context.getResources().getDrawable(iconId));
    				titleText.setTextColor(Color.parseColor("#fadace"));
    				Log.e("SPOON", "---MotionEvent.ACTION_UP---------");
    				break;
    			case MotionEvent.ACTION_MOVE:
    				if(!layout.isPressed()){
    					img.setBackgroundDrawable(context.getResources().getDrawable(iconId));
    					titleText.setTextColor(Color.parseColor("#fadace"));
    					Log.e("SPOON", "---MotionEvent.ACTION_MOVE---------");
    				}
    				break;
    			}
    			// Returning false leaves the event unconsumed, so the view's own touch handling,
    			// such as pressed state and clicks, still runs.
    			return false;
    		}
    	});
    }
}
