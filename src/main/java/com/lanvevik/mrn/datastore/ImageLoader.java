package com.lanvevik.mrn.datastore;

import android.content.Context;

import com.lanvevik.mrn.util.CapsaUtils;
import com.squareup.picasso.Picasso;

/**
 * Images are loaded with Picasso. This holder is kept per session: release, on logout, drops
 * the signed-in user's avatar from Picasso's memory cache so the next user's loads fetch anew.
 */
public class ImageLoader {

	private static ImageLoader instance;

	private ImageLoader() {}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public static synchronized void release() {
		Context context = CommonApplication.getInstance();
		String avatarUrl = CapsaUtils.getAvatarUrl(context, CapsaUtils.getUserId(context));
		if (avatarUrl != null) {
			Picasso.with(context).invalidate(avatarUrl);
		}
		instance = null;
	}
}
