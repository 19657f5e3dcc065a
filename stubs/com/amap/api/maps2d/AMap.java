// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.AMap): the map controller of the
// stand-in MapView. It keeps the camera (target, zoom) and the markers, which the MapView draws
// on a plain background (no map tiles), and reports camera changes and map taps.
package com.amap.api.maps2d;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 19f;

	private final MapView mMapView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final UiSettings mUiSettings = new UiSettings();
	final List<Marker> mMarkers = new ArrayList<Marker>();
	private int mMarkerCount;

	LatLng mTarget;
	float mZoom = 10f;

	private MyLocationStyle mMyLocationStyle;
	private LocationSource mLocationSource;
	private OnCameraChangeListener mCameraChangeListener;
	private InfoWindowAdapter mInfoWindowAdapter;
	private OnMarkerClickListener mMarkerClickListener;
	private OnMapClickListener mMapClickListener;

	AMap(MapView mapView) {
		mMapView = mapView;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		mMyLocationStyle = style;
	}

	/**
	 * Only stored: nothing here calls activate, so no fixes reach the map, whereas the SDK
	 * activates the source once its my-location layer is on.
	 */
	public void setLocationSource(LocationSource source) {
		mLocationSource = source;
	}

	public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		if (listener != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onMapLoaded();
				}
			});
		}
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mCameraChangeListener = listener;
	}

	/**
	 * Stored but never asked for a view, since no info windows are shown here.
	 */
	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	/**
	 * Stored only: MapView never reports marker taps, so this is never called, unlike the SDK,
	 * which calls it when a marker is tapped.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.mTarget != null) {
			mTarget = update.mTarget;
		}
		float zoom = Float.isNaN(update.mZoom) ? mZoom + update.mZoomDelta : update.mZoom;
		mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		mMapView.invalidate();
		final OnCameraChangeListener listener = mCameraChangeListener;
		if (listener != null) {
			final CameraPosition position = new CameraPosition(mTarget, mZoom);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onCameraChange(position);
					listener.onCameraChangeFinish(position);
				}
			});
		}
	}

	// No animation in the stand-in: the camera jumps.
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void clear() {
		mMarkers.clear();
		mMapView.invalidate();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("Marker" + (++mMarkerCount), options, mMarkers, mMapView);
		mMarkers.add(marker);
		mMapView.invalidate();
		return marker;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	void onMapTap(LatLng latLng) {
		if (mMapClickListener != null) {
			mMapClickListener.onMapClick(latLng);
		}
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}
}
