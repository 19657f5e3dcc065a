/*
 * Lets the user rate and comment on each product of an order, then posts those ratings to the
 * server. onCreate binds the views before parseIntent reads the order from the launching intent,
 * so that setAdapter can hand the chosen products to the list adapter, which records stars and
 * text for each row. Pressing the commit button makes commit turn the adapter's per-position
 * entries into request objects, serialize them with Gson and send them with an access token
 * header. On success the screen finishes and reopens the order detail screen with the order passed
 * along; getData can instead rebuild the product list from the order detail service.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.ActivityTaskManager;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspPostRequest;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.jsondata.OrderInfoVo;
import com.lanvevik.mrn.tsp.jsondata.TspOrderDetailInfo;
import com.lanvevik.mrn.tsp.jsondata.TspOrderDetailVo;
import com.lanvevik.mrn.tsp.jsondata.TspProductCommentArgBillVo;
import com.lanvevik.mrn.tsp.jsondata.TspProductCommentArgInfo;
import com.lanvevik.mrn.tsp.jsondata.TspProductCommentArgVo;
import com.lanvevik.mrn.tsp.jsondata.TspProductCommentResponseItem;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 该类实现了评论功能.
 */
public class CapsaMallCommentActivity extends CapsaActivity {
	
	/**
	 * Bundle key under which the launching intent supplies the serialized order whose products are
	 * rated.
	 */
	public final static String ARG_ORDERINFO = "arg_orderinfo";
	/**
	 * Bundle key for the more detailed order object, which is passed back to the order detail
	 * screen after a successful submit.
	 */
	public final static String ARG_ORDERINFOVO = "arg_orderInfoVo";
	
	private final String TAG = CapsaMallCommentActivity.class.getSimpleName();
	/**
	 * Order read from the intent; commit and getData both read its order number, so it must be set
	 * before either runs.
	 */
	private OrderInfo orderInfo = null;
	// 评论的时候, 订单中如果存在赠品
	private ArrayList<OrderInfo.ProductInfo> productInfos = new ArrayList<OrderInfo.ProductInfo>();
	
	private ListView mList;
	private CapsaMallCommentAdapter mAdapter;
	private Button commitBtn;
	private OrderInfoVo mOrderInfoVo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CapsaTool.Logi(TAG, "OnCreate");
		setContentView(R.layout.activity_mall_comment);
		setActionBarTitle(R.string.tsp_mall_comment_comment);
		
		// initView must run first, because parseIntent ends in setAdapter, which attaches the
		// adapter to mList.
		initView();
		parseIntent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CapsaTool.Logi(TAG, "OnResume");
	}

	/**
	 * 解析OrderInfo.
	 */
	private void parseIntent() {
		Bundle bundle = getIntent().getExtras();
		orderInfo = (OrderInfo) bundle.getSerializable(ARG_ORDERINFO);
		if (orderInfo != null) {
			// The first product's type decides the filtering below, so the order must hold at
			// least one product, since get(0) throws on an empty list.
			String productType = orderInfo.getProductInfos().get(0).getProductType();
			List<OrderInfo.ProductInfo> products = orderInfo.getProductInfos();
			// When the first product has this particular type and the order has more than one
			// product, only the first product is offered for rating; for example, an order of
			// three such products yields one row. Otherwise every product gets a row.
			if ("8a2ca02a5119723f0151197deaa50002".equalsIgnoreCase(productType) && products.size() > 1) {
				productInfos.add(products.get(0));
			} else {
				productInfos.addAll(products);
			}
		}
		/*
		 * 评价商品使用更详细的订单信息
		 */
		mOrderInfoVo = (OrderInfoVo) bundle.getSerializable(ARG_ORDERINFOVO);
		setAdapter();
	}
	
	private void initView() {
		commitBtn = (Button) findViewById(R.id.mall_comment_commit);
		mList = (ListView) findViewById(R.id.product_comment_list);
		commitBtn.setOnClickListener(this);
	}
	
	/**
	 * The adapter is built only once; later calls leave the existing adapter and the list it was
	 * given in place.
	 */
	public void setAdapter() {
		if (mAdapter == null) {
			mAdapter = new CapsaMallCommentAdapter(this, productInfos);
			mList.setAdapter(mAdapter);
		}
	}
	
	/**
	 * 获取订单详情, 获取到这个订单详情中包含的所有商品编码.
	 */
	protected void getData() {
		TspCallback tspCallback = new TspCallback() {

			@Override
			public void onTspSuccess(TspItem tspItem) {
				CapsaTool.Logi(TAG, "Get Order Detail, OnTspSuccess");
				if (tspItem != null) {
					if (tspItem instanceof TspOrderDetailVo) {
						TspOrderDetailVo mOrderInfoVo = (TspOrderDetailVo) tspItem;
						// A price that Float.parseFloat cannot read throws, and the catch swallows
						// it; productInfos is assigned only after the loop, so the earlier list
						// stays unchanged.
						try {
							ArrayList<TspOrderDetailInfo> infos = mOrderInfoVo.getAdditionVoList();
							ArrayList<OrderInfo.ProductInfo> _productInfos = new ArrayList<OrderInfo.ProductInfo>();
							for (TspOrderDetailInfo detailInfo : infos) {
								OrderInfo.ProductInfo _productInfo = new OrderInfo.ProductInfo();
								_productInfo.setSn(detailInfo.getSn());
								_productInfo.setPrice(Float.parseFloat(detailInfo.getPrice()));
								_productInfo.setCount(detailInfo.getNum());
								_productInfo.setName(detailInfo.getName());
								_productInfo.setType(detailInfo.getType());
								_productInfos.add(_productInfo);
							}
							orderInfo.setProductInfos(_productInfos);
							CapsaTool.Logi(TAG, "Update Product Infos");
							productInfos = _productInfos;
							setAdapter();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onTspFail(int status, String errorMsg) {
				CapsaTool.Logi(TAG, "Get Order Detail, OnTspFail");
			}
		};
		
		String orderNo = orderInfo.getOrderNo();
		// The literal string "null" is treated like a missing order number, so no request is made
		// for it.
		if (null == orderNo || "null".equals(orderNo)) {
			CapsaTool.Loge(TAG, "OrderNO is null");
			return;
		}
		
		String accessToken = getAccessToken();
		CapsaTool.Logi(TAG, "Get Order Detail");
		// The request goes out only with a non-empty token, which is sent as an "accessToken"
		// header.
		if (!StringUtils.isEmpty(accessToken)) {
			Header accessTokenHeader = new BasicHeader("accessToken", accessToken);
			TspService.getInstance(this).getOrderDetail(orderNo, accessTokenHeader, tspCallback);
		} else {
			CapsaTool.Loge(TAG, "AccessToken is null");
		}
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mall_comment_commit:
			commit();
			break;
		case R.id.common_actionbar_button:
			CapsaUtils.startShoppingCartActivity(this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交评论的结果.
	 */
	private void commit() {
		String url = TspConfig.getTspCommentProduct();
		
		ArrayList<TspProductCommentArgInfo> commentArgInfoList = new ArrayList<TspProductCommentArgInfo>();
		// Keys are adapter row positions; rows with no entry in the map are left out of the
		// request, and the map's iteration order, not list order, decides the order of the
		// entries.
		HashMap<Integer, CommentInfo> valuesMap = mAdapter.getValuesMap();
		Set<Integer> keySet = valuesMap.keySet();
		for (Integer position : keySet) {
			CommentInfo commentInfo = valuesMap.get(position);
			TspProductCommentArgInfo commentArgInfo = new TspProductCommentArgInfo();
			// The star level is sent as a decimal string; for example, four stars become "4".
			commentArgInfo.setScore(String.valueOf(commentInfo.getStarLevel()));
			commentArgInfo.setInfo(commentInfo.getComment());
			commentArgInfo.setAppraisalId(CapsaUtils.getUserId(this));
			commentArgInfo.setBillCode(orderInfo.getOrderNo());
			// The position indexes productInfos, so the adapter's rows must line up with this
			// list.
			commentArgInfo.setCommodityId(productInfos.get(position).getSn());
			commentArgInfoList.add(commentArgInfo);
			// A product with an empty code aborts the whole submit, and nothing is sent, not even
			// the entries already built.
			if ("".equals(productInfos.get(position).getSn())) {
				return;
			}
		}
		
		TspProductCommentArgVo productCommentArgVo = new TspProductCommentArgVo();
		productCommentArgVo.setCommodityAppraisalList(commentArgInfoList);
		
		// The entry list is wrapped in two objects before Gson serializes it into the request
		// body.
		TspProductCommentArgBillVo billVo = new TspProductCommentArgBillVo();
		billVo.setBillVo(productCommentArgVo);
		
		Gson gson = new Gson();
		String jsonParam = gson.toJson(billVo);
		CapsaTool.Logi(TAG, "Comment Products Param Json = " + jsonParam);
		
		// The token here comes from CapsaUtils with the application context, not from the
		// getAccessToken call used in getData.
		String accessToken = CapsaUtils.getAccessToken(getApplicationContext());
		if (!StringUtils.isEmpty(accessToken)) {
			Header accessTokenHeader = new BasicHeader("accessToken", accessToken);
			CapsaTool.Logi(TAG, "Comment Products");
			TspPostRequest<TspProductCommentResponseItem> tspPostRequest = new TspPostRequest<TspProductCommentResponseItem>(new TspCallback(){
	
				@Override
				public void onTspSuccess(TspItem tspItem) {
					CapsaTool.Logi(TAG, "Comment Products, OnTspSuccess");
					CapsaUtils.showToast(CommonApplication.getInstance().getApplicationContext(), R.string.tsp_mall_comment_success);
					// After success, this screen finishes, any order detail screen registered with
					// ActivityTaskManager is removed, and a new one starts with the order, the
					// detailed order and status 4.
					finish();
					
					ActivityTaskManager.getInstance().removeActivity(CapsaMallOrderDetailActivity.class.getName());
					Bundle bundle = new Bundle();
					bundle.putSerializable("arg_orderInfo", orderInfo);
					bundle.putSerializable("arg_orderInfoVo", mOrderInfoVo);
					bundle.putInt("arg_status", 4);
					CapsaUtils.startActivity(CapsaMallCommentActivity.this, CapsaMallOrderDetailActivity.class, bundle);
				}
	
				@Override
				public void onTspFail(int status, String errorMsg) {
					// A failure is only logged; the screen stays open with its entries, so the
					// user can press commit again.
					CapsaTool.Logi(TAG, "Comment Products, OnTspFail");
				}
				
			}, url, new Header[]{accessTokenHeader}, jsonParam) {};
			tspPostRequest.sendPostRequest();
		} else {
			CapsaTool.Loge(TAG, "AccessToken is null");
		}
	}
	
}
