/*
 * Confirmation screen shown after a mall payment. Leaving it by the back-to-mall button, the
 * action bar back area or the system back key takes the same path. That path removes every class
 * in CLAZZ from ActivityTaskManager by class name, starts the store screen and finishes this one.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.os.Bundle;
import android.view.View;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.ActivityTaskManager;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.main.CapsaStoreActivity;
import com.lanvevik.mrn.util.CapsaUtils;

public class CapsaPaySuccessActivity extends CapsaActivity {
    /**
     * Mall screens, including this one and the store screen, that are removed by class name before
     * the store screen is started again.
     */
    final Class[] CLAZZ = new Class[] {CapsaMallProductListActivity.class, CapsaMallProductDetailActivity.class,
            CapsaMallCategoryActivity.class, CapsaMallCartActivity.class, CapsaMallSearchActivity.class,
            CapsaMallCommentListActivity.class, CapsaPaySuccessActivity.class, CapsaMallMyActivity.class,
            CapsaMallPayActivity.class, CapsaStoreActivity.class, CapsaMallOrderDetailActivity.class, CapsaMallOrderListActivity.class, };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);

        setActionBarTitle(R.string.tsp_mall_pay_success);
        initView();
    }

    private void initView() {
        findViewById(R.id.mall_pay_back_mall).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mall_pay_back_mall:
        case R.id.common_actionbar_back_layout:
            // This mirrors onBackPressed, so the button and the action bar back area leave the
            // same way as the system back key.
            for (Class clazz : CLAZZ)
                ActivityTaskManager.getInstance().removeActivity(clazz.getName());
            CapsaUtils.startStoreActivity(this);
            finish();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        for (Class clazz : CLAZZ)
            ActivityTaskManager.getInstance().removeActivity(clazz.getName());
        CapsaUtils.startStoreActivity(this);
        finish();
    }
}
