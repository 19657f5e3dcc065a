/*
 * Shows the current user's vehicle (plate, VIN, engine number) and queries the TSP service for its
 * traffic violations, sending the user's access token as an "accessToken" header. The success
 * callback sums fines and points over the returned entries and switches between the result panel
 * and the no-violation panel. The response is kept in vo so that viewViolate can pass its entry
 * list, under the key "ViolateList", to CapsaViolateListActivity. initView must run before
 * initData, because initData and its callbacks write to the views it looks up.
 */
package com.lanvevik.mrn.ui.main.violate;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.TspUtils;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.tsp.jsondata.ViolateEle;
import com.lanvevik.mrn.tsp.jsondata.ViolateVo;
import com.lanvevik.mrn.ui.common.AllCapTransformationMethod;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;
import com.lanvevik.mrn.util.StringUtils;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 违章查询
 */
public class CapsaViolateActivity extends CapsaActivity {
	
	/**
	 * Log tag for the CapsaTool.Logi calls below.
	 */
	private final String TAG = CapsaViolateActivity.class.getSimpleName();
	
	// 车牌
	private TextView vhllisenceText;
	private TextView placeValueText;
	// VIN码
	private TextView vinValueText;
	// 发动机号
	private TextView engineNumValueText;
	// 违章查询结果显示布局
	private View violateResultLayout;
	// 查看违章明细布局
	private View viewViolateBtn;
	// 无违章提示布局
	private View noViolateLayout;
	// 未处理项显示
	private TextView unresolveValueText;
	// 罚款显示
	private TextView feeValueText;
	// 扣除分数显示
	private TextView pointValueText;

	/**
	 * Taken from the application in initData; vo stays null until a query succeeds, which is what
	 * viewViolate checks before opening the list.
	 */
	private TspUserInfoItem mUserInfoItem;
	private ViolateVo vo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_violate);
		setActionBarTitle(R.string.home_violate);
        CommonApplication.getInstance().getCapsaCountly().recordViolation();
		initView();
		initData();

	}

	/**
	 * 初始化VIEW
	 */
	public void initView() {
		vhllisenceText = (TextView) findViewById(R.id.vhllisence_text);
		// A transformation method changes only how the plate is displayed; the text set in
		// initData is stored as given.
		vhllisenceText.setTransformationMethod(new AllCapTransformationMethod());
		placeValueText = (TextView) findViewById(R.id.place_value);
		vinValueText = (TextView) findViewById(R.id.vin_value);
		engineNumValueText = (TextView) findViewById(R.id.engine_num_value);
		violateResultLayout = findViewById(R.id.violate_result_layout);
		viewViolateBtn = findViewById(R.id.view_violate_btn);
		noViolateLayout = findViewById(R.id.no_violate_layout);
		unresolveValueText = (TextView) findViewById(R.id.unresolve_value);
		feeValueText = (TextView) findViewById(R.id.fee_value);
		pointValueText = (TextView) findViewById(R.id.deduct_marks_value);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// If there is no user info, no vehicle, or an empty token, the method returns silently and
		// the screen keeps only its layout defaults; the failure message is shown only when the
		// plate, engine number or VIN is missing.
		if (application.getTspUserInfoItem() != null) {
			mUserInfoItem = application.getTspUserInfoItem();

			if (mUserInfoItem != null && mUserInfoItem.getVhlList() != null
					&& mUserInfoItem.getVhlList().size() > 0) {
				vhllisenceText.setText(mUserInfoItem.getVhlLisence());
				vinValueText.setText(mUserInfoItem.getVin());
				engineNumValueText.setText(mUserInfoItem.getDoptCode());
				
				String accessToken = mUserInfoItem.getAccessToken();
				if (!StringUtils.isEmpty(accessToken)) {
					Header header = new BasicHeader("accessToken", accessToken);
					if (!StringUtils.isEmpty(mUserInfoItem.getVhlLisence()) &&
							!StringUtils.isEmpty(mUserInfoItem.getDoptCode())&&
							!StringUtils.isEmpty(mUserInfoItem.getVin())) {
						CapsaTool.Logi(TAG, "Get Violation Query");
						TspService.getInstance(this).getNewViolationinQuiry(
								mUserInfoItem.getVhlLisence(), 
								mUserInfoItem.getDoptCode(), 
								mUserInfoItem.getVin(), 
								mUserInfoItem.getVin(),
								header, 
								new TspCallback() {
							@Override
							public void onTspSuccess(TspItem item) {
								CapsaTool.Logi(TAG, "Get Violation Query, OnTspSuccess");
								// The progress dialog is closed in both the success and the fail
								// callbacks.
								TspUtils.closeProgressDialog();
								
								vo = (ViolateVo)item;
								
								// Example: two entries with money "200" and "100" and points "3"
								// and "0" give fee 300 and point 3. If money parses but point does
								// not, the money is already added and the entry still counts.
								int fee = 0, point = 0;
								if(vo != null && vo.list != null && vo.list.size() > 0) {
									for (ViolateEle ele : vo.list) {
										try {
											fee += Integer.parseInt(ele.money);
											point += Integer.parseInt(ele.point);
										}catch (Exception e) {
											e.printStackTrace();
										}
									}

									// The unresolved count is the size of the list, including
									// entries whose numbers failed to parse.
									unresolveValueText.setText(String.valueOf(vo.list.size()));
									feeValueText.setText(String.valueOf(fee));
									pointValueText.setText(String.valueOf(point));
									violateResultLayout.setVisibility(View.VISIBLE);
									viewViolateBtn.setVisibility(View.VISIBLE);
									noViolateLayout.setVisibility(View.GONE);
								}
								else {
									// Reached when the response is null, has no list, or has an
									// empty list.
									violateResultLayout.setVisibility(View.GONE);
									viewViolateBtn.setVisibility(View.GONE);
									noViolateLayout.setVisibility(View.VISIBLE);
								}
							}
								
							@Override
							public void onTspFail(int errorCode, String errorMessage) {
								CapsaTool.Logi(TAG, "Get Violation Query, OnTspFail");
								TspUtils.closeProgressDialog();
								CapsaTool.Logi(TAG, "Error Code = " + errorCode + ", Message = " +errorMessage);
								// The server's error message is shown to the user as it is.
								CommonUtil.showMessage(CapsaViolateActivity.this, errorMessage);
							}
						});
					}
					else {
						CommonUtil.showMessage(CapsaViolateActivity.this, getString(R.string.qry_violate_failed));
					}
				}
			}
		}
	}

	/**
	 * Only delegates to the superclass; no query cleanup happens here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 查看违章事件
	 * @param view
	 */
	public void viewViolate(View view) {
		// Does nothing before a successful query; the key "ViolateList" must match the key
		// CapsaViolateListActivity reads.
		if(vo != null && vo.list != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("ViolateList", vo.list);
			
			CapsaUtils.startActivity(CapsaViolateActivity.this, CapsaViolateListActivity.class, bundle);
		}
	}
	
}
