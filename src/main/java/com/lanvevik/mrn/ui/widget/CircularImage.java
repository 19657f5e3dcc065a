/*
 * An image view built on MaskedImage that crops any bitmap it is given to a centred square and
 * supplies an oval mask filling its bounds. Resource images are decoded to bitmaps so they take
 * the same cropping path.
 */
package com.lanvevik.mrn.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskedImage {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public Bitmap createMask() {
		int width = getWidth();
		int height = getHeight();

		// Uses the current view size, which must be positive because Bitmap.createBitmap rejects
		// zero dimensions. The ARGB_8888 bitmap stays transparent outside the black oval drawn
		// below.
		Bitmap mask = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);

		float width_new = getWidth();
		float height_new = getHeight();

		RectF rect = new RectF(0, 0, width_new, height_new);
		canvas.drawOval(rect, paint);

		return mask;
	}

	@Override
	public void setImageResource(int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
		setImageBitmap(bitmap);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap, false);
	}
	
	public void setImageBitmap(Bitmap bitmap, boolean isCache) {

		if (bitmap == null){
			// A null bitmap goes straight to the parent without cropping.
			super.setImageBitmap(bitmap);
		} else {
			int w = bitmap.getWidth(), h = bitmap.getHeight();

			// 裁剪成居中的正方形
			int dw = 0, dh = 0;
			if (w > h) {
				// Trims equal amounts from the longer side: a 300 by 200 bitmap gives dw 50 and a
				// 200 by 200 crop starting at x 50.
				dw = (w - h) / 2;
			} else {
				dh = (h - w) / 2;
			}
			
			Bitmap temp = Bitmap.createBitmap(bitmap, dw, dh, bitmap.getWidth()
					- dw * 2, bitmap.getHeight() - dh * 2);
			super.setImageBitmap(temp);
			
			if (!isCache && !temp.equals(bitmap)) {
			}
		}
	}
}
