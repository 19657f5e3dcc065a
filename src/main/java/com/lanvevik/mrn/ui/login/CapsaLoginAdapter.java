/*
 * Backs the login-history dropdown: each row shows a stored username and the avatar URL cached for
 * that uid, and forwards row and delete taps by position to an ICallback, which the login activity
 * implements. The list is the caller's own object, so the caller changes it and then calls
 * notifyDataSetChanged.
 */
package com.lanvevik.mrn.ui.login;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.ImageLoader;
import com.lanvevik.mrn.model.UserHistory;
import com.lanvevik.mrn.ui.widget.CircularImage;
import com.lanvevik.mrn.util.CapsaUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CapsaLoginAdapter extends BaseAdapter {
	private ArrayList<UserHistory> list = new ArrayList<UserHistory>();
	private Activity activity = null;
	private ImageLoader imgLoader;
	private ICallback callback;

	public CapsaLoginAdapter(Activity activity, ArrayList<UserHistory> list, ICallback callback) {
		this.activity = activity;
		this.list = list;
		this.callback = callback;

		imgLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when an entry is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(activity).inflate(R.layout.layout_login_popup_item, parent, false);
			holder.textView = (TextView) convertView.findViewById(R.id.login_popup_text);
			holder.userImageView = (CircularImage) convertView.findViewById(R.id.login_popup_userimage_image);
			holder.deleteImageView = (ImageView) convertView.findViewById(R.id.login_popup_delele_image);
			holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.login_popup_parent_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView.setText(list.get(position).getUname());
		// Listeners are reset on every bind because recycled rows show different positions.
		holder.parentLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				callback.onViewClick(position);
			}
		});

		// With three entries, positions 0 and 1 get the rect selector and position 2 gets the
		// circle selector.
		if (position != getCount() - 1) {
			holder.parentLayout.setBackgroundResource(R.drawable.dropdown_rect_selector);
		} else {
			holder.parentLayout.setBackgroundResource(R.drawable.dropdown_circle_selector);
		}

		// The URL comes from the preference written by the activity's avatar caching; the default
		// head image shows while loading and on error.
		Picasso.with(activity.getApplicationContext())
				.load(CapsaUtils.getAvatarUrl(activity, list.get(position).getUid()))
				.placeholder(R.drawable.login_userhead)
				.error(R.drawable.login_userhead)
				.resizeDimen(R.dimen.avatar_height, R.dimen.avatar_height)
				.centerCrop()
				.into(holder.userImageView);

		holder.deleteImageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				callback.onDeleteViewClick(position);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		TextView textView;
		CircularImage userImageView;
		View view;
		ImageView deleteImageView;
		LinearLayout parentLayout;
	}

    /**
     * Positions passed here are adapter positions, which index the shared list directly.
     */
    public interface ICallback {
		public void onViewClick(int position);

		public void onDeleteViewClick(int position);
	}
}
