/*
 * Runs the main map screen of the navigation activity. It inflates the map layout, wires the
 * buttons to handlers, and reacts to CapsaMap callbacks for location fixes, reverse geocoding,
 * zoom changes, POI picks and walk routes. A stack of Status values records the screen mode:
 * showNewStatus pushes a mode, canBack pops it, and updateUI redraws the buttons, bottom bar and
 * title for the mode on top. Three CapsaPoiItem fields carry the data: mMyItem is the location
 * shown as the user's own, mMyCurrentItem is the latest fix, and mSearchItem is the picked place
 * or the car. Requests to TspService report back through TspCallback, and their results are
 * mirrored in the local database through DBManager.
 */
package com.lanvevik.mrn.ui.navigation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.WalkPath;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.tsp.data.TspCarLocationItem;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.apache.http.message.BasicHeader;

/**
 * Map taps and CapsaMap results come back to this object through the implemented interfaces. init
 * must run before any other method, because it creates every view and the CapsaMap instance.
 */
public class CapsaNavigationView extends CapsaNavigationBaseView implements
		View.OnClickListener, ICapsaMapCallback ,AMap.OnMapClickListener{

	/**
	 * Upper limit on favorites per user. setFavoriteState checks it against the local database
	 * count before it sends a new favorite to the server.
	 */
	private final int POI_MAX_COUNT = 500;
	private final String TAG = "CAPSA_NAVIGATION";
	
	View mView;
	private MapView mMapView;
	private CapsaMap mCapsaMap;
	/**
	 * Screen-mode history with the current mode on top. canBack never pops the last entry; when
	 * only one is left it destroys the map instead.
	 */
	private Stack<Status> mStatusStack = new Stack<Status>();

	private LinearLayout mRightTopLayout;
	private RelativeLayout mZoomInButton, mZoomOutButton;
	private RelativeLayout mSearchButton, mFavoriteButton, mFindCarButton,
			mLocationButton;

	// bottom
	private LinearLayout mPositionLayout;
	private TextView mAddressTextView, mNameTextView;
	private LinearLayout mFlagLayout;
	private Button mSendToCarImageView, mWalkImageView, mFavoriteImageView;

	// navigation
	CapsaPoiItem mMyItem = new CapsaPoiItem();//我的位置
	/**
	 * Each onMyLocationChanged fix replaces this, and location() copies it into mMyItem when the
	 * location button is pressed.
	 */
	CapsaPoiItem mMyCurrentItem = new CapsaPoiItem();//我的当前位置
	/**
	 * Starts as an empty item, so isEmpty checks work before any place has been picked.
	 */
	CapsaPoiItem mSearchItem = new CapsaPoiItem();// 反向搜索的选中位置

	// service
	private TspUserInfoItem mInfoItem;
	private DBManager mDbManager;

	/**
	 * Title string resource for the action bar, or -1 until updateUI picks one. onResume only
	 * resets the title when a value is set.
	 */
	private int mActionBarTitleId = -1;

	public MapView getMapView() {
		return mMapView;
	}

	public CapsaNavigationView(CapsaNavigationActivity activity) {
		super(activity);
	}

	/**
	 * 初始化界面
	 */
	@Override
	public void init() {

		mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_navigation, null);

		mMapView = (MapView) mView.findViewById(R.id.navigation_mapview);
		// CapsaMap gets this object as its callback, so its results arrive in the on... methods of
		// this class.
		mCapsaMap = new CapsaMap(getActivity(), mMapView.getMap(), this);
		mCapsaMap.setUpMap();
		// Map taps go to onMapClick, which only acts in NORMAL mode.
		mMapView.getMap().setOnMapClickListener(this);

		mSearchButton = (RelativeLayout) mView
				.findViewById(R.id.navigation_search);
		mFavoriteButton = (RelativeLayout) mView
				.findViewById(R.id.navigation_favorite);
		mFindCarButton = (RelativeLayout) mView
				.findViewById(R.id.navigation_find_car);
		mLocationButton = (RelativeLayout) mView
				.findViewById(R.id.navigation_location);

		mSearchButton.setOnClickListener(this);
		mFavoriteButton.setOnClickListener(this);
		mFindCarButton.setOnClickListener(this);
		mLocationButton.setOnClickListener(this);

		mRightTopLayout = (LinearLayout) mView
				.findViewById(R.id.navigation_button_layout);

		mZoomInButton = (RelativeLayout) mView
				.findViewById(R.id.navigation_zoom_in);
		mZoomOutButton = (RelativeLayout) mView
				.findViewById(R.id.navigation_zoom_out);

		mZoomInButton.setOnClickListener(this);
		mZoomOutButton.setOnClickListener(this);

		mPositionLayout = (LinearLayout) mView
				.findViewById(R.id.navigation_bottom_layout);
		mAddressTextView = (TextView) mView
				.findViewById(R.id.navigation_address_textview);
		mNameTextView = (TextView) mView
				.findViewById(R.id.navigation_name_textview);

		mPositionLayout.setOnClickListener(this);

		mFlagLayout = (LinearLayout) mView
				.findViewById(R.id.bottom_flag_layout);
		mSendToCarImageView = (Button) mView
				.findViewById(R.id.navigation_bottom_flag_send_to_car);
		mWalkImageView = (Button) mView
				.findViewById(R.id.navigation_bottom_flag_walk);
		mFavoriteImageView = (Button) mView
				.findViewById(R.id.navigation_bottom_flag_favorite);

		mSendToCarImageView.setOnClickListener(this);
		mWalkImageView.setOnClickListener(this);
		mFavoriteImageView.setOnClickListener(this);
		
		mDbManager = DBManager.getInstance();

		// Read once here. Its id is the key for saving and loading the last known location.
		mInfoItem = CommonApplication.getInstance()
				.getTspUserInfoItem();
		
    	// The find-car button is hidden when the application's disModels collection contains this
    	// code.
    	if(CommonApplication.getInstance().disModels.contains("0x0304"))
		{
			mFindCarButton.setVisibility(View.GONE);
		}
	}

    private boolean showLastPosition() {
		// Falls back to the location stored in the database only when mMyItem has no info. It
		// returns true only if a stored location was found and shown, so the caller can show a
		// locating-failure toast otherwise. mMyItem is overwritten with the query result even when
		// that result is null or empty.
		if (mMyItem==null||!mMyItem.hasInfo()) {
			mMyItem = mDbManager.qryUserLoc(mInfoItem.getId());
			if (mMyItem!=null&&mMyItem.hasInfo()) {
				showSearchItem(mMyItem);
				getActivity().showToast(
						R.string.navigation_show_last_position);
				return true;
			} 
		}
    	return false;
	}

	/**
	 * 显示新的状态界面
	 * 
	 * @param status
	 */
	public void showNewStatus(Status status) {

		// A status equal to the one on top is not pushed again, so repeating the same mode adds no
		// back step, but the UI is still refreshed. Entering NORMAL also simulates a tap on the
		// location button.
		if (mStatusStack != null && !mStatusStack.isEmpty()) {
			if (!status.equals(mStatusStack.peek())) {
				mStatusStack.push(status);
			}
		} else if (mStatusStack.isEmpty()) {
			mStatusStack.push(status);
		}
		updateUI(status);
		// performClick goes through onClick, so location() runs with its network check and may
		// start a new location search.
		if (getCurrentStatus()==Status.NORMAL) {
			//定位到当前位置
			mLocationButton.performClick();
		}
	}

	private void updateUI(Status status) {

		// 是否显示右上角的地图按钮
		boolean isShowRightButtonLayout = true;
		// 是否显示底部条的出发到walk
		boolean isShowFlagLayout = true;
		// 是否显示地址信息
		boolean isPositionLayout = false;
		// The bottom address bar starts visible unless both mMyItem (null or empty) and
		// mSearchItem are empty.
		if (!((mMyItem == null || mMyItem.isEmpty()) && mSearchItem.isEmpty())) {
			isPositionLayout = true;
		}
		// send to car是否可用
		boolean isSendToCarEnabled = true;
		// walk navigation是否能用
		boolean isWalkNavigationEnabled = true;

		// Each mode sets the flags, the title and which item is drawn. An unknown status only logs
		// and returns before any view is touched. POSITION_VIEW_CAR falls through into
		// POSITION_VIEW, so both hide the right-top buttons, clear the map and show mSearchItem,
		// and the car mode also turns off send to car. NAVIGATION leaves the map as it is and
		// hides the address bar.
		switch (status) {
		case NORMAL:
			isWalkNavigationEnabled = false;
			mActionBarTitleId = R.string.navigation;
			mCapsaMap.clearMap();
			showSearchItem(mMyItem);
			break;
		case NAVIGATION:
			isPositionLayout = false;
			mActionBarTitleId = R.string.navigation;
			break;
		case POSITION_VIEW_CAR:
			isSendToCarEnabled = false;
		case POSITION_VIEW:
			isShowRightButtonLayout = false;
			mActionBarTitleId = R.string.navigation_map_view;
			mCapsaMap.clearMap();
			showSearchItem(mSearchItem);
			break;
		default:
			CapsaTool.Loge(TAG, "error status:" + status);
			return;
		}

		// The disabled state gets its own background resource, in addition to setEnabled below.
		if (isSendToCarEnabled) {
			mSendToCarImageView.setBackgroundResource(R.drawable.navi_to_car_selector);
		} else {
			mSendToCarImageView.setBackgroundResource(R.drawable.icon_navi_to_car_select);
		}
		
		mSendToCarImageView.setEnabled(isSendToCarEnabled);

		// Walking stays disabled in NORMAL. The walk button's enabled state then picks which item
		// the star shows: mSearchItem when enabled, mMyItem when disabled. onResume, send2Car and
		// setFavoriteState use the same rule.
		mWalkImageView.setEnabled(isWalkNavigationEnabled);

		//设置strar状态
		CapsaPoiItem item = mWalkImageView.isEnabled()?mSearchItem:mMyItem;
		mFavoriteImageView.setBackgroundResource(item != null && item.isFavorite()?R.drawable.icon_navi_fav_star_ed:R.drawable.icon_navi_fav_star);
		
		mRightTopLayout.setVisibility(isShowRightButtonLayout ? View.VISIBLE
				: View.GONE);
		// INVISIBLE, unlike GONE, keeps the bar's space in the layout.
		mPositionLayout.setVisibility(isPositionLayout ? View.VISIBLE
				: View.INVISIBLE);
		mFlagLayout
				.setVisibility(isShowFlagLayout ? View.VISIBLE : View.GONE);
		// The toolbar is registered as the support action bar again before the title is set.
		if (mActionBarTitleId!=-1) {
			getActivity().setSupportActionBar(getActivity().getActionBarToolbar());
			getActivity().setActionBarTitle(mActionBarTitleId);
		}
	}

	/**
	 * 用于设置放大和缩小按钮状态
	 * 
	 * @param zoomIn
	 *            是否显示放大
	 * @param zoomOut
	 *            是否显示缩小
	 */
	private void setZoomButtonStatus(boolean zoomIn, boolean zoomOut) {
		mZoomInButton.setEnabled(zoomIn);
		mZoomOutButton.setEnabled(zoomOut);
	}

	/**
	 * 更新状态条显示
	 */
	void showSearchItem(CapsaPoiItem item) {
		// Items without info hide the bar but keep the old text and markers. An identity check
		// against mMyItem picks the marker: the user's own location gets the my-mark and disables
		// walking, and any other item gets a search marker and enables walking. setFavoriteIcon
		// also queries the database and overwrites the item's favorite flag.
		if (item!=null&&item.hasInfo()) {
			mPositionLayout.setVisibility(View.VISIBLE);
			mAddressTextView.setText(item.getAddress());
			mNameTextView.setText(item.getName());
			setFavoriteIcon(item);
			
			if (item==mMyItem) {
				mCapsaMap.drawMyMark(item);
				mWalkImageView.setEnabled(false);
			}else {
				mCapsaMap.drawSearchMarker(item);
				mWalkImageView.setEnabled(true);
			}
			
		} else {
			mPositionLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Clears only the two text views; the item fields and map markers stay as they were.
	 */
	void resetSearchItem() {
		mAddressTextView.setText("");
		mNameTextView.setText("");
	}

	private CapsaPoiItem getPoiItem(AMapLocation aMapLocation) {
		CapsaPoiItem item = null;
		// Returns null for a missing location or for coordinates that are both exactly 0. For
		// example, lat 0 with lon 116.4 still builds an item, because only the case where both are
		// zero is rejected. The street goes into the name field.
		if (aMapLocation == null) {
			return item;
		}
		double lat = aMapLocation.getLatitude();
		double lon = aMapLocation.getLongitude();
		if (lat != 0 || lon != 0) {
			item = new CapsaPoiItem();
			item.setAddress(aMapLocation.getAddress());
			item.setCity(aMapLocation.getCity());
			item.setName(aMapLocation.getStreet());
			item.setFavorite(false);
			item.setLatitude(lat);
			item.setLongitude(lon);
		}
		return item;
	}
	
	/**
	 * Path from the last route query that reported isStart true. onRouteFindEnd reads it to build
	 * the walk-navigation data.
	 */
	private WalkPath mWalkPath;
	private CapsaWalkInfoItem mWalkInfoItem;
	@Override
	public void onRouteFindEnd(boolean isSuccess) {
		// The walk-navigation activity starts only when a path exists and both endpoints hold
		// data. The walk info goes through CommonApplication, and the destination goes in the
		// intent under navigation_detail_item. In every case a NAVIGATION mode is then left
		// through the activity's onActionBarBackPressed.
		if (isSuccess && mWalkPath!=null&&mMyItem!=null&&!mMyItem.isEmpty()&&mSearchItem!=null&&!mSearchItem.isEmpty()) {
			LatLng start = new LatLng(mMyItem.getLatitude(), mMyItem.getLongitude());
			String destination = mSearchItem.getName();
			mWalkInfoItem = new CapsaWalkInfoItem(start,destination,mWalkPath);
			CommonApplication.getInstance().setWalkInfoItem(mWalkInfoItem);
			Intent intent = new Intent(getActivity(),
					CapsaWalkNavigationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("navigation_detail_item", mSearchItem);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}
		if (getCurrentStatus() == Status.NAVIGATION) {
			getActivity().onActionBarBackPressed();
		}
	}

	/**
	 * 重新地理位置的回调
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeAddress address) {
		// The current mode decides which item the address belongs to. In POSITION_VIEW_CAR it is
		// the car in mSearchItem, because findCar pushes that mode before asking for the address.
		// Otherwise it goes to mMyItem, which is then shown and saved as the last known location.
		if (getCurrentStatus() == Status.POSITION_VIEW_CAR) {
			updateSearchItem(address);
			showSearchItem(mSearchItem);
			getActivity().showToast(
					R.string.navigation_get_car_location_ok);
		}else {
			updateMyItem(address);
			showSearchItem(mMyItem);
			saveMyLocation();//更新位置信息
		}
	}

	/**
	 * 步行路线查询结束
	 */
	@Override
	public void onRouteQueryEnd(boolean isStart, WalkPath walkPath) {
		// When isStart is true the path is kept and both endpoints go to CapsaMap.walkNavigation.
		// When it is false in NAVIGATION, the whole activity is finished.
		if (isStart){
			mWalkPath = walkPath;
			walkNavigation(); 
		}else if (getCurrentStatus() == Status.NAVIGATION ) {
			getActivity().finish();
		}
	}

	/**
	 * 改变当前缩放等级
	 */
	@Override
	public void onZoomChanged(boolean isMinZoom, boolean isMaxZoom) {
		// The flags are inverted: at maximum zoom the zoom-in button is disabled, at minimum zoom
		// the zoom-out button. For example, isMinZoom true and isMaxZoom false turns zoom-in on
		// and zoom-out off.
		setZoomButtonStatus(!isMaxZoom, !isMinZoom);
	}

	/**
	 * 当前位置结束
	 * @param aMapLocation 结果为空的时候代表失败
	 */
	@Override
	public void onMyLocationFoundEnd(AMapLocation aMapLocation) {
		// In NORMAL, a fix with no city is drawn first and then sent for reverse geocoding, whose
		// result arrives in onRegeocodeSearched. A fix that already has a city is shown and saved
		// at once, and becomes mMyCurrentItem too. A failed fix tries the stored location before
		// the failure toast.
		if (getCurrentStatus() == Status.NORMAL) {
			mMyItem = getPoiItem(aMapLocation);
			if (aMapLocation!=null&&mMyItem!=null) {
				if (TextUtils.isEmpty(mMyItem.getCity())) {
					mCapsaMap.drawMyMark(mMyItem);//绘制图标
					mCapsaMap.getRegeocodeAddress(mMyItem);//开启反解
				}else {
					mMyCurrentItem = mMyItem;
					showSearchItem(mMyItem);
					saveMyLocation();
				}
			}else if(!showLastPosition()){
				getActivity().showToast(R.string.navigation_locating_fail);
			}
		} else if(getCurrentStatus()==Status.NAVIGATION){
			// In NAVIGATION the new fix becomes the route start, and searchRouteResult runs again
			// once a destination exists. This closes the loop in which searchRouteResult asks for
			// a location when an endpoint is empty.
			mMyItem = getPoiItem(aMapLocation);
			if (mMyItem!=null&&mMyItem.hasInfo()&&!mSearchItem.isEmpty()) {
				searchRouteResult();
			}else {
				getActivity().showToast(R.string.navigation_locating_fail);
			}
		}
	}
	
	@Override
	public void onMyLocationChanged(AMapLocation mAMapLocation) {
		// Only records the moving position; nothing is redrawn until location() copies it into
		// mMyItem. A null update keeps the previous value.
		if (mAMapLocation!=null) {
			mMyCurrentItem = getPoiItem(mAMapLocation);
		}
	}
	@Override
	public View getView() {
		return mView;
	}

	@Override
	public boolean canBack() {
		// Returns true when the caller may leave this view. With one or no mode on the stack, the
		// map is destroyed and true is returned. Otherwise the top mode is popped, the previous
		// one is redrawn and false is returned. For example, [NORMAL, POSITION_VIEW] pops back to
		// NORMAL; a second call destroys the map. The redraw uses updateUI, not showNewStatus, so
		// going back to NORMAL does not run location() again.
		boolean isDestroy = false;

		if (mStatusStack.size() <= 1) {
			mCapsaMap.destroy();
			isDestroy = true;
		} else {
			mStatusStack.pop();
			updateUI(mStatusStack.peek());
		}
		return isDestroy;
	}

	/**
	 * 重新返回时触发事件
	 */
	@Override
	public void onResume() {
		if (mActionBarTitleId!=-1) {
			getActivity().getActionBarToolbar();
			getActivity().setActionBarTitle(mActionBarTitleId);
		}
		// The star is read again from the database, for the same item that updateUI's walk-button
		// rule picks.
		CapsaPoiItem item = mWalkImageView.isEnabled()?mSearchItem:mMyItem;
		if (item != null) {
			setFavoriteIcon(item);
		}
	}

	private void startSearch() {
		// Search needs a network and a city from mMyItem, because the search view is built for
		// that city. A location that has not yet been reverse geocoded blocks the search.
		if (!CommonUtil.isNetworkAvailable(getActivity())) {
			getActivity().showToast(R.string.navigation_no_network);
		} else if (mMyItem==null||TextUtils.isEmpty(mMyItem.getCity())) {
			getActivity().showToast(R.string.navigation_no_my_location);
		} else {
			CapsaNavigationSearchView searchView = new CapsaNavigationSearchView(
					getActivity(), mMyItem.getCity());
			searchView.init();
			getActivity().showNewView(searchView);
		}
	}

	private void viewFavorite() {
		// Uses the same network and city checks as startSearch, although the favorite view is not
		// given the city.
		if (!CommonUtil.isNetworkAvailable(getActivity())) {
			getActivity().showToast(R.string.navigation_no_network);
		} else if (mMyItem==null||TextUtils.isEmpty(mMyItem.getCity())) {
			getActivity().showToast(R.string.navigation_no_my_location);
		} else {
			CapsaNavigationFavoriteView favoriteView = new CapsaNavigationFavoriteView(
					getActivity());
			favoriteView.init();
			getActivity().showNewView(favoriteView);
		}
	}

	private void findCar() {
		CapsaTool.Logd(TAG, "findCar...");
		// The request needs the stored user info for the VIN and the accessToken header. Without
		// user info only the error toast appears.
		TspUserInfoItem item = CommonApplication.getInstance()
				.getTspUserInfoItem();
		if (item != null) {
			String vin = item.getVin();
			String accessToken = item.getAccessToken();
			TspService tspService = TspService.getInstance(getActivity());
			tspService.getCarLocation(vin, new BasicHeader("accessToken",
					accessToken), new TspCallback() {
				@Override
				public void onTspSuccess(TspItem item) {
					// The result is cast without a check, so getCarLocation must deliver a
					// TspCarLocationItem.
					TspCarLocationItem carLocationItem = (TspCarLocationItem) item;
					CapsaTool.Logd(TAG,
							"findCar getVhlLatitude:"
									+ carLocationItem.getVhlLatitude());
					CapsaTool.Logd(TAG,
							"findCar getVhlLontitude:"
									+ carLocationItem.getVhlLontitude());
					CapsaTool.Logd(TAG,
							"findCar getVin:" + carLocationItem.getVin());
					String lat = carLocationItem.getVhlLatitude();
					String lon = carLocationItem.getVhlLontitude();
					// Both coordinates must be present and numeric; otherwise the no-car-location
					// toast shows and the previous search item stays. The order matters: the
					// coordinates are set first, then POSITION_VIEW_CAR is pushed, and only then
					// is reverse geocoding started. That way onRegeocodeSearched sees the car
					// status and fills the name and address into mSearchItem.
					if (lat != null && lon != null) {
						CapsaPoiItem carItem = new CapsaPoiItem();
						try {
							carItem.setLatitude(Double.valueOf(lat));
							carItem.setLongitude(Double.valueOf(lon));
						} catch (NumberFormatException e) {
							getActivity().showToast(
									R.string.navigation_no_car_location);
							return;
						}
						mSearchItem = carItem;
						showNewStatus(Status.POSITION_VIEW_CAR);
						mCapsaMap.getRegeocodeAddress(mSearchItem);
					} else {
						getActivity().showToast(
								R.string.navigation_no_car_location);
					}
				}

				@Override
				public void onTspFail(int errorCode, String errorMessage) {
					CapsaTool.Logd(TAG, "get car location error");
					getActivity().showToast(
							R.string.navigation_get_car_location_error);
				}
			});
		} else {
			getActivity().showToast(
					R.string.navigation_get_car_location_error);
		}
	}

	private void location() {
		// Works in three steps, by how much the latest fix holds. No coordinates starts a location
		// search, answered in onMyLocationFoundEnd. Coordinates without an address start reverse
		// geocoding, answered in onRegeocodeSearched. A complete item is shown and saved at once.
		// After the assignment, mMyItem and mMyCurrentItem refer to the same object.
		if (!CommonUtil.isNetworkAvailable(getActivity())) {
			getActivity().showToast(R.string.navigation_no_network);
		} else {
			//得到移动的位置
			mMyItem = mMyCurrentItem;
			// With no fix yet, an empty item sends the next branch into a location search;
			// mMyCurrentItem stays null.
			if (mMyItem==null) {
				mMyItem = new CapsaPoiItem();
			}
			if (mMyItem!=null&&mMyItem.isEmpty()) {
				mCapsaMap.findMyLocation();
			}else if (mMyItem!=null&&TextUtils.isEmpty(mMyItem.getAddress())) {
				mCapsaMap.getRegeocodeAddress(mMyItem);
			}else{
				showSearchItem(mMyItem);
				saveMyLocation();
			}
		}
	}
	
	/**
	 * 获取位置信息并且保存
	 */
	private void saveMyLocation() {
		//保存位置信息
		mDbManager.saveUserLoc(mInfoItem.getId(), mMyItem);
	}

	public void send2Car() {
		TspUserInfoItem item = CommonApplication.getInstance()
				.getTspUserInfoItem();
		if (item != null) {
			// The target is picked by the walk-button state: the searched place when walking is
			// enabled, the user's own location otherwise. This local variable hides the field of
			// the same name.
			CapsaPoiItem mSearchItem = mWalkImageView.isEnabled()?this.mSearchItem:mMyItem;
			String vin = item.getVin();
			String tel = item.getMobileNumber();
			String poiName = mSearchItem.getName();
			String accessToken = item.getAccessToken();
			double lontitude = mSearchItem.getLongitude();
			double latitude = mSearchItem.getLatitude();
			TspService tspService = TspService.getInstance(getActivity());
			// Sends the place name and coordinates with the VIN, the mobile number and the
			// accessToken header. Only a toast reports the outcome; no local state changes.
			tspService.send2Car(vin, poiName, lontitude, latitude, tel,
					new BasicHeader("accessToken", accessToken),
					new TspCallback() {
						@Override
						public void onTspSuccess(TspItem item) {
							getActivity().showToast(
									R.string.navigation_send2car_ok);
						}

						@Override
						public void onTspFail(int errorCode, String errorMessage) {
							CapsaTool.Logd(TAG, "navigation_send2car_fail");
							getActivity().showToast(
									R.string.navigation_send2car_error);
						}
					});
		} else {
			getActivity().showToast(R.string.navigation_send2car_error);
		}
	}

	/**
	 * Screen modes kept on mStatusStack. updateUI handles POSITION_VIEW_CAR as POSITION_VIEW plus
	 * a disabled send-to-car button.
	 */
	enum Status {
		NORMAL, NAVIGATION, POSITION_VIEW, POSITION_VIEW_CAR
	}

	public Status getCurrentStatus() {
		// Null until the first mode is pushed.
		return mStatusStack.isEmpty() ? null : mStatusStack.peek();
	}

	private void updateMyItem(RegeocodeAddress address) {
		// Writes the reverse-geocoded text into the existing mMyItem, with the district as its
		// name. It then shares the object with mMyCurrentItem, so a later location press finds the
		// address and skips geocoding.
		if (mMyItem!=null&&!mMyItem.isEmpty()) {
			mMyItem.setAddress(address.getFormatAddress());
			mMyItem.setCity(address.getCity());
			mMyItem.setName(address.getDistrict());
			//默认为非收藏状态
			mMyItem.setFavorite(false);
			
			CapsaTool.Logd(TAG,"updateMyItem");
			CapsaTool.Logd(TAG,mMyItem.toString());
			mMyCurrentItem = mMyItem;
		}else {
			CapsaTool.Loge(TAG,"updateMyItem fail,mMyItem is empty");
		}
	}

	private void updateSearchItem(RegeocodeAddress address) {
		// The name is the district when there is one, else the formatted address. For example, a
		// result with an empty district gets the full formatted address as both name and address.
		if (!mSearchItem.isEmpty()) {
			mSearchItem.setAddress(address.getFormatAddress());
			mSearchItem.setCity(address.getCity());
			// 无法获取的时候使用格式化地址
			if (TextUtils.isEmpty(address.getDistrict())) {
				mSearchItem.setName(address.getFormatAddress());
			} else {
				mSearchItem.setName(address.getDistrict());
			}
			mSearchItem.setFavorite(false);
		}else {
			CapsaTool.Loge(TAG,"updateSearchItem fail,mSearchItem is empty");
		}
	}
	
	/**
	 * 根据当前数据控件设置收藏状态
	 * 
	 * @param item
	 *            地址信息
	 */
	private void setFavoriteIcon(CapsaPoiItem item) {
		
		// Favorite state is matched in the database by user id, name and address, not by
		// coordinates. A match stores the id on the item so deleteFavorite can send it later. The
		// item's flag is overwritten in both cases.
		String fid = mDbManager.qryFavoriteId(CommonApplication.getInstance()
				.getTspUserInfoItem().getId(), item.getName(),
				item.getAddress());
		if (!TextUtils.isEmpty(fid)) {
			item.setFavoriteId(fid);
			item.setFavorite(true);
			mFavoriteImageView
					.setBackgroundResource(R.drawable.icon_navi_fav_star_ed);
		} else {
			item.setFavorite(false);
			mFavoriteImageView
					.setBackgroundResource(R.drawable.icon_navi_fav_star);
		}
	}

	public void searchRouteResult() {
		// Both endpoints must hold data. The distance is only logged; getDistance takes longitude
		// before latitude for each point, while LatLonPoint takes latitude first. The route
		// arrives later through onRouteQueryEnd. If an endpoint is missing, NAVIGATION starts a
		// location search that comes back here through onMyLocationFoundEnd; other modes show the
		// cannot-walk toast.
		if (mMyItem!=null&&mSearchItem!=null&&!mMyItem.isEmpty()&&!mSearchItem.isEmpty()) {
			LatLonPoint start =  new LatLonPoint( 
					mMyItem.getLatitude(),
					mMyItem.getLongitude());  
			LatLonPoint end =  new LatLonPoint( mSearchItem.getLatitude(), mSearchItem.getLongitude());  
			
			double dis = CapsaMapUtils.getDistance(
					mMyItem.getLongitude(),
					mMyItem.getLatitude(),
					mSearchItem.getLongitude(),
					mSearchItem.getLatitude());
			CapsaTool.Logd(TAG, "distance = "+dis);
			
			mCapsaMap.calculateWalkRouteAsyn(start,
					end);  

		}else {
			if (getCurrentStatus()==Status.NAVIGATION) {
				mCapsaMap.findMyLocation();
			}else {
				getActivity().showToast(R.string.navigation_cannot_walk);
			}
		}

	}

	private void walkNavigation() {
		// Reads the current fields, so they must still hold the endpoints used for the route
		// query.
		mCapsaMap.walkNavigation(getActivity(), mMyItem, mSearchItem);
	}

	private void setFavoriteState() {
		
		CapsaTool.Logd(TAG, "setFavoriteState start...");
		// Toggles the favorite for the item picked by the walk-button state. A favorite is deleted
		// through its stored id. Any other item is added unless the user already has POI_MAX_COUNT
		// or more in the database; for example, 500 stored favorites block the add.
		CapsaPoiItem item = mWalkImageView.isEnabled()?mSearchItem:mMyItem;
		if (item!=null&&item.hasInfo()) {
			if (item.isFavorite()) {
				deleteFavorite(item);
			} else {
				int count = mDbManager.qryFavoritesCount(CommonApplication.getInstance()
						.getTspUserInfoItem().getId());
				CapsaTool.Logd(TAG, "setFavoriteState count = "+count);
				if (mDbManager.qryFavoritesCount(CommonApplication.getInstance()
						.getTspUserInfoItem().getId())>=POI_MAX_COUNT) {
					getActivity().showToast(R.string.navigation_add_favorite_fail_maxcount);
				}else {
					addFavorite(item);
				}
			}
		}else {
			CapsaTool.Loge(TAG, "setFavoriteState fail,item error");
		}

	}

	private void addFavorite(final CapsaPoiItem favoItem) {
		CapsaTool.Logd(TAG, "addFavorite start...");
		// The server adds the favorite first. Only on success is the item marked, given the
		// returned id and saved to the local database.
		final TspService tspService = TspService.getInstance(getActivity());
		final TspUserInfoItem infoItem = CommonApplication.getInstance()
				.getTspUserInfoItem();
		String accessToken = infoItem.getAccessToken();
		
		// Coordinates are sent as decimal strings made by String.valueOf.
		String lat = String.valueOf(favoItem.getLatitude());
		String lon =String.valueOf(favoItem.getLongitude());
		tspService.addFavorite(favoItem.getName(), lat, lon, favoItem.getAddress(),
				infoItem.getVin(), new BasicHeader("accessToken", accessToken),
				new TspCallback() {

					@Override
					public void onTspSuccess(TspItem item) {
						CapsaTool.Logd(TAG, "addFavorite success");
						getActivity().showToast(R.string.navigation_add_favorite_ok);
						final String id = item.getStrValue();
						// The item, star and database updates are posted with runOnUiThread, so
						// they run on the main thread.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								favoItem.setFavorite(true);
								favoItem.setFavoriteId(id);
								CapsaTool.Logd(TAG, "addFavorite id item.getStrValue()");
								mFavoriteImageView.setBackgroundResource(R.drawable.icon_navi_fav_star_ed);
								mDbManager.saveFavorite(infoItem.getId(), favoItem);
							}
						});
					}

					@Override
					public void onTspFail(int errorCode, String errorMessage) {
						CapsaTool.Loge(TAG, "addFavorite fail");
						getActivity().showToast(R.string.navigation_add_favorite_error);
					}
				});
	}

	private void deleteFavorite(final CapsaPoiItem favoItem) {
		// Uses the id set by setFavoriteIcon or addFavorite. On success the item's flag and id are
		// cleared on the main thread, and the local row is removed by the same id.
		String id = favoItem.getFavoriteId();
		CapsaTool.Logd(TAG, "deleteFavorite id = "+id);
		TspService tspService = TspService.getInstance(getActivity());
		final TspUserInfoItem infoItem = CommonApplication.getInstance()
				.getTspUserInfoItem();
		String accessToken = infoItem.getAccessToken();
		
		// A final copy so the inner Runnable can read the id.
		final String favoriteId = id;
		tspService.deleteFavorite(infoItem.getVin(), id,
				new BasicHeader("accessToken", accessToken),
				new TspCallback() {

					@Override
					public void onTspSuccess(TspItem item) {
						getActivity().showToast(
								R.string.navigation_delete_favorite_ok);
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								favoItem.setFavorite(false);
								favoItem.setFavoriteId("");
								mFavoriteImageView.setBackgroundResource(R.drawable.icon_navi_fav_star);
								mDbManager.removeFavorites(infoItem.getId(), favoriteId);
							}
						});
					}

					@Override
					public void onTspFail(int errorCode, String errorMessage) {
						getActivity().showToast(
								R.string.navigation_delete_favorite_fail);
					}
				});
	}

	@Override
	public void onGetPoiEnd(LatLng latLng,CapsaPoiItem item) {
		// The tap coordinates replace the POI's own. The marker goes where the user tapped, and
		// the name and address come from the chosen POI.
		if (item != null) {
			mSearchItem = item;
			mSearchItem.setLatitude(latLng.latitude);
			mSearchItem.setLongitude(latLng.longitude);
			showSearchItem(mSearchItem);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_search:
			startSearch();
			break;
		case R.id.navigation_favorite:
			viewFavorite();
			break;
		case R.id.navigation_find_car:
			// Three checks come before the request. Neither isTUser nor isRenew shows the
			// service-only toast. isTUser without isRenew opens the purchase dialog. A control
			// code of "1" shows the package toast. Only otherwise does findCar run.
			if (!CapsaUtils.isTUser(getActivity()) 
				&& !CapsaUtils.isRenew(getActivity())) {
			CapsaUtils.showToast(getActivity(), R.string.only_ds_connect_service);
			} else if(CapsaUtils.isTUser(getActivity()) 
				&& !CapsaUtils.isRenew(getActivity())) {
				showDialog();
			}else if("1".equalsIgnoreCase(CapsaUtils.getControlCode(getActivity()))){
				CapsaUtils.showToast(getActivity(), getActivity().getString(R.string.combo_can_not_buy_traffic_package));
			} else {
				findCar();
			}
			break;
		case R.id.navigation_location:
			location();
			break;
		case R.id.navigation_zoom_in:
			mCapsaMap.zoomIn();
			break;
		case R.id.navigation_zoom_out:
			mCapsaMap.zoomOut();
			break;
		case R.id.navigation_bottom_flag_send_to_car:
			// Same checks as for find car, ending in send2Car.
			if (!CapsaUtils.isTUser(getActivity()) 
				&& !CapsaUtils.isRenew(getActivity())) {
			CapsaUtils.showToast(getActivity(), R.string.only_ds_connect_service);
			} else if(CapsaUtils.isTUser(getActivity()) 
				&& !CapsaUtils.isRenew(getActivity())) {
				showDialog();
			}else if("1".equalsIgnoreCase(CapsaUtils.getControlCode(getActivity()))){
				CapsaUtils.showToast(getActivity(), getActivity().getString(R.string.combo_can_not_buy_traffic_package));
			} else {
				send2Car();
			}
			break;
		case R.id.navigation_bottom_flag_walk:
			searchRouteResult();
			break;
		case R.id.navigation_bottom_flag_favorite:
			setFavoriteState();
			break;
		default:
			break;
		}
	}
	
	


	@Override
	public void onMapClick(LatLng latLng) {
		// Only NORMAL mode reacts to taps. A POI search around the tapped point runs while a
		// progress dialog is shown.
		if (getCurrentStatus() == Status.NORMAL) {
	    	TspUtils.showProgressDialog(getActivity(), "");
			CapsaMapUtils.poiSearch(getActivity(), 
					CapsaMapConstants.AMAP_POI_SEARCH_TYPE,
					"", "", 
					5, 0, latLng.latitude, latLng.longitude, 20, 
					new PoiSearch.OnPoiSearchListener(){

				@Override
				public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
				}
				@Override
				public void onPoiSearched(PoiResult poiResult, int rCode) {
			    	// The dialog is closed before the result code is checked, so it also closes on
			    	// failure.
			    	TspUtils.closeProgressDialog();
					  
				    // Only result code 0 is used; any other code leaves the map as it is, with no
				    // message.
				    if (rCode == 0) {  
				        if (poiResult != null && poiResult.getQuery() != null) {
		                    List<PoiItem> poiList = poiResult.getPois();
		                    LinkedList<CapsaPoiItem> mResultItems = new LinkedList<CapsaPoiItem>();
		        			if (poiList!=null&&poiList.size()>0) {
								for (PoiItem item:poiList) {
									CapsaPoiItem resultItem = new CapsaPoiItem();
									resultItem.setName(item.getTitle());
									resultItem.setAddress(item.getSnippet());
									// Distance from the tapped point to each POI, with longitude
									// before latitude as getDistance expects.
									double distance = CapsaMapUtils.getDistance(
											latLng.longitude,
											latLng.latitude,
											item.getLatLonPoint().getLongitude(),
											item.getLatLonPoint().getLatitude());
									resultItem.setDistance(distance);
									resultItem.setLatitude(item.getLatLonPoint().getLatitude());
									resultItem.setLongitude(item.getLatLonPoint().getLongitude());
									mResultItems.add(resultItem);
								}
							}
		        			if (!mResultItems.isEmpty()) {
			        			// Collections.sort uses CapsaPoiItem's own ordering, and only the
			        			// first element after sorting is passed on.
			        			Collections.sort(mResultItems);
			        			onGetPoiEnd(latLng,mResultItems.get(0));
							}
				        }
				   } 
				}
				
			});
		}
	}
	
	private void showDialog() {
		Dialog dialog;
		View mConfirmDialog = getActivity().getLayoutInflater().inflate(R.layout.activity_capsa_is_renew_popup, null);
		int screenHeight = CapsaUtils.getScreenHeight(getActivity());
		int popupHeight = 0;
		// Popup height depends on the screen height: 1280 or less gives 350, and anything taller
		// gives 650. For example, a height of 1920 gives 650.
		if(screenHeight < 1281) {
			popupHeight = 350;
		} else {
			popupHeight = 650;
		}
		dialog = CommonUtil.showFullScreenDialog(getActivity(), mConfirmDialog, popupHeight, 0);
		dialog.setCanceledOnTouchOutside(true);
		// However the dialog is closed, the window's full opacity is restored through
		// backgroundAlpha.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				backgroundAlpha(1f);
			}
		});
		Button stillBuy = (Button) mConfirmDialog.findViewById(R.id.buy_still);
		Button cancelBuy = (Button) mConfirmDialog.findViewById(R.id.buy_cancel);

		stillBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// The dialog closes first, then the store opens with FLAG_ACTIVITY_CLEAR_TOP.
				CapsaUtils.startStoreActivity(getActivity(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		});
		
		cancelBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}
	
    private void backgroundAlpha(float bgAlpha)
    {
        // Changes the alpha of the whole activity window by writing its attributes back; 1f is
        // fully opaque.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; 
        getActivity().getWindow().setAttributes(lp);
    }
	
}
