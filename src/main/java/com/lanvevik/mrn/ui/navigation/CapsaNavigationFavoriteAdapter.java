/*
 * Binds a list of favourite POIs to swipe rows, each holding a name, a checkbox and a delete
 * button from a second layout given to the swipe container. In NORMAL mode rows show the delete
 * button; in DELETE mode they show checkboxes, and each toggle updates a running count reported to
 * the callback. The adapter reads the caller's list directly and keeps selection in each item's
 * checked flag, so the owner finds the selected items in that same list.
 */
package com.lanvevik.mrn.ui.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaSwipeItemLayout;

import java.util.List;

public class CapsaNavigationFavoriteAdapter extends ArrayAdapter<CapsaPoiItem> {

	final String TAG = "CAPSA_NAVIGATION";
	private IFavoriteCallback mFavoriteCallback;
	
	class ViewHolder {
		CheckBox poiCheckBox;
		TextView poiNameTextView;
		Button poiDeleteButton;
	}
	
	enum Mode {
		NORMAL, // 普通模式
		DELETE // 删除模式
	}

	/**
	 * Implemented by the owning view: onCheckBoxChecked receives the running selected count,
	 * onDeleteButtonClicked the row position.
	 */
	interface  IFavoriteCallback {
		void onCheckBoxChecked(int checkCount);
		void onDeleteButtonClicked(int pos);
	}
	
	private Context mContext = null;
	private List<CapsaPoiItem> mItems = null;
	private Mode mMode = Mode.NORMAL;
	/**
	 * Kept by increments in checkDeleteItem rather than recounted, so setMode and setCheckCount
	 * must reset it whenever the checked flags are cleared or items are removed.
	 */
	private int mCheckCount = 0; // 选中个数
	
	public CapsaNavigationFavoriteAdapter(Context context, int resource,
			List<CapsaPoiItem> items,IFavoriteCallback favoriteCallback) {
		// The base adapter receives no items; getCount, getItem and getItemId below read mItems
		// instead.
		super(context, resource);
		mContext = context;
		mItems = items;
		mFavoriteCallback = favoriteCallback;
	}
	
	public Mode getMode() {
		return mMode;
	}
	
	/**
	 * Switching mode in either direction clears every checked flag and the count, so a new DELETE
	 * session starts with nothing selected.
	 */
	public void setMode(Mode mode) {
		mMode = mode;
		mCheckCount = 0;
		if (mItems != null) {
			for (CapsaPoiItem item : mItems) {
				item.setChecked(false);
			}
		}
	}
	
	@Override
	public int getCount() {
		return mItems != null ? mItems.size() : 0;
	}
	
	@Override
	public CapsaPoiItem getItem(int pos) {
		return mItems != null ? mItems.get(pos) : null;
	}
	
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the item layout and the delete layout, wraps both in one swipe layout
		// and tags the holder on that wrapper so recycled rows reuse it.
		if (convertView == null) {
			holder = new ViewHolder();
			
			View view = LayoutInflater.from(mContext).inflate(R.layout.layout_navigation_favorite_item, null);
			holder.poiNameTextView = (TextView) view.findViewById(R.id.navigation_favorite_poiname_textview);
			View vItm = LayoutInflater.from(mContext).inflate(R.layout.layout_navigation_favirite_delete, null);
			holder.poiDeleteButton = (Button) vItm.findViewById(R.id.navigation_favorite_delete_button);
			holder.poiCheckBox = (CheckBox) view.findViewById(R.id.navigation_favorite_poiname_checkbox);

			// 使用自定义的滑动控件来对单个具体布局进行滑动操作
			convertView = new CapsaSwipeItemLayout(view, vItm, null, null);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CapsaPoiItem item = mItems.get(pos);
		holder.poiNameTextView.setText(item.getName());
		// Listeners are rebound on each call so a recycled row reports its current position and
		// item.
		holder.poiDeleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFavoriteCallback.onDeleteButtonClicked(pos);
			}
		});
		
		holder.poiCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				checkDeleteItem(item);
			}
		});
		
		switch (mMode) {
		case NORMAL:
			holder.poiDeleteButton.setVisibility(View.VISIBLE);
			holder.poiCheckBox.setVisibility(View.GONE);
			
			// Rendering a row in NORMAL mode also clears that item's checked flag.
			item.setChecked(false);
			break;
		case DELETE:
			holder.poiCheckBox.setVisibility(View.VISIBLE);
			holder.poiDeleteButton.setVisibility(View.GONE);
			break;
		}
		
		// Set after the mode switch so the box matches the item even on a recycled row.
		holder.poiCheckBox.setChecked(item.isChecked());
		
		return convertView;
	}

	/**
	 * Toggles the item and moves the count by one, e.g. checking two rows and then unchecking one
	 * reports 1, 2, then 1.
	 */
	private void checkDeleteItem(CapsaPoiItem item) {
		boolean v = !item.isChecked();
		item.setChecked(v);
		
		if (v) {
			mCheckCount++;
		}
		else {
			mCheckCount--;
		}
		mFavoriteCallback.onCheckBoxChecked(mCheckCount);
	}
	
	/**
	 * Set mCheckCount
	 */
	public void setCheckCount(int count) {
		mCheckCount = count;
	}
}
