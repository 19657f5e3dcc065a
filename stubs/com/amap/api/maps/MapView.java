// Stand-in for the AMap 3D map SDK (com.amap.api.maps.MapView): only its type is named by the
// app (a view inside the navigation view); a plain view here.
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
