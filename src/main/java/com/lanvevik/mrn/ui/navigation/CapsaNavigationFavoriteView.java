/*
 * Shows the signed-in user's favourite places, loaded from the local database and sorted, as one
 * of the stacked navigation screens. A long press enters DELETE mode, where checked items are
 * removed in one batch request; in NORMAL mode a row's delete button removes one item and a tap
 * opens it in the navigation view. Each removal goes to the remote service first, and only its
 * success callback drops the items from the list and the database and redraws on the UI thread. A
 * back press in DELETE mode returns to NORMAL instead of leaving the screen.
 */
package com.lanvevik.mrn.ui.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.ui.common.CapsaSwipeListView;
import com.lanvevik.mrn.util.CapsaTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.message.BasicHeader;

public class CapsaNavigationFavoriteView extends CapsaNavigationBaseView
		implements View.OnClickListener, AdapterView.OnItemLongClickListener,
		CapsaNavigationFavoriteAdapter.IFavoriteCallback, AdapterView.OnItemClickListener {

	private final String TAG = "CAPSA_NAVIGATION";
	private View mView;
	private TextView mActionBarTextView;
	private TextView mDeleteText;
	private CapsaSwipeListView mListView = null;
	private CapsaNavigationFavoriteAdapter mAdapter;
	private DBManager mDbManager;
	private TspUserInfoItem mInfoItem;
	/**
	 * After init this is the same list object the adapter reads, so removing from it here changes
	 * what the adapter shows.
	 */
	List<CapsaPoiItem> mFavoriteItems = new ArrayList<CapsaPoiItem>();
	
	public CapsaNavigationFavoriteView(CapsaNavigationActivity activity) {
		super(activity);
	}

	@Override
	public void init() {

		mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_navigation_favorite, null);

		mListView = (CapsaSwipeListView) mView.findViewById(R.id.navigation_favorite_listview);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnItemClickListener(this);
		
		// actionbar back
		RelativeLayout backRelativeLayout = (RelativeLayout) mView
				.findViewById(R.id.navigation_favorite_back_layout);
		// The title and the delete text are only looked up when the back layout exists, so
		// mDeleteText is set only in that case.
		if (backRelativeLayout != null) {
			backRelativeLayout.setOnClickListener(this);

			mActionBarTextView = (TextView) mView
					.findViewById(R.id.navigation_favorite_actionbar_title);
			mActionBarTextView.setText(R.string.navigation_favorite);

			mDeleteText = (TextView) mView
					.findViewById(R.id.navigation_favorite_actionbar_delete_textview);
			mDeleteText.setOnClickListener(this);
		}

		mDbManager = DBManager.getInstance();
		mInfoItem = CommonApplication.getInstance()
				.getTspUserInfoItem();
		
		// Replaces the initial empty list with the query result for the current user id.
		mFavoriteItems = mDbManager.qryFavorites(mInfoItem
				.getId());
		// With no favourites no adapter is created, and the handlers below that check mAdapter
		// then do nothing.
		if (mFavoriteItems != null && !mFavoriteItems.isEmpty()) {
			// Uses the items' natural ordering, so the item type has to be Comparable.
			Collections.sort(mFavoriteItems);

			mAdapter = new CapsaNavigationFavoriteAdapter(getActivity(), 0,
					mFavoriteItems,this);
			mListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onResume() {
	}

	@Override
	public View getView() {
		return mView;
	}

	@Override
	public boolean canBack() {
		return goback();
	}

	/**
	 * Returns false after leaving DELETE mode so the activity keeps this view on the stack;
	 * otherwise true lets it pop.
	 */
	private boolean goback() {
		boolean rt = true;
		// 普通模式和编辑模式的onBack处理不同
		if (mAdapter != null) {
			if (mAdapter.getMode() == CapsaNavigationFavoriteAdapter.Mode.DELETE) {
				// 如果是删除模式则切回普通模式
				updateUI(CapsaNavigationFavoriteAdapter.Mode.NORMAL);
				rt = false;
			}
		}
		return rt;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_favorite_back_layout:
			getActivity().onActionBarBackPressed();
			break;

		case R.id.navigation_favorite_actionbar_delete_textview:
			deleteFavoriteList();
			break;
			
		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// A long press only switches NORMAL to DELETE; returning true consumes the event so no
		// item click follows it.
		if (mAdapter != null) {
			if (mAdapter.getMode() == CapsaNavigationFavoriteAdapter.Mode.NORMAL) {
				CapsaTool.Logd(TAG, "onItemLongClick");
				updateUI(CapsaNavigationFavoriteAdapter.Mode.DELETE);
			}
		}

		return true;
	}

	/**
	 * setMode resets the selection; the delete text is then shown or hidden, the list's touch flag
	 * is turned off in DELETE mode, and notifyDataSetChanged redraws rows with checkboxes or
	 * delete buttons.
	 */
	private void updateUI(CapsaNavigationFavoriteAdapter.Mode mode) {
		
		CapsaTool.Logd(TAG, "mode = "+ mode);
		
		mAdapter.setMode(mode);
		
		switch (mode) {
		case NORMAL:
			mDeleteText.setVisibility(View.GONE);
			mListView.setCanTouch(true);
			break;
		case DELETE:
			mDeleteText.setVisibility(View.VISIBLE);
			mDeleteText.setText(getActivity().getResources().getString(R.string.navigation_favorite_delete));
			mListView.setCanTouch(false);
			break;
		}
		
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCheckBoxChecked(int checkCount) {
		
		CapsaTool.Logd(TAG, "onCheckBoxChecked checkedCount = "+ checkCount);
		
		// The label shows the plain delete text at zero and otherwise formats the count into its
		// string, e.g. 3 checked items passes 3.
		if (mAdapter.getMode() == CapsaNavigationFavoriteAdapter.Mode.DELETE) {
			String delete = "";
			if (checkCount == 0) {
				delete = getActivity().getResources().getString(R.string.navigation_favorite_delete);
			}
			else {
				delete = getActivity().getResources().getString(R.string.navigation_favorite_delete_count,checkCount);
			}
			
			mDeleteText.setText(delete);
		}
	}
	
	/**
	 * Collects the checked items and their favourite ids; with nothing checked no request is sent.
	 */
	private void deleteFavoriteList() {
		
		final List<CapsaPoiItem> deleteItems = new ArrayList<CapsaPoiItem>();
		final List<String> ids = new ArrayList<String>();
		
		// 获取删除项目
		for (CapsaPoiItem item : mFavoriteItems) {
			if (item.isChecked()) {
				deleteItems.add(item);
				ids.add(item.getFavoriteId());
			}
		}
		
		if (!deleteItems.isEmpty()) {
			
			// 发起取消收藏
			TspService service = TspService.getInstance(getActivity());
			// The access token goes in a header; the local list and database change only in
			// onTspSuccess, so a failure leaves both as they were.
			service.deleteBatchFavorite(mInfoItem.getVin(), ids, new BasicHeader("accessToken", mInfoItem.getAccessToken() ),
					new TspCallback() {
						
						@Override
						public void onTspSuccess(TspItem tspItem) {
							
							CapsaTool.Logd(TAG, "deleteFavoriteList ok");
							
							getActivity().showToast(R.string.navigation_delete_favorite_ok);
							
							mFavoriteItems.removeAll(deleteItems);
							for (String fid : ids) {
								mDbManager.removeFavorites(mInfoItem.getId(), fid);
							}
							
							refreshList();
						}
						
						@Override
						public void onTspFail(int statusCode, String message) {
							
							CapsaTool.Loge(TAG, "deleteFavoriteList fail");
							
							getActivity().showToast(R.string.navigation_delete_favorite_fail);
						}
					});	
		}
		
	}

	@Override
	public void onDeleteButtonClicked(int pos) {
		
		// pos is the adapter row position, which indexes the same list the adapter reads.
		CapsaPoiItem item = mFavoriteItems.get(pos);
		
		deleteFavorite(item);
	}

	/**
	 * Follows the same order as the batch delete: request first, then list and database on
	 * success; a failure only shows a toast.
	 */
	private void deleteFavorite(final CapsaPoiItem item) {
		
		final String id = item.getFavoriteId();
		
		CapsaTool.Logd(TAG, "deleteFavorite id = "+id);
		
		// 发起取消收藏
		TspService service = TspService.getInstance(getActivity());
		service.deleteFavorite(mInfoItem.getVin(), id, new BasicHeader("accessToken", mInfoItem.getAccessToken() ),
				new TspCallback() {
					
					@Override
					public void onTspSuccess(TspItem tspItem) {
						getActivity().showToast(R.string.navigation_delete_favorite_ok);
						
						mFavoriteItems.remove(item);
						mDbManager.removeFavorites(mInfoItem.getId(), id);
						
						refreshList();
						
					}
					
					@Override
					public void onTspFail(int statusCode, String message) {
						getActivity().showToast(R.string.navigation_delete_favorite_fail);
					}
				});
	}
	
	/**
	 * The redraw is posted with runOnUiThread so it runs on the UI thread whatever thread the
	 * callback uses; the label and the adapter count are reset to zero to match the cleared
	 * selection.
	 */
	private void refreshList() {

		// update UI
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				onCheckBoxChecked(0);
				mAdapter.setCheckCount(0);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		
		// Taps open an item only in NORMAL mode; it is flagged as a favourite before being handed
		// to the activity, which returns to the navigation view showing it.
		if (mAdapter != null) {
			if (mAdapter.getMode() == CapsaNavigationFavoriteAdapter.Mode.NORMAL) {
				CapsaPoiItem item = mFavoriteItems.get(pos);
				item.setFavorite(true); // 已经收藏
				getActivity().showSearchResult(item); // 展示搜索详细
			}
		}
	}
}
