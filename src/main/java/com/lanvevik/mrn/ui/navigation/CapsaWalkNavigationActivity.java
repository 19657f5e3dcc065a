/*
 * Full-screen walking navigation screen built on the AMap navigation view. On creation it reads
 * the destination from the intent and the shared walk summary from the application object, and
 * closes itself if either is missing. It then reshapes the library view through reflection and
 * starts GPS navigation on the route the navigator already holds. A navigation listener, attached
 * in onResume and removed in onPause, tracks the current position and remaining time and distance.
 * It pushes them into the walk summary, which is stored back on the application so other screens
 * see current figures. Arrival shows a finish dialog whose button closes the screen.
 */
package com.lanvevik.mrn.ui.navigation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;

import java.lang.reflect.Field;

public class CapsaWalkNavigationActivity extends CapsaActivity implements  AMapNaviViewListener {
	
	final String TAG = "CAPSA_NAVIGATION";

	private AMapNaviView mAmapAMapNaviView;
	private AMapNaviPath mAMapNaviPath;
	private AMapNaviListener mAmapNaviListener;
	
	private RelativeLayout mLocationLayout;
	private RelativeLayout mZoomOutLayout;
	private RelativeLayout mZoomInLayout;
	
	private TextView mNameTextView;
	private TextView mAddressTextView;
	
	private TextView mDetailTextView;
	
	private Button mMapZoomOutButton;
	private Button mMapZoomInButton;
	private FrameLayout mMapGoOnNaviLayout;
	@SuppressWarnings("unused")
	private ImageView mMapBackImageView;
	
	private CapsaWalkInfoItem mWalkInfoItem;
	private CapsaPoiItem mSearchItem;
	
	private AlertDialog mAlertDialog;
	
	private NaviLatLng mMyNaviLatLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init looks up views by id.
		setContentView(R.layout.activity_walk_navigation);
		init(savedInstanceState);
		setActionBarTitle(R.string.navigation_walk);
		CapsaTool.Logd(TAG, "CapsaWalkNavigationActivity oncreate");
		// Records a navigation event with the application's tracker.
		CommonApplication.getInstance().getCapsaCountly().recordNavigation();
	}
	
	private void init(Bundle savedInstanceState) {
		mAmapAMapNaviView = (AMapNaviView) findViewById(R.id.navigation_walk_map);
		// The navi view needs the saved state now, and each later lifecycle call forwarded to it
		// by this activity.
		mAmapAMapNaviView.onCreate(savedInstanceState);
		mAmapAMapNaviView.setAMapNaviViewListener(this);
		// Turns off rerouting, traffic, camera and settings features so only the plain walking
		// route shows, with custom start and end markers.
		AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
		viewOptions.setSettingMenuEnabled(false);  //menu enable
		viewOptions.setNaviNight(false);    //navi night
		viewOptions.setReCalculateRouteForYaw(false);  //re calculate yaw route
		viewOptions.setReCalculateRouteForTrafficJam(false);  //re calculate traffic jam route
		viewOptions.setTrafficInfoUpdateEnabled(false);  // traffic info enable
		viewOptions.setCameraInfoUpdateEnabled(false);   //camera info enable
		viewOptions.setScreenAlwaysBright(false);       //Screen alway bright
		viewOptions.setRouteListButtonShow(false);      //show route list
		viewOptions.setTrafficLayerEnabled(false);
		viewOptions.setTrafficBarEnabled(false);
		viewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_navi_walk_origin));
		viewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_navi_walk_destination));
		mAmapAMapNaviView.setViewOptions(viewOptions);
		
		mNameTextView = (TextView) findViewById(R.id.navigation_walk_name_textview);
		mAddressTextView = (TextView) findViewById(R.id.navigation_walk_address_textview);
		mDetailTextView = (TextView) findViewById(R.id.navigation_walk_bottom_route_textview);
		// The activity itself handles these clicks in onClick.
		mDetailTextView.setOnClickListener(this);
		
		mLocationLayout = (RelativeLayout) findViewById(R.id.navigation_walk_location_layout);
		mZoomOutLayout = (RelativeLayout) findViewById(R.id.navigation_walk_zoomout_layout);
		mZoomInLayout = (RelativeLayout) findViewById(R.id.navigation_walk_zoomin_layout);
		
		mLocationLayout.setOnClickListener(this);
		mZoomOutLayout.setOnClickListener(this);
		mZoomInLayout.setOnClickListener(this);
		
		mWalkInfoItem = CommonApplication.getInstance().getWalkInfoItem();
		mSearchItem = getData();
		
		// A destination without coordinates or an address ends the screen; finish does not return
		// early, so only this else keeps the rest of init from running.
		if (mWalkInfoItem == null || mSearchItem == null || !mSearchItem.hasInfo()){
			finish();
		} else {
			mNameTextView.setText(mSearchItem.getName());
			mAddressTextView.setText(mSearchItem.getAddress());
			setUpMap();
			
			// No route is calculated here; navigation starts on the route the shared AMapNavi
			// instance already holds, and the path is read after startNavi.
			AMapNavi.getInstance(this).startNavi(AMapNavi.GPSNaviMode);
			mAMapNaviPath = AMapNavi.getInstance(this).getNaviPath();
			// Starts at the route start; onLocationChange replaces it with the current position.
			mMyNaviLatLng = mAMapNaviPath.getStartPoint();
			
			// Passing the route totals as remaining figures marks the whole route as still ahead;
			// this call needs mMyNaviLatLng, which is set just above.
			updateWalkInfo(mAMapNaviPath.getAllTime(), mAMapNaviPath.getAllLength());
		}
	}
	
	
	// Hides and grabs internal views of AMapNaviView through reflection
	@SuppressWarnings("deprecation")
	private void setUpMap() {
		// Each named private field of AMapNaviView is read by reflection. Any exception, such as a
		// missing field or a failed cast, is printed and skips the rest of the loop and the
		// child-view step, while hiding mLocationLayout below still runs.
		try {
			Class<?> activity = Class.forName("com.amap.api.navi.AMapNaviView");
			Field[] field = activity.getDeclaredFields();
			
			for (int j = 0; j < field.length; j++) {
				if (field[j].getName().equals("LOCK_TILT")) {
					field[j].setAccessible(true);
					field[j].setInt(mAmapAMapNaviView, 0);
				}

				if (field[j].getName().equals("zoom_layout")) {
					LinearLayout layout;
					field[j].setAccessible(true);
					layout = (LinearLayout) field[j].get(mAmapAMapNaviView);

					layout.setVisibility(View.GONE);
				}
				if (field[j].getName().equals("footer_linearlayout")) {
					LinearLayout layout;
					field[j].setAccessible(true);
					layout = (LinearLayout) field[j].get(mAmapAMapNaviView);

					layout.setVisibility(View.GONE);
				}

				if (field[j].getName().equals("mapView")) {
					MapView layout;
					field[j].setAccessible(true);
					layout = (MapView) field[j].get(mAmapAMapNaviView);
					// The map loses its bottom margin, and its container is resized to the screen
					// height minus 100 with no bottom margin.
					final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
							.getLayoutParams();
					params.bottomMargin = 0;
					ViewParent x = layout.getParent();
					if (x != null) {
						RelativeLayout p = (RelativeLayout) x;
						FrameLayout.LayoutParams paramsp = (FrameLayout.LayoutParams) p
								.getLayoutParams();
						paramsp.height = CapsaUtils
								.getScreenHeight(CapsaWalkNavigationActivity.this) - 100;
						paramsp.bottomMargin = 0;
						p.setLayoutParams(paramsp);
					}
					layout.setLayoutParams(params);
				}

				if (field[j].getName().equals("roadsign")) {
					ImageView layout;
					field[j].setAccessible(true);
					layout = (ImageView) field[j].get(mAmapAMapNaviView);
					// The road sign's grandparent container is hidden, not just the image.
					ViewParent x = layout.getParent();
					if (x != null) {
						x = x.getParent();
						if (x != null) {
							((View) x).setVisibility(View.GONE);
						}
					}
				}
				
				if (field[j].getName().equals("zoomout")) {
					field[j].setAccessible(true);
					// Kept so the activity's own zoom controls can click the hidden library
					// buttons; they stay null if the field is not found, which zoomIn and zoomOut
					// check.
					mMapZoomOutButton = (Button) field[j].get(mAmapAMapNaviView);
				}
				
				if (field[j].getName().equals("zoomin")) {
					field[j].setAccessible(true);
					mMapZoomInButton = (Button) field[j].get(mAmapAMapNaviView);
				}
				
				if (field[j].getName().equals("navigation_go_on")) {
					field[j].setAccessible(true);
					TextView textView = (TextView) field[j].get(mAmapAMapNaviView);
					// The clickable continue-navigation target is the TextView's parent frame, not
					// the text itself.
					mMapGoOnNaviLayout = (FrameLayout) textView.getParent();
				}
				
				if (field[j].getName().equals("navi_back")) {
					field[j].setAccessible(true);
					mMapBackImageView = (ImageView) field[j].get(mAmapAMapNaviView);
				}
			}
			
			//get view
			ViewGroup mapViewGroup = (ViewGroup) mAmapAMapNaviView.getChildAt(0);
			// Relies on the view's child order: the first child's second child holds the route
			// scan view at index 0.
			ViewGroup routeViewGroup = (ViewGroup) mapViewGroup.getChildAt(1);
			routeViewGroup.getChildAt(0).setVisibility(View.GONE);//drop route scan view
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Hidden even when reflection fails, so the continue-navigation shortcut is not shown.
		mLocationLayout.setVisibility(View.GONE);
	}
	
	private CapsaPoiItem getData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// Returns null when the intent, its extras or the key is missing, or when the stored
			// value is not a CapsaPoiItem; init treats null as a reason to finish.
			if (bundle != null && bundle.containsKey("navigation_detail_item")) {
				try {
					return (CapsaPoiItem) bundle.getSerializable("navigation_detail_item");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	@Override
	public void onNaviCancel() {
		// Cancelling from the library view closes the screen.
		finish();
	}
	
	@Override
	public void onNaviSetting() {
	}

	@Override
	public void onNaviMapMode(int arg0) {
	}

	@Override
	public void onNaviTurnClick() {
	}

	@Override
	public void onNextRoadClick() {
	}

	@Override
	public void onScanViewButtonClick() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Forwarding lets the navi view save its own map state.
		mAmapAMapNaviView.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		mAmapAMapNaviView.onResume();
		// The listener is attached and navigation resumed while the screen is visible; onPause
		// undoes both.
		AMapNavi.getInstance(this).setAMapNaviListener(getAMapNaviListener());
		AMapNavi.getInstance(this).resumeNavi();
	}

	@Override
	public void onPause() {
		super.onPause();
		mAmapAMapNaviView.onPause();
		// Removal works because getAMapNaviListener returns the same cached instance that onResume
		// registered.
		AMapNavi.getInstance(this).removeAMapNaviListener(getAMapNaviListener());
		AMapNavi.getInstance(this).pauseNavi();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mAmapAMapNaviView.onDestroy();
		// A finish dialog that is still showing is dismissed so it does not outlive the activity
		// window.
		try {
			if (mAlertDialog != null && mAlertDialog.isShowing()) {
				mAlertDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private AMapNaviListener getAMapNaviListener() {
		// Built lazily once and reused; a fresh instance per call would break the removal in
		// onPause.
		if (mAmapNaviListener == null) {
			mAmapNaviListener = new AMapNaviListener() {
				
				@Override
				public void onTrafficStatusUpdate() {
				}
				
				@Override
				public void onStartNavi(int arg0) {
				}
				
				@Override
				public void onReCalculateRouteForYaw() {
				}
				
				@Override
				public void onReCalculateRouteForTrafficJam() {
				}
				
				@Override
				public void onLocationChange(AMapNaviLocation arg0) {
					// Only non-null fixes replace the position; otherwise the last one, initially
					// the route start, is kept.
					if (arg0 != null && arg0.getCoord() != null) {
						mMyNaviLatLng = arg0.getCoord();
					}
				}
				
				@Override
				public void onInitNaviSuccess() {
				}
				
				@Override
				public void onInitNaviFailure() {
				}
				
				@Override
				public void onGetNavigationText(int arg0, String arg1) {
				}
				
				@Override
				public void onEndEmulatorNavi() {
				}
				
				@Override
				public void onCalculateRouteSuccess() {
				}
				
				@Override
				public void onCalculateRouteFailure(int arg0) {
				}
				
				@Override
				public void onArrivedWayPoint(int arg0) {
				}
				
				@Override
				public void onArriveDestination() {
					// Remaining time and distance drop to 0 on arrival.
					updateWalkInfo(0.0, 0.0);
					// The check stops repeated arrival callbacks from stacking dialogs.
					if (mAlertDialog == null || !mAlertDialog.isShowing()) {
						final DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								finish();
							}
						};
						mAlertDialog = CapsaUtils
								.getNavigationFinishAlertDialog(
										CapsaWalkNavigationActivity.this,
										positiveButtonClickListener);
						// Posted through runOnUiThread, which shows the dialog directly if already
						// on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mAlertDialog.show();
							}
						});
					}
				}
				
				@Override
				public void onGpsOpenStatus(boolean arg0) {
				}
				
				@Override
				public void onNaviInfoUpdated(AMapNaviInfo info) {
					// Each navigation update feeds the library's remaining time and distance into
					// the shared summary.
					updateWalkInfo(info.getPathRemainTime(), info.getPathRemainDistance());
				}
			};
		}
		return mAmapNaviListener;
	}
	
	private void updateWalkInfo(double remainTime, double remainDistance) {
		// Converts the navigation coordinate to the 2D map LatLng that CapsaWalkInfoItem uses for
		// its nearest-step search.
		LatLng myLatLng = new LatLng(mMyNaviLatLng.getLatitude(), mMyNaviLatLng.getLongitude());
		mWalkInfoItem.updateRemainderInfo(myLatLng, mAMapNaviPath.getAllTime(), mAMapNaviPath.getAllLength(), remainTime, remainDistance);
		// Writes the summary back to the application object so other readers of it get current
		// figures.
		CommonApplication.getInstance().setWalkInfoItem(mWalkInfoItem);
	}
	
	private void zoomOut() {
		if (mMapZoomOutButton != null) {
			mMapZoomOutButton.performClick();
		}
	}
	
	private void zoomIn() {
		if (mMapZoomInButton != null) {
			mMapZoomInButton.performClick();
		}
	}
	
	private void goOnNavi() {
		if (mMapGoOnNaviLayout != null) {
			mMapGoOnNaviLayout.performClick();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// super.onClick runs first for every view; ids not listed here do nothing more.
		switch (v.getId()) {
		case R.id.navigation_walk_location_layout:
			goOnNavi();
			break;
		case R.id.navigation_walk_zoomin_layout:
			zoomIn();
			break;
		case R.id.navigation_walk_zoomout_layout:
			zoomOut();
			break;

		case R.id.navigation_walk_bottom_route_textview:
			// The bottom route text opens the walk detail screen.
			CapsaUtils.startWalkDetailActivity(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Both back paths simply finish the activity.
		finish();
	}

	@Override
	public void onActionBarBackPressed() {
		onBackPressed();
	}
	
}
