// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.Marker): a marker shown by the
// stand-in MapView until remove() or AMap.clear().
package com.amap.api.maps2d.model;

import android.view.View;

import java.util.List;

public class Marker {

	private final String mId;
	private final MarkerOptions mOptions;
	private final List<Marker> mOwner;
	private final View mView;
	private Object mObject;

	/** Made by AMap.addMarker: owner is the map's marker list, view the map to redraw. */
	public Marker(String id, MarkerOptions options, List<Marker> owner, View view) {
		mId = id;
		mOptions = options;
		mOwner = owner;
		mView = view;
	}

	public void remove() {
		mOwner.remove(this);
		mView.invalidate();
	}

	public String getId() {
		return mId;
	}

	public Object getObject() {
		return mObject;
	}

	public LatLng getPosition() {
		return mOptions.getPosition();
	}

	public BitmapDescriptor getIcon() {
		return mOptions.getIcon();
	}
}
