/*
 * Shows the existing comments for one product. onCreate binds the views, reads the product and its
 * comment list from the intent, and then titles the screen with the product name, fills the list
 * and shows the number of comments. The order matters, because showContent needs both the views
 * from initView and the values from parserIntent. The action bar button opens the shopping cart.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.jsondata.ProductCommentInfo;
import com.lanvevik.mrn.tsp.jsondata.ProductInfo;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.ui.view.TextDrawerView;
import com.lanvevik.mrn.util.CapsaUtils;

import java.util.ArrayList;
import java.util.List;

public class CapsaMallCommentListActivity extends CapsaActivity implements
        CapsaAdapter.ICapsaAdapterCallback<ProductCommentInfo> {

    private final String TAG = CapsaMallCommentListActivity.class
            .getSimpleName();
    
    /**
     * Intent extra keys for the product being shown and its list of comments.
     */
    public static final String ARG_PRODUCT_DETAIL = "arg_product_detail";
    public static final String ARG_COMMENT_LIST = "arg_comment_list";
    public static final String ARG_IS_NEW_PRODUCT = "arg_is_new_product";
	
	private String title;
	private TextView mCommentCount;
	private ListView mList;
	private CapsaMallCommentListAdapter mAdapter;
	private ProductInfo mProductInfo;
	private ArrayList<ProductCommentInfo> commentInfos;
	private TextDrawerView mCommonButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_comment_list);
		
		initView();
		parserIntent();
		showContent();
	}
	
	private void initView() {
		
	    mCommonButton = (TextDrawerView) findViewById(R.id.common_actionbar_button);
		
	    mCommonButton = (TextDrawerView) findViewById(R.id.common_actionbar_button);
		
		// The action bar button is shown with a shopping cart image, and its clicks go to onClick.
		mCommonButton.setImageDrawable(getResources().getDrawable(R.drawable.mall_tab_shoppingcart_selector));
		mCommonButton.setOnClickListener(this);
		mCommonButton.setVisibility(View.VISIBLE);
		
		mList = (ListView) findViewById(R.id.mall_comment_list);
		mCommentCount = (TextView) findViewById(R.id.mall_comment_evaluation_count);
	}
	
	private void parserIntent() {
	    Bundle args = getIntent().getExtras();
        try {
            // A failed cast is caught and printed, which leaves mProductInfo null.
            mProductInfo = (ProductInfo)args.getSerializable(ARG_PRODUCT_DETAIL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        commentInfos = (ArrayList<ProductCommentInfo>) args
                .getSerializable(ARG_COMMENT_LIST);
    }
	
	private void showContent() {
	    // The title must be set before setAdapter, because the adapter is built with it.
	    title = mProductInfo.getProductName();
        setAdapter();
        setTitle(title);
        // The count comes from the list size; for example, three comments format the string with
        // 3.
        String countStr = getString(R.string.tsp_mall_comment_count, commentInfos.size());
        mCommentCount.setText(countStr);
	}
	
	/**
	 * Only the first call builds and attaches the adapter; later calls keep the existing one.
	 */
	public void setAdapter(){
		if (mAdapter == null) {
			mAdapter = new CapsaMallCommentListAdapter(this, 0, title, commentInfos, this);
			mList.setAdapter(mAdapter);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.common_actionbar_button:
		    CapsaUtils.startShoppingCartActivity(this);
			break;
		default:
			break;
		}
	}

    /**
     * 接口调用的回调.
     */
    @Override
	public void onDataDeleted(List<ProductCommentInfo> values) {
		
	}
	
}
