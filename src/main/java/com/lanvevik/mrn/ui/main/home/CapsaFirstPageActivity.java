/*
 * Builds the home screen: an auto-scrolling banner, a paged grid of service shortcuts, and
 * message, data-traffic and key entries. It also loads inbox messages and saved favorites from the
 * TSP service while a progress dialog is shown. onCreate fills requestQueueUrl with one key per
 * request. Each inbox and favorites callback, on success or failure, removes its key and calls
 * loadComplete, which closes the dialog and starts the banner only once the map is empty. Several
 * shortcuts check the user's service status and then show a toast, a renewal dialog or the target
 * screen. A broadcast receiver sends the user to login on an invalid-token broadcast and refreshes
 * the unread-message marker on a read-message broadcast.
 */
package com.lanvevik.mrn.ui.main.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xinzh.MainActivity;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.tsp.data.TspFavoritesItem;
import com.lanvevik.mrn.tsp.data.TspInboxMessagesItem;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.tsp.jsondata.MessageEle;
import com.lanvevik.mrn.tsp.jsondata.VhlAtbInfo;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.common.CapsaViewPage;
import com.lanvevik.mrn.ui.main.CapsaServiceAdapter;
import com.lanvevik.mrn.ui.main.CapsaServiceItem;
import com.lanvevik.mrn.ui.navigation.CapsaPoiItem;
import com.lanvevik.mrn.ui.personal.VehicleManagerActivity;
import com.lanvevik.mrn.ui.view.AutoScrollViewPager;
import com.lanvevik.mrn.ui.widget.IconPageIndicator;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;
import com.lanvevik.mrn.util.DensityUtil;
import com.lanvevik.mrn.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * The activity is its own click listener; onClick handles only the personal-info entry.
 */
public class CapsaFirstPageActivity extends CapsaActivity implements
		OnClickListener {

	private static final String TAG = CapsaFirstPageActivity.class
			.getSimpleName();

	/**
	 * Holds the same simple class name as TAG and is sent as the "source" extra when the vehicle
	 * manager is opened.
	 */
	public static final String SOURCE = CapsaFirstPageActivity.class
			.getSimpleName();

	/**
	 * Key that getAtbInfo removes from requestQueueUrl when its call returns.
	 */
	public static final String VHLATBINFO = "getVhlAtbInfo";
	/**
	 * Broadcast actions; registerReceiver listens for TOKEN_INVALID and READ_MSG.
	 */
	public static final String TOKEN_INVALID = "com.lanvevik.mrn.ui.tokeninvalid";
	public static final String READ_MSG = "com.lanvevik.mrn.ui.msg.read";
	public static final String VEHICLE_INFO_UPDATE = "com.lanvevik.mrn.ui.vehicleinfo.update";
	/**
	 * Keys that requestQueueUrl holds for the two requests init sends.
	 */
	public static final String INBOXMESSAGES = "getInboxMessages";
	public static final String FAVORITEPOI = "getFavoritePOI";

	private IconPageIndicator mBannerIndicator;
	private AutoScrollViewPager mBannerViewPager;
	private CapsaHomeBannerPagerAdapter mPagerAdapter;

	/**
	 * Set once init has run, so a later call to the public init neither appends the service items
	 * again nor resends the requests.
	 */
	private boolean isInit = false;
	/**
	 * Shortcut entries in grid order, filled by setUpItems and split into pages of PAGE_ITEMS.
	 */
	private List<CapsaServiceItem> mItemList = new ArrayList<CapsaServiceItem>();
	private final int PAGE_ITEMS = 6;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	HomeReceiver receiver;

	/**
	 * Unread-message marker, shown while application.newMsgIds is non-empty.
	 */
	View reminderView;

	/**
	 * Owner of the favorites rows that getFavoriteList replaces in the local database.
	 */
	private String mUserId;

	/**
	 * Names of the requests still outstanding; only the keys matter and the values are empty
	 * strings. loadComplete acts only when the map is empty.
	 */
	private ConcurrentHashMap<String, String> requestQueueUrl = new ConcurrentHashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home);
		// The pending keys are in place before init() sends the inbox and favorite requests, and
		// init() runs before initView(). Their callbacks must therefore arrive after onCreate
		// returns, as loadComplete reads mBannerViewPager.
		initRequestQueueUrl();
		init();
		registerReceiver();
		initView();
		showContent();
		CapsaTool.Logi(TAG, "onCreate");
	}

	/**
	 * Shows the shared progress dialog, which is closed by loadComplete or by the navigation
	 * message's cancel button.
	 */
	private void showLoading() {
		TspUtils.showMyProgressDialog(this, "");
	}

	/**
	 * The map is cleared first so it holds exactly the two keys before the requests go out; with a
	 * key missing, loadComplete could close the dialog before that request returns.
	 */
	private void initRequestQueueUrl() {
		requestQueueUrl.clear();
		requestQueueUrl.put(INBOXMESSAGES, "");
		requestQueueUrl.put(FAVORITEPOI, "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While a request is pending, loadComplete starts the scrolling instead; onStop stops it,
		// so this restarts it when the user returns to the screen.
		if (requestQueueUrl.size() == 0) {
			mBannerViewPager.startAutoScroll(5000);
		}
		CapsaTool.Logi(TAG, "onResume");
	}

	private void registerReceiver() {
		// Exceptions from registration are swallowed; onDestroy unregisters only a non-null
		// receiver.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(TOKEN_INVALID);
			filter.addAction(READ_MSG);
			receiver = new HomeReceiver();
			registerReceiver(receiver, filter);
		} catch (Exception e) {
		}
	}

	/**
	 * Must run before showContent and before any loadComplete, because both use mBannerViewPager.
	 */
	private void initView() {
		mBannerViewPager = (AutoScrollViewPager) findViewById(R.id.home_banner_viewpager);
		mBannerIndicator = (IconPageIndicator) findViewById(R.id.home_banner_indicator);
	}

	/**
	 * Attaches the banner adapter and binds the indicator to the pager so the indicator icons
	 * follow the current page.
	 */
	private void showContent() {
		mPagerAdapter = new CapsaHomeBannerPagerAdapter(
				getSupportFragmentManager());
		mBannerViewPager.setAdapter(mPagerAdapter);
		mBannerViewPager.setInterval(3000);

		mBannerIndicator.setViewPager(mBannerViewPager);
	}

	/**
	 * Builds the navigation pages and wires press feedback on three entries, then shows the
	 * progress dialog and sends both requests.
	 */
	public void init() {

		if (isInit)
			return;

		CapsaViewPage viewPage = new CapsaViewPage(this);
		ViewPager viewPager = (ViewPager) findViewById(R.id.home_nav_viewpager);
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.home_viewgroup);
		// Hands the pager, its container and the single item layout to CapsaViewPage;
		// setNavigationItemListeners later fills the page views it produces.
		viewPage.init(viewPager, viewGroup,
				new int[] { R.layout.layout_home_navigation_item });

		reminderView = findViewById(R.id.home_message_image_reminder);

		mUserId = CapsaUtils.getUserId(this);

		isInit = true;
		setNavigationItemListeners(viewPage);

		final RelativeLayout msgLayout=(RelativeLayout) findViewById(R.id.message_layout);
		final ImageView msgImg = (ImageView) findViewById(R.id.home_message_image);
		// Touch feedback only: ACTION_DOWN shows the focus icon and ACTION_UP restores the normal
		// one, as does a move once the layout is no longer pressed. Returning false leaves the
		// event to the layout's normal click handling.
		msgLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					msgImg.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.home_message_focus));
					break;

				case MotionEvent.ACTION_UP:
					msgImg.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.home_message));
					break;
				case MotionEvent.ACTION_MOVE:
					if(!msgLayout.isPressed()){
						msgImg.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.home_message));
					}
					break;
				}
				return false;
			}
			});
		final RelativeLayout dataLayout=(RelativeLayout) findViewById(R.id.data_traffic_layout);
		final ImageView dataImg = (ImageView) findViewById(R.id.data_traffic_img);
		// Same press feedback as the message entry, using the data-traffic icons.
		dataLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					dataImg.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.home_data_traffic_focus));
					break;

				case MotionEvent.ACTION_UP:
					dataImg.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.home_data_traffic));
					break;
				case MotionEvent.ACTION_MOVE:
					if(!dataLayout.isPressed()){
						dataImg.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.home_data_traffic));
					}					break;
				}
				return false;
			}
			});
		final RelativeLayout keyLayout=(RelativeLayout) findViewById(R.id.key_layout);
		final ImageView keyImg = (ImageView) findViewById(R.id.key_img);
		// Same press feedback again, using the key icons.
		keyLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					keyImg.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.ic_key_focus));
					break;

				case MotionEvent.ACTION_UP:
					keyImg.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.ic_key));
					break;
				case MotionEvent.ACTION_MOVE:
					if(!keyLayout.isPressed()){
						keyImg.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.ic_key));
					}					break;
				}
				return false;
			}
			});

		// The dialog stays up until both requests have removed their keys and loadComplete finds
		// the map empty.
		showLoading();
		getInboxMessages(getVin());
		getFavoriteList();
	}

	/**
	 * Fetches vehicle attribute info and splits the comma-separated engNo into
	 * application.disModels; for example "a,b" adds a and b. setUpItems checks disModels to leave
	 * out the rank entry. No request is sent when no access token is stored.
	 */
	private void getAtbInfo(String vin) {
		CapsaTool.Logi(TAG, "Get Atb Info");
		String accessToken = CapsaUtils.getAccessToken(getApplicationContext());
		if (StringUtils.isEmpty(accessToken)) {
			return;
		}
		Header header = new BasicHeader("accessToken", accessToken);
		TspService.getInstance(this).getVhlAtbInfo(vin, header,
				new TspCallback() {

					@Override
					public void onTspSuccess(TspItem tspItem) {
						CapsaTool.Logi(TAG, "Get Atb Info, OnTspSuccess");
						// The key is removed before loadComplete so the size check can reach zero.
						requestQueueUrl.remove(VHLATBINFO);
						VhlAtbInfo tspVhlAtbItem = (VhlAtbInfo) tspItem;
						if (tspVhlAtbItem != null) {
							if(!StringUtils.isEmpty(tspVhlAtbItem.engNo)){
								String [] models=tspVhlAtbItem.engNo.split(",");
								for(String model:models){
									application.disModels.add(model);
								}
							}
						}
						loadComplete();
					}

					@Override
					public void onTspFail(int errorCode, String errorMessage) {
						CapsaTool.Logi(TAG, "Get Atb Info, OnTspFail");
						requestQueueUrl.remove(VHLATBINFO);
						loadComplete();
					}
				});

	}

	/**
	 * On success, shows the unread marker. For a T user whose first navigation message is unread,
	 * it also pops up a dialog offering navigation to that message's location.
	 */
	private void getInboxMessages(String vin) {
		CapsaTool.Logi(TAG, "Get Inbox Messages");
		String accessToken = CapsaUtils.getAccessToken(getApplicationContext());
		if (StringUtils.isEmpty(accessToken)) {
			// No inbox request is pending then; the favourites' answer ends the load.
			requestQueueUrl.remove(INBOXMESSAGES);
			return;
		}
		Header header = new BasicHeader("accessToken", accessToken);
		TspService.getInstance(this).getInboxMessages(vin, header,
				new TspCallback() {

					@Override
					public void onTspSuccess(TspItem tspItem) {
						CapsaTool.Logi(TAG, "Get Inbox Message, OnTspSuccess");
						TspInboxMessagesItem msgItem = (TspInboxMessagesItem) tspItem;
						if (msgItem != null) {
							// This only shows the marker; the READ_MSG broadcast handler is where
							// it gets hidden.
							if (application.newMsgIds.size() > 0) {
								reminderView.setVisibility(View.VISIBLE);
							}
							// Users without T service stop here, so no navigation message is shown
							// to them.
							if (!application.getTspUserInfoItem().isTUser()) {
								requestQueueUrl.remove(INBOXMESSAGES);
								loadComplete();
								return;
							}

							if (msgItem.getNaviMessageList() != null
									&& msgItem.getNaviMessageList().size() > 0) {
								// Only the first navigation message is considered.
								final MessageEle msg=msgItem.getNaviMessageList().get(0);
								if (msgItem != null
										&& msgItem.getNaviMessageList() != null
										&& msgItem.getNaviMessageList().size() > 0) {
									// An isread value of "0" marks the message unread; any other
									// value shows no dialog.
									if ("0".equals(msg.getIsread())) {
										try {
											LayoutInflater inflater = LayoutInflater
													.from(getApplicationContext());
											View view = inflater
													.inflate(
															R.layout.out_car_navi_msg_push,
															null);
											final TextView titleText = (TextView) view
													.findViewById(R.id.navi_title);
											final TextView titleAdress = (TextView) view
													.findViewById(R.id.navi_address);
											if (msg != null) {
												titleText.setText(msg
														.getMessageTitle());
												titleAdress.setText(msg
														.getMessageContent());
											}
											// The dialog height is 250 dp converted to pixels for
											// this screen.
											final Dialog dialog = CommonUtil
													.showFullScreenDialog(
															CapsaFirstPageActivity.this,
															view,
															DensityUtil
																	.dip2px(
																			ctx,
																			250),
															Gravity.NO_GRAVITY);
											Button startBtn = (Button) view
													.findViewById(R.id.start_navi_btn);
											startBtn.setOnClickListener(new OnClickListener() {
												public void onClick(View arg0) {
													// Both coordinates are needed; with either one
													// empty, the click does nothing and the dialog stays
													// open.
													if (!StringUtils
															.isEmpty(msg
																	.getLatitude())
															&& !StringUtils
																	.isEmpty(msg
																			.getLongitude())) {
														// A coordinate that does not parse as a double
														// throws here; the catch skips navigation, but the
														// dialog is still dismissed below.
														try {
															CapsaPoiItem item = new CapsaPoiItem();
															item.setAddress(msg
																	.getMessageContent());
															item.setLatitude(Double
																	.parseDouble(msg
																			.getLatitude()));
															item.setLongitude(Double
																	.parseDouble(msg
																			.getLongitude()));
															item.setName(msg
																	.getMessageTitle());
															Bundle bundle = new Bundle();
															bundle.putSerializable(
																	"navigation_position",
																	item);
															CapsaUtils
																	.startNavigationActivity(
																			CapsaFirstPageActivity.this,
																			bundle);
														} catch (Exception e) {
														}
														if (dialog != null) {
															dialog.dismiss();
														}
													}

												}
											});
											Button cancleBtn = (Button) view
													.findViewById(R.id.cancle_navi_btn);
											// Cancelling dismisses the dialog, marks the message
											// read on the server and also closes the shared
											// progress dialog.
											cancleBtn
													.setOnClickListener(new OnClickListener() {
														public void onClick(
																View arg0) {
															if (dialog != null) {
																dialog.dismiss();
															}
															setMessageReaded(msg);
															TspUtils.closeMyProgressDialog();
														}
													});
										} catch (Exception e) {
										}
									}
								}

							}

						}
						// Reached when msgItem is null, when there are no navigation messages, or
						// after the dialog is set up; in each case the key is removed.
						requestQueueUrl.remove(INBOXMESSAGES);
						loadComplete();

					}

					@Override
					public void onTspFail(int errorCode, String errorMessage) {
						CapsaTool.Logi(TAG, "Get Inbox Message, OnTspFail");
						requestQueueUrl.remove(INBOXMESSAGES);
						loadComplete();
					}
				});

	}

	/**
	 * Fire-and-forget: both callbacks are empty, so a failed mark is neither retried nor reported.
	 * It returns silently when there is no token or no user info.
	 */
	private void setMessageReaded(MessageEle msg) {
		String accessToken = CapsaUtils.getAccessToken(getApplicationContext());
		if (StringUtils.isEmpty(accessToken)) {
			return;
		}
		Header header = new BasicHeader("accessToken", accessToken);
		if (application.getTspUserInfoItem() == null) {
			return;
		}
		TspService.getInstance(this).readInboxMessage(
				application.getTspUserInfoItem().getVin(), msg.getMessageId(),
				header, new TspCallback() {

					@Override
					public void onTspSuccess(TspItem tspItem) {
					}

					@Override
					public void onTspFail(int errorCode, String errorMessage) {

					}
				});

	}

	/**
	 * Unlike the inbox call, this sends the request even with an empty token; the failure callback
	 * still clears the key.
	 */
	private void getFavoriteList() {
		CapsaTool.Logi(TAG, "Get Favorite List");
		TspService tspService = TspService
				.getInstance(CapsaFirstPageActivity.this);
		String vin = getVin();
		String accessToken = getAccessToken();
		Header header = new BasicHeader("accessToken", accessToken);

		tspService.getFavoriteList(vin, 20, 1, header, new TspCallback() {
			public void onTspSuccess(TspItem tspItem) {
				CapsaTool.Logi(TAG, "Get Favorite List, OnTspSuccess");
				requestQueueUrl.remove(FAVORITEPOI);
				DBManager dbManager = DBManager.getInstance();
				TspFavoritesItem item = (TspFavoritesItem) tspItem;
				// Local favorites are replaced only when the server returns at least one; a null
				// or empty list leaves the stored rows as they are. Example: three items returned
				// means the rows for mUserId are deleted and three new rows are saved.
				if (item != null && item.getTspFavoriteItems() != null
						&& !item.getTspFavoriteItems().isEmpty()) {
					dbManager.removeFavorites(mUserId);
					for (TspFavoritesItem.Item favoriteItem : item
							.getTspFavoriteItems()) {
						CapsaPoiItem poiItem = new CapsaPoiItem();
						poiItem.setFavoriteId(favoriteItem.getFavoriteId());
						poiItem.setLatitude(Double.valueOf(favoriteItem
								.getPoiLatitude()));
						poiItem.setLongitude(Double.valueOf(favoriteItem
								.getPoiLontitude()));
						poiItem.setName(favoriteItem.getPoiName());
						poiItem.setAddress(favoriteItem.getPoiAddress());
						dbManager.saveFavorite(mUserId, poiItem);
					}
				}
				loadComplete();
			}

			public void onTspFail(int errorCode, String errorMessage) {
				CapsaTool.Logi(TAG, "Get Favorite List, OnTstSuccess");
				requestQueueUrl.remove(FAVORITEPOI);
				loadComplete();
			}
		});
	}

	/**
	 * Called after each request ends. While one is still pending it does nothing, and the last to
	 * finish closes the dialog and starts the banner. Example: if favorites answer first, the
	 * inbox key remains and nothing happens; the inbox answer then empties the map.
	 */
	public void loadComplete() {
		if (requestQueueUrl.size() == 0) {
			CapsaTool.Logi(TAG, "After 5 Second Start Auto Scroll");
			TspUtils.closeMyProgressDialog();
			mBannerViewPager.startAutoScroll(5000);
		}
	}

	/**
	 * Expects setUpItems to append to an empty mItemList; it runs only once because init is
	 * guarded by isInit.
	 */
	private void setNavigationItemListeners(CapsaViewPage viewPage) {
		setUpItems();

		ArrayList<View> list = viewPage.getPageViews();

		if (null == list || list.isEmpty() || mItemList.isEmpty())
			return;

		// Page k gets items k*6 through k*6+5. With nine items, page 0 holds items 0-5 and page 1
		// holds 6-8; any further page gets an adapter with an empty list.
		int i = 0;
		for (View view : list) {
			GridView gridView = (GridView) view
					.findViewById(R.id.home_firstpage_gridview);
			List<CapsaServiceItem> items = new LinkedList<CapsaServiceItem>();
			for (int j = i; j < i + PAGE_ITEMS && j < mItemList.size(); j++) {

				items.add(mItemList.get(j));
			}
			CapsaServiceAdapter adapter = new CapsaServiceAdapter(this, 0, items);
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			i = i + PAGE_ITEMS;
		}
	}

	/**
	 * Appends entries in display order. The rank entry is left out when disModels holds that model
	 * code, which moves every later entry one slot earlier. With every entry present, the list has
	 * nine items: six real ones and three no-op padding items.
	 */
	private void setUpItems() {
		mItemList.add(new CapsaServiceItem(R.drawable.home_guide_selector,
				R.string.home_guide, new OnClickListener() {

					@Override
					public void onClick(View v) {
						CapsaUtils.startActivity(CapsaFirstPageActivity.this,
								MainActivity.class);
					}
				}));

		mItemList.add(new CapsaServiceItem(R.drawable.home_onekey_selector,
				R.string.home_service_call, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Neither a T user nor renewed shows a toast; a T user who has not renewed
						// gets the renewal dialog; any renewed user goes through. Example: isTUser
						// false and isRenew true falls to the else branch and opens the help line.
						if (!CapsaUtils.isTUser(CapsaFirstPageActivity.this)
								&& !CapsaUtils
										.isRenew(CapsaFirstPageActivity.this)) {
							CapsaUtils
									.showToast(
											CapsaFirstPageActivity.this,
											R.string.only_ds_connect_service);
						} else if (CapsaUtils
								.isTUser(CapsaFirstPageActivity.this)
								&& !CapsaUtils
										.isRenew(CapsaFirstPageActivity.this)) {
							showDialog();
						} else {
							CapsaUtils
									.startHelpLineActivity(CapsaFirstPageActivity.this);
						}

					}
				}));

		if(!CommonApplication.getInstance().disModels.contains("0x0403")){
			mItemList.add(new CapsaServiceItem(R.drawable.home_rank_selector,
					R.string.home_rank, new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!CapsaUtils.isTUser(CapsaFirstPageActivity.this)
									&& !CapsaUtils
											.isRenew(CapsaFirstPageActivity.this)) {
								CapsaUtils
										.showToast(
												CapsaFirstPageActivity.this,
												R.string.only_ds_connect_service);
							} else if (CapsaUtils
									.isTUser(CapsaFirstPageActivity.this)
									&& !CapsaUtils
											.isRenew(CapsaFirstPageActivity.this)) {
								showDialog();
							} else {
								// Same three-way check as the service call, except that control
								// code "1" ends in a toast instead of the rank screen.
								if ("1".equalsIgnoreCase(CapsaUtils.getControlCode(CapsaFirstPageActivity.this))) {
									CapsaUtils.showToast(CapsaFirstPageActivity.this, getString(R.string.combo_can_not_buy_traffic_package));
								} else {
									CapsaUtils
											.startRankActivity(CapsaFirstPageActivity.this);
								}

							}
						}
					}));
		}

		mItemList
				.add(new CapsaServiceItem(R.drawable.home_designated_selector,
						R.string.home_service_designated_driving,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								CapsaUtils
										.startDesignatedDrivingActivity(CapsaFirstPageActivity.this);
							}
						}));

		mItemList.add(new CapsaServiceItem(R.drawable.home_violate_selector,
				R.string.home_violate, new OnClickListener() {

					@Override
					public void onClick(View v) {
						TspUserInfoItem tspUserInfoItem = CommonApplication
								.getInstance().getTspUserInfoItem();
						// Only a known user with an empty licence plate is asked to set one; with
						// no user info at all, the violation screen opens directly.
						if (tspUserInfoItem != null
								&& StringUtils.isEmpty(tspUserInfoItem
										.getVhlLisence())) {
							settingVhlLisence();
						} else {
							CapsaUtils
									.startViolateActivity(CapsaFirstPageActivity.this);
						}

					}
				}));

		mItemList.add(new CapsaServiceItem(R.drawable.home_map_selector,
				R.string.map_update, new OnClickListener() {

					@Override
					public void onClick(View v) {
						CapsaUtils
								.startMapUpdateActivity(CapsaFirstPageActivity.this);
					}
				}));

		// 占位
		mItemList.add(new CapsaServiceItem(0, 0, new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}));
		mItemList.add(new CapsaServiceItem(0, 0, new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}));
		mItemList.add(new CapsaServiceItem(0, 0, new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}));
	}

	/**
	 * Only home_info_layout is handled; any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_info_layout:
			CapsaUtils.startPersonalCenterActivity(this, null);
			break;
		}
	}

	/**
	 * These public methods take a View, which is the signature that layout android:onClick
	 * attributes need.
	 */
	public void toMessageCenter(View view) {
		CapsaUtils.startMsgCenterActivity(this);
	}

	public void toModifyPwd(View view) {
		CapsaUtils.startModifyPwdActivity(this);
	}

	/**
	 * Same three-way check and control-code test as the rank entry, ending at the data-traffic
	 * screen.
	 */
	public void toDataTraffic(View view) {
		if (!CapsaUtils.isTUser(CapsaFirstPageActivity.this)
				&& !CapsaUtils.isRenew(CapsaFirstPageActivity.this)) {
			CapsaUtils.showToast(CapsaFirstPageActivity.this,
					R.string.only_ds_connect_service);
		} else if (CapsaUtils.isTUser(CapsaFirstPageActivity.this)
				&& !CapsaUtils.isRenew(CapsaFirstPageActivity.this)) {
			showDialog();
		} else {
			if ("1".equalsIgnoreCase(CapsaUtils
					.getControlCode(CapsaFirstPageActivity.this))) {
				CapsaUtils.showToast(CapsaFirstPageActivity.this,
						getString(R.string.combo_can_not_buy_traffic_package));
			} else {
				CapsaUtils.startDataTrafficActivity(CapsaFirstPageActivity.this);
			}

		}
	}

	/**
	 * Replaces the default finish with an exit confirmation.
	 */
	@Override
	public void onBackPressed() {
		CommonUtil.confirmExit(this);
	}

	/**
	 * Scrolling stops here and is restarted by onResume or loadComplete.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mBannerViewPager.stopAutoScroll();
	}

	/**
	 * Clears application-wide state and then unregisters the receiver; an exception in either step
	 * is swallowed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (application != null) {
				application.clear();
			}
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
		} catch (Exception e) {
		}
		CapsaTool.Logi(TAG, "onDestroy");
	}

	/**
	 * The dialog's height is the screen height minus the status bar, and an outside touch closes
	 * it. Confirming opens the vehicle manager with source set to this class's name.
	 */
	private void settingVhlLisence() {
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		View confirmLayout = inflater.inflate(
				R.layout.comm_confirm_dialog,
				null);
		final Dialog dialog = CommonUtil
				.showFullScreenDialog(
						CapsaFirstPageActivity.this,
						confirmLayout,
						CapsaUtils.getScreenHeight(ctx)
								- CommonUtil.getStatusHeight(this),
						Gravity.NO_GRAVITY);

		dialog.setCanceledOnTouchOutside(true);
		TextView tip = (TextView) confirmLayout
				.findViewById(R.id.tip_text);
		Button okBtn = (Button) confirmLayout
				.findViewById(R.id.confirm_btn);
		Button cancelBtn = (Button) confirmLayout
				.findViewById(R.id.cancel_btn);

		tip.setText(getString(R.string.setting_vhlLisence_tip));
		okBtn.setText(getString(R.string.setting_now));
		cancelBtn.setText(getString(R.string.try_later));
		okBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Bundle bundle = new Bundle();
				bundle.putString("source", SOURCE);
				CapsaUtils
						.startActivity(
								CapsaFirstPageActivity.this,
								VehicleManagerActivity.class,
								bundle);
			}
		});
		cancelBtn
				.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * Renewal prompt. Its height is 350 when the screen height is at most 1280 and 650 otherwise;
	 * for example, 1280 gives 350 and 1920 gives 650.
	 */
	private void showDialog() {
		View mConfirmDialog = getLayoutInflater().inflate(
				R.layout.activity_capsa_is_renew_popup, null);

		final Dialog dialog = CommonUtil
				.showFullScreenDialog(
						this,
						mConfirmDialog,
						((CapsaUtils
								.getScreenHeight(CapsaFirstPageActivity.this)) < 1281) ? 350
								: 650, Gravity.NO_GRAVITY);

		dialog.setCanceledOnTouchOutside(true);
		// Restores full window opacity whenever the dialog closes, whether by either button or an
		// outside touch.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				backgroundAlpha(1f);
			}
		});
		Button bt1 = (Button) mConfirmDialog.findViewById(R.id.buy_still);
		Button bt02 = (Button) mConfirmDialog.findViewById(R.id.buy_cancel);
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// FLAG_ACTIVITY_CLEAR_TOP means an existing store instance on the back stack is
				// brought forward and the activities above it are cleared.
				CapsaUtils.startStoreActivity(CapsaFirstPageActivity.this,
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		});
		bt02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Writes the alpha into the activity window's attributes; a value of 1 is fully opaque.
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Handles only the two actions added in registerReceiver.
	 */
	protected class HomeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Opens login with arg_show_dialog set to true, then logs out.
			if (TOKEN_INVALID.equals(action)) {
				Bundle args = new Bundle();
				args.putBoolean("arg_show_dialog", true);
				CapsaTool.Logi(TAG,"Home Receicer, Start Login");
				CapsaUtils.startLoginActivity(CapsaFirstPageActivity.this,
						args);
				CommonUtil.logout();
			} else if (READ_MSG.equals(action)) {
				// The marker follows application.newMsgIds: it is shown if any new ids remain and
				// hidden otherwise.
				if (application.newMsgIds.size() > 0) {
					reminderView.setVisibility(View.VISIBLE);
				} else {
					reminderView.setVisibility(View.GONE);
				}
			}

		}

	}

}
