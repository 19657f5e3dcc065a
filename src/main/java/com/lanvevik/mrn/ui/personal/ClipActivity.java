/*
 * Decodes the picture scaled down by a power of two and shows it in a screen-wide square. OK
 * returns the cropped avatar as the result, and cancel returns RESULT_CANCELED with no data.
 */
package com.lanvevik.mrn.ui.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaActivity;

import java.io.ByteArrayOutputStream;

/**
 * Clips the picked picture ("filePath") to the square shown, the centre of the picture, and
 * returns it as JPEG bytes under UserInfoActivity.AVATAR_ICON.
 */
public class ClipActivity extends CapsaActivity {

	private static final int MAX_DECODE_SIZE = 1024;
	private static final int AVATAR_SIZE = 300;

	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip);
		setActionBarTitle("裁剪头像");

		// A missing extra or an unreadable file gives null here, and the screen closes before any
		// listener is set.
		mBitmap = decode(getIntent().getStringExtra("filePath"));
		if (mBitmap == null) {
			showToast("无法读取图片");
			finish();
			return;
		}
		ImageView imageView = (ImageView) findViewById(R.id.clip_image);
		// The square frame is as wide as the screen.
		imageView.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
		imageView.setImageBitmap(mBitmap);
		findViewById(R.id.clip_cancel).setOnClickListener(this);
		findViewById(R.id.clip_ok).setOnClickListener(this);
	}

	private Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// The first decode only read the size. The sample size doubles while one more halving
		// would still leave a side of at least 1024. For example, 4000 by 3000 gives 2000 ≥ 1024,
		// so the size becomes 2; at 2, 1000 and 750 are both below, so the picture decodes at 2000
		// by 1500.
		while (options.outWidth / (sampleSize * 2) >= MAX_DECODE_SIZE
				|| options.outHeight / (sampleSize * 2) >= MAX_DECODE_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.clip_ok:
			Intent data = new Intent();
			data.putExtra(UserInfoActivity.AVATAR_ICON, clip());
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.clip_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	private byte[] clip() {
		// side is the shorter edge, and the crop starts half the surplus in: 2000 by 1500 starts
		// at x 250, y 0. The square is then scaled to 300 px, while a smaller square keeps its
		// size.
		int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2,
				(mBitmap.getHeight() - side) / 2, side, side);
		Bitmap avatar = Bitmap.createScaledBitmap(square, Math.min(side, AVATAR_SIZE),
				Math.min(side, AVATAR_SIZE), true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
