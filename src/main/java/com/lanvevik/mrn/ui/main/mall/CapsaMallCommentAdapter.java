/*
 * List adapter that shows one row per product with a name, an icon built from the name, five star
 * images and a comment box, and stores each row's rating in a map keyed by row position. getView
 * reuses row views through ViewHolder, rebinds the holder's listeners and position on every call,
 * and restores the stars from the map. Star taps and text changes both go through the two setValue
 * overloads, which replace a row's entry while keeping whichever of stars or comment the other one
 * stored. The activity reads the map through getValuesMap when it submits.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.view.TextImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 该类是评论商品的适配器.
 */
public class CapsaMallCommentAdapter extends BaseAdapter {
	private final String TAG = CapsaMallCommentListAdapter.class.getSimpleName();
	
	private Context context = null;
	private ArrayList<OrderInfo.ProductInfo> productInfos = null;
	/**
	 * Holds entries only for positions that have passed through setValue; rows without one count
	 * as five stars and no comment.
	 */
	private HashMap<Integer, CommentInfo> valuesMap = new HashMap<Integer, CommentInfo>();
	/**
	 * Position whose comment box was last released by touch, or -1 for none; getView gives focus
	 * only to that row, so focus follows the row rather than a recycled view.
	 */
	private int clickedEditTextPosition = -1;
	
	public CapsaMallCommentAdapter(Context context, ArrayList<OrderInfo.ProductInfo> productInfos) {
		super();
		this.context = context;
		this.productInfos = productInfos;
	}
	
	/**
	 * 获取各位置评论信息的hashmap.
	 */
	public HashMap<Integer, CommentInfo> getValuesMap() {
		return this.valuesMap;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated and its holder stored as the tag only when the list has no view
		// to recycle; otherwise the holder is read back from the tag.
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_mall_comment_item, null);
			holder = new ViewHolder();
			holder.mProductIcon = (TextImageView) convertView.findViewById(R.id.product_comment_icon);
			holder.mProductName = (TextView) convertView.findViewById(R.id.product_comment_name);
			holder.starOne = (ImageView) convertView.findViewById(R.id.mall_comment_star_one);
			holder.starTwo = (ImageView) convertView.findViewById(R.id.mall_comment_star_two);
			holder.starThree = (ImageView) convertView.findViewById(R.id.mall_comment_star_three);
			holder.starFour = (ImageView) convertView.findViewById(R.id.mall_comment_star_four);
			holder.starFive = (ImageView) convertView.findViewById(R.id.mall_comment_star_five);
			holder.commentText = (EditText) convertView.findViewById(R.id.mall_comment_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		/******************* 主要用于评论 *******************/
		if (clickedEditTextPosition == position) {
			holder.commentText.setFocusable(true);
			holder.commentText.setFocusableInTouchMode(true);
			holder.commentText.requestFocus();
		} else {
			holder.commentText.clearFocus();
		}
		
		// Listeners are rebound on every call and read holder.position, which is set below, so a
		// recycled view reports to its new row; initEditTextChange removes the previous watcher
		// first, so each box has one watcher.
		holder.initClickListener();
		holder.initEditTextChange();

		/******************* 各种商品信息的赋值 *******************/
		try {
			OrderInfo.ProductInfo productInfo = productInfos.get(position);
			String productNameStr = productInfo.getName();
			// The position must be set before the text is set below, because setting the text
			// fires the watcher, which writes to the map under this position.
			holder.position = position;
			holder.mProductName.setText(productNameStr);
			// The first two characters go to the icon's first part and the rest to its second; a
			// shorter name goes wholly to the first part.
			holder.mProductIcon.setData(productNameStr.substring(0, Math.min(2, productNameStr.length())), productNameStr.substring(Math.min(2, productNameStr.length()), productNameStr.length()));
			holder.commentStr = "";
			// Each row starts at five stars and an empty comment unless the map already holds a
			// value for it.
			holder.starLevel = 5;
			if (valuesMap.containsKey(holder.position)) {
				CommentInfo commentInfo = valuesMap.get(holder.position);
				holder.starLevel = commentInfo.getStarLevel();
				holder.commentText.setText(commentInfo.getComment());
			}
			holder.showStarLevel();
			holder.commentText.setText(holder.commentStr.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * One holder exists per inflated row view; its public fields are the row's views, and its
	 * private fields hold the state of whichever row it is currently bound to.
	 */
	public class ViewHolder {
		public TextImageView mProductIcon = null;
		public TextView mProductName = null;
		public ImageView starOne = null;
		public ImageView starTwo = null;
		public ImageView starThree = null;
		public ImageView starFour = null;
		public ImageView starFive = null;
		public EditText commentText = null;
		
		private int position = 0;
		private int starLevel = 5;
		private String commentStr = "";
		private TextWatcher mTextWatcher = null;
		
		/**
		 * A star is full when its index is at most starLevel; for example, a level of 3 gives
		 * three full stars and two empty ones.
		 */
		private void showStarLevel() {
			starOne.setImageResource(starLevel >= 1 ? R.drawable.icon_start_full : R.drawable.icon_start_empty);
			starTwo.setImageResource(starLevel >= 2 ? R.drawable.icon_start_full : R.drawable.icon_start_empty);
			starThree.setImageResource(starLevel >= 3 ? R.drawable.icon_start_full : R.drawable.icon_start_empty);
			starFour.setImageResource(starLevel >= 4 ? R.drawable.icon_start_full : R.drawable.icon_start_empty);
			starFive.setImageResource(starLevel >= 5 ? R.drawable.icon_start_full : R.drawable.icon_start_empty);
		}
		
		/**
		 * Each star sets the level to its own index, redraws all five images to match and records
		 * the level for the current position through setValue.
		 */
		public void initClickListener() {
			starOne.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					starLevel = 1;
					starOne.setImageResource(R.drawable.icon_start_full);
					starTwo.setImageResource(R.drawable.icon_start_empty);
					starThree.setImageResource(R.drawable.icon_start_empty);
					starFour.setImageResource(R.drawable.icon_start_empty);
					starFive.setImageResource(R.drawable.icon_start_empty);
					setValue(position, starLevel);
				}
			});
			starTwo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					starLevel = 2;
					starOne.setImageResource(R.drawable.icon_start_full);
					starTwo.setImageResource(R.drawable.icon_start_full);
					starThree.setImageResource(R.drawable.icon_start_empty);
					starFour.setImageResource(R.drawable.icon_start_empty);
					starFive.setImageResource(R.drawable.icon_start_empty);
					setValue(position, starLevel);
				}
			});
			starThree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					starLevel = 3;
					starOne.setImageResource(R.drawable.icon_start_full);
					starTwo.setImageResource(R.drawable.icon_start_full);
					starThree.setImageResource(R.drawable.icon_start_full);
					starFour.setImageResource(R.drawable.icon_start_empty);
					starFive.setImageResource(R.drawable.icon_start_empty);
					setValue(position, starLevel);
				}
			});
			starFour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					starLevel = 4;
					starOne.setImageResource(R.drawable.icon_start_full);
					starTwo.setImageResource(R.drawable.icon_start_full);
					starThree.setImageResource(R.drawable.icon_start_full);
					starFour.setImageResource(R.drawable.icon_start_full);
					starFive.setImageResource(R.drawable.icon_start_empty);
					setValue(position, starLevel);
				}
			});
			starFive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					starLevel = 5;
					starOne.setImageResource(R.drawable.icon_start_full);
					starTwo.setImageResource(R.drawable.icon_start_full);
					starThree.setImageResource(R.drawable.icon_start_full);
					starFour.setImageResource(R.drawable.icon_start_full);
					starFive.setImageResource(R.drawable.icon_start_full);
					setValue(position, starLevel);
				}
			});
			commentText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only the finger release marks this row; returning false lets the EditText
					// still handle the touch itself, such as placing the cursor.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						clickedEditTextPosition = position;
					}
					return false;
				}
			});
		}
		
		private void initEditTextChange() {
			if (mTextWatcher != null) {
				commentText.removeTextChangedListener(mTextWatcher);
			}
			mTextWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// The trimmed text is stored under the holder's current position, so the map
					// tracks what the user typed for that row.
					commentStr = commentText.getText().toString().trim();
					setValue(position, commentStr);
				}
			};
			commentText.addTextChangedListener(mTextWatcher);
		}
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports the same ID of 0.
		return 0;
	}
	
	@Override
	public Object getItem(int position) {
		if (productInfos != null) {
			return productInfos.get(position);
		}
		return null;
	}

	@Override
	public int getCount() {
		if (productInfos != null) {
			return productInfos.size();
		}
		return 0;
	}
	
	/**
	 * Replaces the entry for the position with the new star level while keeping its comment, which
	 * starts as "" when there is no entry; for example, an entry of (5, "good") followed by a tap
	 * on the second star becomes (2, "good").
	 */
	private void setValue(int position, int starLevel) {
		String commentStr = "";
		if (valuesMap.containsKey(position)) {
			commentStr = valuesMap.get(position).getComment();
			valuesMap.remove(position);
		}
		CommentInfo commentInfo = new CommentInfo(starLevel, commentStr);
		valuesMap.put(position, commentInfo);
	}
	
	/**
	 * Works like the star overload in reverse: it keeps the star level, defaulting to 5 when there
	 * is no entry; for example, no entry and the text "ok" give (5, "ok").
	 */
	private void setValue(int position, String commentStr) {
		int starLevel = 5;
		if (valuesMap.containsKey(position)) {
			starLevel = valuesMap.get(position).getStarLevel();
			valuesMap.remove(position);
		}
		CommentInfo commentInfo = new CommentInfo(starLevel, commentStr);
		valuesMap.put(position, commentInfo);
	}
	
}
