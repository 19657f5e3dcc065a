// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.MapView): a plain view with no map
// tiles. It draws the markers around the camera target (Web Mercator) and turns a tap into
// AMap's map click at the tapped point.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

public class MapView extends FrameLayout {

	private final AMap mMap = new AMap(this);
	private final SparseArray<Bitmap> mIcons = new SparseArray<Bitmap>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GestureDetector mGestureDetector;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		setBackgroundColor(0xFFF2EFE9);
		mPaint.setColor(Color.RED);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			// A tap on a marker also arrives here as a map click; the marker click listener is
			// never called, unlike on the SDK's map.
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mMap.mTarget != null) {
					mMap.onMapTap(toLatLng(e.getX(), e.getY()));
				}
				return true;
			}
		});
	}

	public AMap getMap() {
		return mMap;
	}

	/**
	 * Empty, as are the other lifecycle calls but onDestroy; the SDK's map needs them to start,
	 * pause and save its state.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		mMap.mMarkers.clear();
	}

	/**
	 * Only taps are handled: dragging and pinching neither pan nor zoom the camera, as they do on
	 * the SDK's map.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	// World width in pixels at the current zoom (256 dp tiles).
	private double worldSize() {
		return 256 * getResources().getDisplayMetrics().density * Math.pow(2, mMap.mZoom);
	}

	private static double worldX(double lng, double size) {
		return (lng + 180) / 360 * size;
	}

	private static double worldY(double lat, double size) {
		double s = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
	}

	private LatLng toLatLng(float x, float y) {
		double size = worldSize();
		double wx = worldX(mMap.mTarget.longitude, size) + x - getWidth() / 2.0;
		double wy = worldY(mMap.mTarget.latitude, size) + y - getHeight() / 2.0;
		double lng = wx / size * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new LatLng(lat, lng);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMap.mTarget == null) {
			return;
		}
		double size = worldSize();
		double tx = worldX(mMap.mTarget.longitude, size);
		double ty = worldY(mMap.mTarget.latitude, size);
		for (Marker marker : mMap.mMarkers) {
			LatLng p = marker.getPosition();
			if (p == null) {
				continue;
			}
			float x = (float) (getWidth() / 2.0 + worldX(p.longitude, size) - tx);
			float y = (float) (getHeight() / 2.0 + worldY(p.latitude, size) - ty);
			Bitmap icon = marker.getIcon() == null ? null : icon(marker.getIcon().getResId());
			if (icon != null) {
				// anchored at the bottom centre of the icon
				canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
			} else {
				canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, mPaint);
			}
		}
	}

	private Bitmap icon(int resId) {
		Bitmap bitmap = mIcons.get(resId);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), resId);
			mIcons.put(resId, bitmap);
		}
		return bitmap;
	}
}
