/*
 * Shows a data package breakdown read from the serializable "info" extra when the screen is
 * created. The in-package amount and the stack total, both in M, are added to give the monthly
 * remainder. Each of these three amounts switches to G at 1024 M or more and is shown rounded to
 * two decimals with trailing zeros trimmed. The gift amount is always shown as 0.
 */
package com.lanvevik.mrn.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.jsondata.TrafficPackage3GInfos;
import com.lanvevik.mrn.ui.common.CapsaActivity;

import java.math.BigDecimal;

public class TrafficDetailActivity extends CapsaActivity {
    private final String TAG = TrafficDetailActivity.class.getSimpleName();

    /** 当月剩余 */
    private TextView mCurMonthRemainSize;
    private TextView mCurMonthRemainUnit;
    /** 套餐内 */
    private TextView mPackageInnerSize;
    private TextView mPackageInnerUnit;
    /** 赠送套餐 */
    private TextView mGivePackageSize;
    private TextView mGivePackageUnit;
    /** 加油券成本 */
    private TextView mShoppingSize;
    private TextView mShoppingUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_detail);
        setActionBarTitle(R.string.traffic_detail_title);
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    private void initView() {
        // 当月剩余
        mCurMonthRemainSize = (TextView) findViewById(R.id.traffic_detail_remain_size_textview);
        mCurMonthRemainUnit = (TextView) findViewById(R.id.traffic_detail_remain_unit_textview);
        // 套餐内
        mPackageInnerSize = (TextView) findViewById(R.id.traffic_detail_package_inner_size);
        mPackageInnerUnit = (TextView) findViewById(R.id.traffic_detail_package_inner_unit);
        // 赠送套餐
        mGivePackageSize = (TextView) findViewById(R.id.traffic_detail_give_size);
        mGivePackageUnit = (TextView) findViewById(R.id.traffic_detail_give_unit);
        // 加油券成本
        mShoppingSize = (TextView) findViewById(R.id.traffic_detail_shopping_size);
        mShoppingUnit = (TextView) findViewById(R.id.traffic_detail_shopping_unit);
    }

    private void initData() {
        try {

            // A missing extra leaves every view at its layout text, and any exception while
            // reading or formatting is only printed.
            TrafficPackage3GInfos trafficPackage3GInfos = (TrafficPackage3GInfos) this.getIntent()
                    .getSerializableExtra("info");
            if (trafficPackage3GInfos != null) {
                // 套餐内，（单位：M）
                double default3g = trafficPackage3GInfos.getDefault3g();
                // 加油券成本，（单位：M）
                double totalStack = trafficPackage3GInfos.getStackTotal();
                // 当月剩余
                double total3g = default3g + totalStack;
                // 当月剩余，展示，是由套餐内+加油券成本（判断>1024M就展示总流量，<1024M就展示套餐内+加油券成，单位:M，如：100M）
                if (total3g >= 1024) {
                    // The unit view is set to G only here; below 1024 it keeps its layout text.
                    // For example, 1536 M becomes 1.5 and shows as 1.5 with unit G.
                    total3g = convertMtoG(total3g);
                    mCurMonthRemainUnit.setText("G");
                }
                mCurMonthRemainSize.setText(convertValue(total3g));
                // 套餐内
                if (default3g >= 1024) {
                    default3g = convertMtoG(default3g);
                    mPackageInnerUnit.setText("G");
                }
                mPackageInnerSize.setText(convertValue(default3g));
                // 加油券成本
                if (totalStack >= 1024) {
                    totalStack = convertMtoG(totalStack);
                    mShoppingUnit.setText("G");
                }
                mShoppingSize.setText(convertValue(totalStack));
                // 赠送套餐
                mGivePackageSize.setText("0");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将M转换为G
     */
    private double convertMtoG(double totalStack) {

        // Values under 1024 come back unchanged: 2048 returns 2.0 and 512 returns 512.0.
        double g = totalStack;

        // 大于等于1024M进行单位转换
        if (totalStack >= 1024) {
            // 转换成G
            g = totalStack / 1024;
        }

        return g;
    }

    /**
     * 结果显示
     */
    private String convertValue(double value) {
        String result = String.valueOf(value);
        int newScale = 2;
        // 4 is BigDecimal's half-up rounding mode. So 1.236 becomes 1.24, and 1.5 becomes 1.50,
        // whose doubleValue prints as 1.5.
        int roundingMode = 4;
        try {
            // The double constructor takes the exact binary value, so rounding works on that value
            // rather than on its decimal text.
            BigDecimal bd = new BigDecimal(value);
            result = removeEndZero(String.valueOf(bd.setScale(newScale, roundingMode).doubleValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 移除小数点后面的0
     */
    private String removeEndZero(String value) {

        // Trims one pattern per call. For example, 2.0 becomes 2, 1.50 becomes 1.5 through the
        // last branch, and 1.5 passes through unchanged.
        if ("0.0".equals(value) || "0.00".equals(value)) {
            value = "0";
        } else if (value.endsWith(".0")) {
            value = value.substring(0, value.length() - 2);
        } else if (value.endsWith(".00")) {
            value = value.substring(0, value.length() - 3);
        } else if (value.contains(".") && value.endsWith("0")) {
            value = value.substring(0, value.length() - 1);
        }

        return value;
    }
}
